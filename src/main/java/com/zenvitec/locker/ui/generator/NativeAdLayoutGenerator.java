/*
 * Builds the layout for a native creative: a vertical column holding the ad view, an icon-and-text
 * row and, when auto-close is on and call-to-action text exists, an arrow-and-label row. The
 * column sits in a RelativeLayout, offset from the top by 20% of the display height, and a given
 * close view is pinned top-right at the same offset. On the first draw a one-time pre-draw check
 * compares the column's height with 60% of the display height and hides the call to action, then
 * the description, to shrink it.
 */
package com.zenvitec.locker.ui.generator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLockerImageLoader;
import com.zenvitec.locker.Utils;
import com.zenvitec.locker.ui.AdLayoutGenerator;

public class NativeAdLayoutGenerator implements AdLayoutGenerator<CreativeNative> {
    /**
     * Fraction of the display height the column may fill before the pre-draw check starts hiding
     * parts; e.g. a 1920px display gives a 1152px limit.
     */
    protected static final double MAX_HEIGHT_RATIO = 0.6d;

    @Override
    public ViewGroup generate(Context context, ViewGroup container, BuzzCampaign buzzCampaign, View adView, @Nullable View closeView, boolean autoClose) {
        RelativeLayout rootContainer = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //get the default display
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Half of 40% of the display height, e.g. (int)(1920*0.4/2) = 384px; the close view gets
        // the same top offset.
        int margin = (int) ((displayMetrics.heightPixels * 0.4d) / 2);
        params.setMargins(0, margin, 0, 0);
        rootContainer.addView(buildContentView(context, buzzCampaign, adView, autoClose), params);

        if (closeView != null) {
            // Existing params on the close view must be RelativeLayout params or this cast fails;
            // missing params become WRAP_CONTENT both ways.
            LayoutParams layoutParams = (LayoutParams) closeView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Pinned top-right and pushed down by the content's margin, so its top lines up with
            // the column's top edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(0, margin, 0, 0);
            rootContainer.addView(closeView, layoutParams);
        }

        return rootContainer;
    }

