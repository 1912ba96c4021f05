/*
 * Draws a banner row for one ad campaign: icon, title, sponsored label with an optional badge,
 * call-to-action text and an optional AdChoices view in an overlay container. An ItemPresenter
 * supplies the content through parseCreativeToAsset and receives click and impression events.
 * Impressions come from an ImpressionTracker that watches this view with its default half-area
 * threshold. setPresenter must run before updateUi and before the view is shown, since both
 * rendering and onImpress use the presenter.
 */
package com.zenvitec.buzzscreen.sdk.arcade.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.AdchoiceViewHelper;
import com.zenvitec.locker.Utils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenter;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.common.ImpressionTracker;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedImageLoader;

public class BannerAdView extends FrameLayout implements View.OnClickListener, ImpressionTracker.OnImpressListener {
    private ImageView iconView;
    private TextView titleView;
    private TextView sponsoredView;
    private TextView ctaView;
    private FrameLayout adchoiceContainer;

    private ItemPresenter presenter;
    /**
     * Created in the constructor, so tracking starts as soon as the view is attached.
     */
    private ImpressionTracker impressionTracker;

    public BannerAdView(@NonNull Context context) {
        super(context);

        inflate(context, R.layout.view_banner_ad_item, this);
        iconView = findViewById(R.id.ivIcon);
        titleView = findViewById(R.id.tvTitle);
        sponsoredView = findViewById(R.id.tvSponsored);
        ctaView = findViewById(R.id.tvCallToAction);
        // No presenter is needed yet: the view is not attached, so the tracker's initial reset
        // cannot fire an impression.
        impressionTracker = new ImpressionTracker(this, this);

        setOnClickListener(this);
    }

    public void setPresenter(ItemPresenter presenter) {
        this.presenter = presenter;
        // Registers this view back with the presenter, so each holds the other.
        this.presenter.setView(this);
    }

    @Override
    public void onImpress(View view) {
        presenter.onImpression();
    }

    @Override
    public void onClick(View view) {
        // The click is handed to the presenter with the application context rather than the
        // activity.
        presenter.onClick(getContext().getApplicationContext());
    }

    public void updateUi() {
        ItemPresenter.Asset asset = presenter.parseCreativeToAsset();
        Uri iconUri = Uri.parse(asset.getIconUrl());
        String iconScheme = iconUri.getScheme();
        if (iconScheme != null && "ticon://".startsWith(iconScheme)) {
            String text = iconUri.getHost();
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setBackgroundColor(Color.BLACK);
            Bitmap bitmap = Utils.getTextBitmap(text, Utils.dpToPx(getContext(), 24f), Color.WHITE);
            iconView.setImageBitmap(bitmap);
        } else {
            // The loader is initialised with this context before use; any other icon URL is
            // fetched into the image view.
            FeedImageLoader.init(getContext());
            FeedImageLoader.getInstance().displayImage(asset.getIconUrl(), iconView);
        }
        titleView.setText(asset.getTitle().trim());
        // A resource id of 0 or less means no badge, and any earlier compound drawable is cleared
        // so a reused view does not keep it.
        if (asset.getSponsoredIconResourceId() > 0) {
            Resources resources = getContext().getResources();
            Drawable sponsoredIconDrawable = ResourcesCompat.getDrawable(resources,
                    asset.getSponsoredIconResourceId(),
                    null);
            // setCompoundDrawables needs explicit bounds, so the badge is sized to a 12dp square
            // and placed to the right of the text.
            sponsoredIconDrawable.setBounds(0,
                    0,
                    Utils.dpToPx(getContext(), 12f),
                    Utils.dpToPx(getContext(), 12f));
            sponsoredView.setCompoundDrawables(null, null, sponsoredIconDrawable, null);
        } else {
            sponsoredView.setCompoundDrawables(null, null, null, null);
        }

        if (asset.getCallToAction() != null && !asset.getCallToAction().trim().isEmpty()) {
            ctaView.setText(asset.getCallToAction());
        } else {
            // Missing or blank call-to-action text falls back to "Install".
            ctaView.setText("Install");
        }

        // The container is added once, full width over the row. Later calls only raise it above
        // its siblings, so the AdChoices view stays on top.
        if (adchoiceContainer == null) {
            adchoiceContainer = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(adchoiceContainer, params);
        } else {
            adchoiceContainer.bringToFront();
        }

        View adchoiceView = null;
        // A ready view from the asset is used first. Otherwise a non-blank URL builds one with the
        // bundled AdChoices icon. With neither, the container is hidden.
        if (asset.getAdchoiceView() != null) {
            adchoiceView = asset.getAdchoiceView();
        } else if (asset.getAdchoiceUrl() != null && !asset.getAdchoiceUrl().trim().isEmpty()) {
            Drawable adchoiceIcon = getContext().getResources().getDrawable(R.drawable.bs_locker_icon_adchoices);

            adchoiceView = AdchoiceViewHelper.createAdchoiceView(getContext(), asset.getAdchoiceUrl().trim(), adchoiceIcon);
        }

        if (adchoiceView != null) {
            // Old content is removed, so repeated updateUi calls leave one AdChoices view.
            adchoiceContainer.removeAllViews();

            FrameLayout.LayoutParams params;
            ViewGroup.LayoutParams originalParams = adchoiceView.getLayoutParams();
            // Only explicit positive sizes are kept. MATCH_PARENT, WRAP_CONTENT (negative
            // constants) and zero fall back to wrapping content.
            if (originalParams != null && originalParams.width > 0 && originalParams.height > 0) {
                params = new FrameLayout.LayoutParams(originalParams.width, originalParams.height);
            } else {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
            }
            // Gravity END pins the view to the trailing side of the container.
            params.gravity = Gravity.END;

            adchoiceContainer.addView(adchoiceView, params);
            adchoiceContainer.setVisibility(VISIBLE);
        } else {
            adchoiceContainer.setVisibility(GONE);
        }
    }

    public View getView() {
        return this;
    }
}
