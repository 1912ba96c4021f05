/*
 * Builds the layout for an SDK-supplied native creative, using the same column as the native
 * generator plus a sponsored label, an optional text-drawn icon and colours from the native SDK
 * object. The column sits 20% of the display height below the top, inside the creative's wrapper
 * view when one exists. Touch-consuming overlays go over the wrapper when the SDK asks for a
 * cover, and over the whole root when registerView returns true; the close view is added
 * afterwards so it stays above them. A one-time pre-draw check hides the call to action, then the
 * description, while the column exceeds 60% of the display height.
 */
package com.zenvitec.locker.ui.generator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLockerImageLoader;
import com.zenvitec.locker.Utils;
import com.zenvitec.locker.ui.AdLayoutGenerator;

public class SdkAdLayoutGenerator implements AdLayoutGenerator<CreativeSdk> {
    /**
     * Fraction of the display height the inner column may fill before the pre-draw check hides
     * parts of it.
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
        // Half of 40% of the display height, e.g. 384px on a 1920px display, used for both the
        // content and the close view.
        int margin = (int) ((displayMetrics.heightPixels * 0.4d) / 2);
        params.setMargins(0, margin, 0, 0);

        CreativeSdk creativeSdk = (CreativeSdk) buzzCampaign.getCreative();
        // Built before placement so the same view can go into the wrapper or straight into the
        // root, and later be passed to registerView.
        ViewGroup sdkContentView = buildContentView(context, buzzCampaign, adView, autoClose);
        ViewGroup wrapperView = creativeSdk.getWrapperView();
        // With no wrapper the content carries the top margin itself; with one, the wrapper takes
        // the margin and the content fills the wrapper's width.
        if (wrapperView == null) {
            rootContainer.addView(sdkContentView, params);
        } else {
            ViewGroup.LayoutParams sdkContentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapperView.addView(sdkContentView, sdkContentParams);
            rootContainer.addView(wrapperView, params);

            // The cover is added as the wrapper's last child, filling it, so it lies over the
            // content and consumes every touch inside the wrapper.
            if (creativeSdk.getNativeSdk().isCoverNeededOnWrapperView()) {
                addTouchBlocker(context, wrapperView);
            }
        }

        // registerView is called on every path, and only a true result puts a blocker over the
        // whole root, covering content and wrapper alike.
        if (creativeSdk.getNativeSdk().registerView(sdkContentView)) {
            addTouchBlocker(context, rootContainer);
        }

        // Added after any blocker, so the close view lies above it and still receives touches;
        // existing params on it must be RelativeLayout params or the cast fails.
        if (closeView != null) {
            LayoutParams layoutParams = (LayoutParams) closeView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(0, margin, 0, 0);
            rootContainer.addView(closeView, layoutParams);
        }

        return rootContainer;
    }

    /**
     * Adds a plain View that fills the parent and consumes each touch; it covers only the children
     * added before it, since later children sit on top and get touches first.
     */
    private void addTouchBlocker(Context context, ViewGroup parent) {
        View touchBlocker = new View(context);
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(touchBlocker, layoutParams);

    }

    private ViewGroup buildContentView(final Context context, final BuzzCampaign buzzCampaign, View adView, final boolean autoClose) {
        final CreativeSdk creativeSdk = (CreativeSdk) buzzCampaign.getCreative();
        // The FrameLayout is what the caller receives, while the vertical column inside it is what
        // the pre-draw listener measures and trims.
        FrameLayout rootContainer = new FrameLayout(context);


        final LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        rootContainer.addView(contentContainer);

        contentContainer.addView(adView);

        // Set content container
        LinearLayout innerContentContainer = new LinearLayout(context);
        ViewGroup.LayoutParams iconContainerParams = null;
        innerContentContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Set icon
        ImageView iconImageView = new ImageView(context);
        int iconSize = Utils.dpToPx(context, 38);
        iconContainerParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        ((LinearLayout.LayoutParams) iconContainerParams).setMargins(0, 0, Utils.dpToPx(context, 14), 0);

        if (creativeSdk.getNativeSdk().getIconUrl().startsWith("ticon://")) {
            String iconText = creativeSdk.getNativeSdk().getIconUrl().replace("ticon://", "");
            // An OutOfMemoryError while drawing, or a null bitmap, leaves the icon view empty, but
            // the view is still added to the row.
            try {
                final Bitmap bitmap = Utils.getTextBitmap(iconText, Utils.dpToPx(context.getApplicationContext(), 30), Color.WHITE);
                if (bitmap != null ) {
                    iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iconImageView.setBackgroundColor(Color.BLACK);
                    iconImageView.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
            }
        } else {
            // Any other URL is loaded into the view through the shared image loader.
            BuzzLockerImageLoader.getInstance().displayImage(creativeSdk.getNativeSdk().getIconUrl(), iconImageView);
        }
        innerContentContainer.addView(iconImageView, iconContainerParams);

        // Set text container
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(context, 0), LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).weight = 1;
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);

