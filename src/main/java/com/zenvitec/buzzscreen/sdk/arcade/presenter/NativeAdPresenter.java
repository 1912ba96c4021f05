package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;

/**
 * Builds assets from the creative's own fields. A click first sends click beacons, then opens the
 * click URL with an intent built for the creative's landing type.
 */
public class NativeAdPresenter extends ItemPresenter<CreativeNative> {
    private static final String TAG = NativeAdPresenter.class.getSimpleName();

    public NativeAdPresenter(Campaign campaign) {
        super(campaign, CreativeNative.class);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);

        LogHelper.d(TAG, "onClick - " + campaign.toString());

        // When the parsed URL is empty, no activity starts, but the click beacons have already
        // been sent by super.onClick.
        String url = CampaignUtil.parseClickUrl(campaign, "");
        if (!Utils.isEmpty(url)) {
            Intent intent = LandingType.get(creative.getLandingType())
                    .buildIntent(url);
            context.startActivity(intent);
        }
    }

    @Override
    public Asset parseCreativeToAsset() {
        Asset asset = new Asset();
        asset.title = creative.getTitle();
        // A call-to-action that is blank after trimming falls back to the campaign's own text. A
        // non-blank one is kept untrimmed.
        if (!creative.getCallToAction().trim().isEmpty()) {
            asset.callToAction = creative.getCallToAction();
        } else {
            asset.callToAction = campaign.getCallToAction();
        }
        // sponsoredIconResourceId and adchoiceView are left unset for native creatives.
        asset.iconUrl = creative.getIconUrl();
        asset.adchoiceUrl = creative.getAdchoiceUrl();
        return asset;
    }
}
