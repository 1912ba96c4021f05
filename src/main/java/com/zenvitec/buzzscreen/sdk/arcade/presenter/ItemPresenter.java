/*
 * Base class for presenting one ad campaign. It casts the campaign's creative to the subclass's
 * creative type, sends impression and click tracker requests, and keeps the view the ad is bound
 * to. Subclasses build an Asset of display fields and can add network-specific work in the
 * overridable hooks.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;

public abstract class ItemPresenter<T extends Creative> {
    private static final String TAG = ItemPresenter.class.getSimpleName();

    protected final Campaign campaign;
    protected T creative;
    protected ViewGroup view;

    protected ItemPresenter(Campaign campaign, Class<T> clazz) {
        this.campaign = campaign;
        // clazz.cast throws ClassCastException when the creative is of another type, so each
        // presenter must match its campaign's creative type.
        this.creative = clazz.cast(campaign.getCreative());
    }

    /**
     * The fields are package-private and filled in by subclasses. Any field a subclass does not
     * set stays null or 0.
     */
    public static class Asset {
        String title;
        String callToAction;
        String iconUrl;
        String adchoiceUrl;
        int sponsoredIconResourceId;
        View adchoiceView;

        public String getTitle() {
            return title;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAdchoiceUrl() {
            return adchoiceUrl;
        }

        public View getAdchoiceView() {
            return adchoiceView;
        }

        public int getSponsoredIconResourceId() {
            return sponsoredIconResourceId;
        }
    }

    public abstract Asset parseCreativeToAsset();

    public void onImpression() {
        // Only the campaign's impression URLs are requested here; subclasses add their own
        // impression work.
        CampaignUtil.requestTrackers(campaign.getImpressionUrls(), null, campaign.getId(), null);
    }

    /**
     * The context is not used here. SdkAdPresenter relies on that when it passes null.
     */
    public void onClick(Context context) {
        CampaignUtil.requestTrackers(campaign.getClickBeacons(), null, campaign.getId(), null);
    }

    public void setView(ViewGroup view) {
        this.view = view;
    }

    public void onDetached() {
        // Do Nothing
    }
}