    /**
     * Requires the campaign's creative to be a CreativeNative, or the cast fails; the returned
     * column is the view whose height the pre-draw listener checks.
     */
    private ViewGroup buildContentView(final Context context, final BuzzCampaign buzzCampaign, View adView, final boolean autoClose) {
        final CreativeNative creativeNative = (CreativeNative) buzzCampaign.getCreative();
        final LinearLayout rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.addView(adView);

        // Set content container
        LinearLayout contentContainer = new LinearLayout(context);
        ViewGroup.LayoutParams iconContainerParams = null;
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Set icon
        ImageView iconImageView = new ImageView(context);
        // The icon is a fixed 38dp square with a 14dp gap on its right, filled from the creative's
        // icon URL through the shared image loader.
        int iconSize = Utils.dpToPx(context, 38);
        iconContainerParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        ((LinearLayout.LayoutParams)iconContainerParams).setMargins(0, 0, Utils.dpToPx(context, 14), 0);
        BuzzLockerImageLoader.getInstance().displayImage(creativeNative.getIconUrl(), iconImageView);
        contentContainer.addView(iconImageView, iconContainerParams);

        // Set text container
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(context, 0), LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).weight = 1;
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);


        // Set title
        View titleView = createTitleView(context, creativeNative);
        textContainer.addView(titleView);

        // Set description
        final TextView descriptionView = createDescriptionView(context, creativeNative);
        // Null means the description was empty, which leaves the pre-draw check only the call to
        // action to hide.
        if (descriptionView != null) {
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionParams.setMargins(0, Utils.dpToPx(context, 14), 0, 0);
            textContainer.addView(descriptionView, descriptionParams);
        }

        // params is zero wide with weight 1, so the text column takes whatever row width the 38dp
        // icon and its 14dp gap leave.
        contentContainer.addView(textContainer, params);
        LinearLayout.LayoutParams contentContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentContainerParams.setMargins(Utils.dpToPx(context, 28), Utils.dpToPx(context, 14), Utils.dpToPx(context, 20), 0);
        rootContainer.addView(contentContainer, contentContainerParams);

        // Set call to action
        final boolean isCallToActionVisible;
        // The call-to-action row exists only with auto-close on and non-empty call-to-action text;
        // the flag is final so the pre-draw listener can capture it.
        if (autoClose && !StringUtils.isEmpty(creativeNative.getCallToAction())) {
            isCallToActionVisible = true;
        } else {
            isCallToActionVisible = false;
        }

        // Container and params are created even when unused because the pre-draw listener refers
        // to both; they are attached only when the flag is set.
        final LinearLayout callToActionContainer = new LinearLayout(context);
        final LinearLayout.LayoutParams callToActionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isCallToActionVisible) {
            callToActionContainer.setOrientation(LinearLayout.HORIZONTAL);
            callToActionContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            // Set arrow
            int callToActionArrowSize = Utils.dpToPx(context, 32);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(callToActionArrowSize, LinearLayout.LayoutParams.WRAP_CONTENT);

            View callToActionArrowView = createArrowView(context, creativeNative);
            callToActionContainer.addView(callToActionArrowView, arrowParams);

            LinearLayout.LayoutParams callToActionViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A right margin equal to the 32dp arrow width balances the arrow on the left, so in
            // the centred row the label itself sits at the horizontal centre.
            callToActionViewParams.setMargins(0, 0, callToActionArrowSize, 0);
            View callToActionView = createCallToActionView(context, creativeNative);
            callToActionContainer.addView(callToActionView, callToActionViewParams);

            // This 14dp top margin is subtracted, with the row's height, when the check estimates
            // the column's height without the call to action.
            callToActionParams.setMargins(0, Utils.dpToPx(context, 14), 0, 0);
            rootContainer.addView(callToActionContainer, callToActionParams);
        }

        // Hide description and call to action if it does not enough space.
        rootContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Runs once, on the first draw: true lets the frame draw, while false cancels it so a
            // new layout pass applies the views just hidden.
            @Override
            public boolean onPreDraw() {
                // Remove listener ASAP
                rootContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                // Get size info
                DisplayMetrics displayMetrics = new DisplayMetrics();
                //get the default display
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int height = rootContainer.getHeight();

                // Check if it exceeds the maximum size
                boolean isMinimum = height <= (displayMetrics.heightPixels * MAX_HEIGHT_RATIO);
                // Within 60% of the display height, so nothing is hidden and the frame draws as
                // laid out.
                if (isMinimum) return true;

                // Hide call to action view
                if (isCallToActionVisible) {
                    callToActionContainer.setVisibility(View.GONE);
                    // GONE takes effect only on the next layout, so getHeight still reports the
                    // old value and the new height is estimated, e.g. 1300 - 80 - 42 = 1178px.
                    height = rootContainer.getHeight() - callToActionContainer.getHeight() - callToActionParams.topMargin;
                }
                isMinimum = height <= (displayMetrics.heightPixels * MAX_HEIGHT_RATIO);
                // Hiding the call to action was enough; this draw is cancelled so layout reruns
                // without it.
                if (isMinimum) return false;

                // Hide description view
                if (descriptionView != null) {
                    // Still too tall, e.g. 1178px against a 1152px limit, so the description is
                    // hidden too; the listener is already removed, so no second check follows.
                    descriptionView.setVisibility(View.GONE);
                    return false;
                }

                // Reached only with no description: false when the call to action was hidden so
                // layout reruns, true when nothing changed.
                return !isCallToActionVisible;
            }
        });

        return rootContainer;
    }

    private View createTitleView(Context context, CreativeNative creativeNative) {
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTypeface(Typeface.SANS_SERIF);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setText(creativeNative.getTitle());
        return titleView;
    }

    private TextView createDescriptionView(Context context, CreativeNative creativeNative) {
        // Returns null for a null or empty description so callers leave it out; otherwise the text
        // is parsed as HTML, so its tags render as styling rather than appearing as text.
        if (TextUtils.isEmpty(creativeNative.getDescription())) return null;
        TextView descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.parseColor("#bbbbbb"));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descriptionView.setTypeface(Typeface.SANS_SERIF);
        descriptionView.setLineSpacing(Utils.dpToPx(context, 4), 1);
        descriptionView.setMaxLines(3);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setText(Html.fromHtml(creativeNative.getDescription()));
        return descriptionView;
    }

    private View createArrowView(Context context, CreativeNative creativeNative) {
        TextView arrow = new TextView(context);
        arrow.setTextColor(Color.parseColor("#03a9f4"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        arrow.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        arrow.setGravity(Gravity.CENTER);
        arrow.setText("«");
        return arrow;
    }

    private View createCallToActionView(Context context, CreativeNative creativeNative) {
        TextView callToActionTextView = new TextView(context);
        callToActionTextView.setTextColor(Color.parseColor("#03a9f4"));
        callToActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        callToActionTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        callToActionTextView.setText(creativeNative.getCallToAction());
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            callToActionTextView.setLetterSpacing(0.07f);
        }

        return callToActionTextView;
    }
}
