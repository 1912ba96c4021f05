package com.zenvitec.buzzcore.model.adnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenvitec.adhours.AppTest;
import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MytargetNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class AdnetworkTest extends AppTest {
    /** A feed ad with an SDK creative, as the ads server sends it. */
    private static Campaign sdkAd(String network, String placement) {
        return new Campaign(new Gson().fromJson("{\"id\":6,\"creative\":{\"type\":\"SDK\",\"filterable\":true,"
                + "\"network\":\"" + network + "\",\"placement_id\":\"" + placement + "\"}}", Ad.class));
    }

    /** Loads the campaign and returns "ok" or the failure message its listener got. */
    private static String load(BaseCampaign campaign) {
        final String[] result = new String[1];
        campaign.load(RuntimeEnvironment.getApplication(), new BaseCampaign.OnLoadedListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure(Throwable t) {
                result[0] = t.getMessage();
            }
        });
        idle();
        return result[0];
    }

    @Test
    public void sdkCreativeLoadsThroughItsNetworkAndReportsSuccessOrNoFill() {
        Campaign campaign = sdkAd("MYTARGET", "42");
        assertEquals("ok", load(campaign));
        BaseNativeSdk nativeSdk = ((CreativeSdk) campaign.getCreative()).getNativeSdk();
        assertTrue(nativeSdk instanceof MytargetNativeSdk);
        assertEquals("myTarget ad for 42", nativeSdk.getTitle());
        assertTrue(campaign.canDisplayNow());

        assertEquals("BaseNativeSdk: no fill", load(sdkAd("MYTARGET", "0")));
    }

    @Test
    public void adsOfUnknownNetworksOrFilteredOutAreNotShown() {
        Campaign unknown = sdkAd("NONE", "1");
        assertEquals("CreativeSdk: load failure", load(unknown));
        assertFalse(unknown.canDisplayNow());

        CampaignFilter.setFilteringWords(Collections.singletonList("MYTARGET"));
        Campaign byWord = sdkAd("MYTARGET", "42");
        try {
            assertEquals("ok", load(byWord));
        } finally {
            CampaignFilter.setFilteringWords(Collections.<String>emptyList());
        }
        assertFalse(byWord.canDisplayNow());

        Campaign hidden = sdkAd("MYTARGET", "43");
        load(hidden);
        new CampaignFilter(RuntimeEnvironment.getApplication()).addCampaignToFilter(hidden);
        Campaign again = sdkAd("MYTARGET", "43");
        assertEquals("ok", load(again));
        assertFalse(again.canDisplayNow());
    }
}
