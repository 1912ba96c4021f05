package com.zenvitec.buzzad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.presenter.BasePresenter;
import com.zenvitec.core.presenter.NativeContent;
import com.zenvitec.core.ui.BaseCampaignView;
import com.zenvitec.core.util.BitmapUtils;
import com.zenvitec.core.util.StringUtils;

import java.util.List;

/**
 * Layout root of a native ad. The app names its title, icon, sponsored and call-to-action views,
 * then setAd fills them from the ad and starts impression and click tracking on this view.
 */
public class NativeAdView extends BaseCampaignView<BasePresenter> implements NativeAdViews {
    private View titleView;
    private View iconView;
    private View sponsoredView;
    private View callToActionView;
    private Ad ad;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setSponsoredView(View sponsoredView) {
        this.sponsoredView = sponsoredView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /**
     * Shows the ad here and returns the ad shown before, or null.
     */
    public Ad setAd(Ad ad) {
        Ad previous = this.ad;
        removePresenter();
        this.ad = ad;
        if (ad == null) {
            return previous;
        }

        NativeContent content = ad.getContent();
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(content.getTitle());
        }
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(content.getCallToAction());
        }
        if (iconView instanceof ImageView) {
            if (StringUtils.isEmpty(content.getIconUrl())) {
                ((ImageView) iconView).setImageDrawable(content.getIconDrawable());
            } else {
                BitmapUtils.loadIntoView(content.getIconUrl(), (ImageView) iconView, null);
            }
        }

        setPresenter(content.getPresenter());
        content.getPresenter().setContainer(this);
        content.onShown();
        return previous;
    }

    @Override
    public List<View> getTrackableViews() {
        return makeViewArray(this);
    }

    @Override
    public List<View> getClickableViews() {
        return makeViewArray(titleView, iconView, callToActionView);
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public View getImageView() {
        return null;
    }

    @Override
    public View getIconView() {
        return iconView;
    }

    @Override
    public View getDescriptionView() {
        return null;
    }

    @Override
    public View getCallToActionView() {
        return callToActionView;
    }

    @Override
    public View getDisclaimerView() {
        return null;
    }

    @Override
    public View getRegulationView() {
        return null;
    }

    @Override
    public View getSponsoredView() {
        return sponsoredView;
    }
}
