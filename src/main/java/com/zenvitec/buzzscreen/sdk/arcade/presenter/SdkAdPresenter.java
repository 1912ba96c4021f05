/*
 * Presents a campaign served through a native SDK wrapped in CreativeSdk. Impressions, view
 * binding and detachment are forwarded to the creative's BaseNativeSdk when it has one. Clicks
 * detected by the SDK are routed back to onClick so click beacons fire. Every SDK call is guarded
 * against getNativeSdk returning null.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.NativeSdkInterface;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

public class SdkAdPresenter extends ItemPresenter<CreativeSdk> {
    private static final String TAG = SdkAdPresenter.class.getSimpleName();

    public SdkAdPresenter(Campaign campaign) {
        super(campaign, CreativeSdk.class);

        // Clicks come back through onClick(null), so an onClick override here must not use the
        // context.
        creative.setClickTrackerDelegator(new NativeSdkInterface.ClickTrackerDelegator() {
            @Override
            public void invoke() {
                onClick(null);
            }
        });
    }

    @Override
    public void onImpression() {
        // The campaign's tracker URLs are requested first, then the SDK records its own
        // impression.
        super.onImpression();

        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.impression();
        }
    }

    @Override
    public void onDetached() {
        // This releases the binding made in setView.
        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.unregisterView();
        }
    }

    @Override
    public Asset parseCreativeToAsset() {
        Asset asset = new Asset();

        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        // With no SDK object, an Asset with every field empty is returned.
        if (nativeSdk != null) {
            asset.title = nativeSdk.getTitle();

            // Trimmed text is used, and blank text falls back to the campaign's call-to-action.
            if (!nativeSdk.getCallToAction().trim().isEmpty()) {
                asset.callToAction = nativeSdk.getCallToAction().trim();
            } else {
                asset.callToAction = campaign.getCallToAction();
            }

            asset.iconUrl = nativeSdk.getIconUrl();
            // Only positive resource ids are copied, so a non-positive value leaves the field at
            // 0.
            if (nativeSdk.getSponsoredIconResourceId() > 0) {
                asset.sponsoredIconResourceId = nativeSdk.getSponsoredIconResourceId();
            }
            asset.adchoiceView = nativeSdk.getAdchoiceView();
        }

        return asset;
    }

    @Override
    public void setView(ViewGroup view) {
        super.setView(view);

        BaseNativeSdk nativeSdk = creative.getNativeSdk();
        if (nativeSdk != null) {
            // The view is stored first, so the base field and the SDK binding refer to the same
            // view.
            nativeSdk.registerView(view);
        }
    }
}