        // Set title
        View titleView = createTitleView(context, creativeSdk);
        textContainer.addView(titleView);


        // Set sponsored
        View sponsoredView = createSponsoredView(context, creativeSdk);
        // The sponsored label always sits between the title and the optional description.
        ViewGroup.LayoutParams sponsoredParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainer.addView(sponsoredView, sponsoredParams);

        // Set description
        final TextView descriptionView = createDescriptionView(context, creativeSdk);
        // Null means an empty description, which leaves the pre-draw check only the call to action
        // to hide.
        if (descriptionView != null) {
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionParams.setMargins(0, Utils.dpToPx(context, 14), 0, 0);
            textContainer.addView(descriptionView, descriptionParams);
        }

        // params is zero wide with weight 1, so the text column fills the row width left by the
        // 38dp icon and its 14dp gap.
        innerContentContainer.addView(textContainer, params);
        LinearLayout.LayoutParams innerContentContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        innerContentContainerParams.setMargins(Utils.dpToPx(context, 28), Utils.dpToPx(context, 14), Utils.dpToPx(context, 20), 0);
        contentContainer.addView(innerContentContainer, innerContentContainerParams);

        // Set call to action
        final boolean isCallToActionVisible;
        // Shown only with auto-close on and non-empty call-to-action text, which comes from the
        // creative rather than the native SDK object; final so the listener can capture it.
        if (autoClose && !StringUtils.isEmpty(creativeSdk.getCallToAction())) {
            isCallToActionVisible = true;
        } else {
            isCallToActionVisible = false;
        }

        // Created even when unused because the pre-draw listener refers to both; attached only
        // when the flag is set.
        final LinearLayout callToActionContainer = new LinearLayout(context);
        final LinearLayout.LayoutParams callToActionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isCallToActionVisible) {
            callToActionContainer.setOrientation(LinearLayout.HORIZONTAL);
            callToActionContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            // Set arrow
            int callToActionArrowSize = Utils.dpToPx(context, 32);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(callToActionArrowSize, LinearLayout.LayoutParams.WRAP_CONTENT);

            View callToActionArrowView = createArrowView(context, creativeSdk);
            callToActionContainer.addView(callToActionArrowView, arrowParams);

            LinearLayout.LayoutParams callToActionViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A right margin equal to the arrow width balances the arrow on the left, so the label
            // itself is centred in the row.
            callToActionViewParams.setMargins(0, 0, callToActionArrowSize, 0);
            View callToActionView = createCallToActionView(context, creativeSdk);
            callToActionContainer.addView(callToActionView, callToActionViewParams);

            // This margin is subtracted, with the row height, when the check estimates the column
            // without the call to action.
            callToActionParams.setMargins(0, Utils.dpToPx(context, 14), 0, 0);
            contentContainer.addView(callToActionContainer, callToActionParams);
        }

        // Hide description and call to action if it does not enough space.
        contentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Runs once: true lets the frame draw, false cancels it so layout reruns with the
            // views just hidden.
            @Override
            public boolean onPreDraw() {
                // Remove listener ASAP
                contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                // Get size info
                DisplayMetrics displayMetrics = new DisplayMetrics();
                //get the default display
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                // Measures the inner column, not the FrameLayout handed to the caller.
                int height = contentContainer.getHeight();

                // Check if it exceeds the maximum size
                boolean isMinimum = height <= (displayMetrics.heightPixels * MAX_HEIGHT_RATIO);
                // Within 60% of the display height, e.g. 1152px on a 1920px display, so nothing is
                // hidden.
                if (isMinimum) return true;

                // Hide call to action view
                if (isCallToActionVisible) {
                    callToActionContainer.setVisibility(View.GONE);
                    // GONE applies only on the next layout, so getHeight is unchanged and the new
                    // height is estimated, e.g. 1300 - 80 - 42 = 1178px.
                    height = contentContainer.getHeight() - callToActionContainer.getHeight() - callToActionParams.topMargin;
                }
                isMinimum = height <= (displayMetrics.heightPixels * MAX_HEIGHT_RATIO);
                // Dropping the call to action was enough; this draw is cancelled so layout reruns.
                if (isMinimum) return false;

                // Hide description view
                if (descriptionView != null) {
                    // Still too tall, so the description goes too; the listener is already
                    // removed, so no second check follows.
                    descriptionView.setVisibility(View.GONE);
                    return false;
                }

                // Reached with no description: false when the call to action was hidden so layout
                // reruns, true when nothing changed.
                return !isCallToActionVisible;
            }
        });

        return rootContainer;
    }

    /**
     * Title text comes from the native SDK object and is set as plain text, up to two lines with
     * an ellipsis at the end.
     */
    private View createTitleView(Context context, CreativeSdk creativeSdk) {
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTypeface(Typeface.SANS_SERIF);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setText(creativeSdk.getNativeSdk().getTitle());
        return titleView;
    }

    private View createSponsoredView(Context context, CreativeSdk creativeSdk) {
        TextView sponsored = new TextView(context);
        // The trailing space separates the text from the optional icon drawn after it.
        sponsored.setText("SPONSORED ");
        sponsored.setTextColor(Color.parseColor("#bbbbbb"));
        sponsored.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        sponsored.setTypeface(Typeface.SANS_SERIF);
        if (Build.VERSION.SDK_INT >= 21) {
            sponsored.setLetterSpacing(0.11f);
        }
        int sponsoredIconResourceId = creativeSdk.getNativeSdk().getSponsoredIconResourceId();
        // Resource id 0 means no icon; otherwise the drawable is bounded to a square the size of
        // the text, which getTextSize reports in pixels, e.g. 10dp at density 3 gives 30x30px.
        if (sponsoredIconResourceId != 0) {
            int textSize = (int) sponsored.getTextSize();
            Drawable drawable = context.getResources().getDrawable(sponsoredIconResourceId);
            drawable.setBounds(0, 0, textSize, textSize);
            sponsored.setCompoundDrawables(null, null, drawable, null);
        }
        return sponsored;
    }

    private TextView createDescriptionView(Context context, CreativeSdk creativeSdk) {
        // A null or empty description gives null; otherwise the text is parsed as HTML so its tags
        // render as styling.
        if (TextUtils.isEmpty(creativeSdk.getNativeSdk().getDescription())) return null;
        TextView descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.parseColor("#bbbbbb"));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descriptionView.setTypeface(Typeface.SANS_SERIF);
        descriptionView.setLineSpacing(Utils.dpToPx(context, 4), 1);
        descriptionView.setMaxLines(3);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setText(Html.fromHtml(creativeSdk.getNativeSdk().getDescription()));
        return descriptionView;
    }

    private View createArrowView(Context context, CreativeSdk creativeSdk) {
        TextView arrow = new TextView(context);
        // The colour string from the native SDK object goes through Color.parseColor, which
        // accepts forms such as #RRGGBB and #AARRGGBB and throws IllegalArgumentException for a
        // string it cannot parse.
        arrow.setTextColor(Color.parseColor(creativeSdk.getNativeSdk().getCallToActionTextColor()));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        arrow.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        arrow.setGravity(Gravity.CENTER);
        arrow.setText("«");
        return arrow;
    }

    private View createCallToActionView(Context context, CreativeSdk creativeSdk) {
        TextView callToActionTextView = new TextView(context);
        // Uses the same parsed colour as the arrow, while the label text comes from the creative
        // itself.
        callToActionTextView.setTextColor(Color.parseColor(creativeSdk.getNativeSdk().getCallToActionTextColor()));
        callToActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        callToActionTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        callToActionTextView.setText(creativeSdk.getCallToAction());
        // setLetterSpacing exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            callToActionTextView.setLetterSpacing(0.07f);
        }

        return callToActionTextView;
    }
}
