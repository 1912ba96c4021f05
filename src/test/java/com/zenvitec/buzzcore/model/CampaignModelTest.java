package com.zenvitec.buzzcore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvitec.adhours.AppTest;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.locker.BuzzCampaign;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CampaignModelTest extends AppTest {
    /** Campaigns of a lock-screen allocation, one per creative type; the last type is unknown. */
    private static final String CAMPAIGNS = "["
            + "{'id':1,'is_ad':true,'creative':{'type':'IMAGE','image':'http://img.test/ad/a1.v2.jpg','filterable':true}},"
            + "{'id':2,'is_ad':true,'creative':{'type':'NATIVE','title':'t'}},"
            + "{'id':3,'creative':{'type':'HTML','html':'<b>x</b>'}},"
            + "{'id':4,'creative':{'type':'JS','html':'<script></script>'}},"
            + "{'id':5,'creative':{'type':'BANNER_SDK','network':'ADFIT'}},"
            + "{'id':6,'creative':{'type':'SDK','network':'MYTARGET'}},"
            + "{'id':7,'creative':{'type':'VIDEO'}},"
            + "{'id':8,'creative':{'type':'VAST'}},"
            + "{'id':9,'is_ad':true,'creative':{'type':'GIF','image':'http://img.test/ad/b.png','filterable':true}}]";

    /** Parses campaigns as the campaign pool does, into the campaign class BuzzScreen gives the locker. */
    static List<BuzzCampaign> parse(String json) {
        List<BuzzCampaign> list = new ArrayList<>();
        for (JsonElement each : JsonParser.parseString(json.replace('\'', '"')).getAsJsonArray()) {
            list.add(new Gson().fromJson(each, Campaign.class));
        }
        return list;
    }

    private static List<Integer> kept(CampaignFilter filter, List<BuzzCampaign> campaigns) {
        List<Integer> ids = new ArrayList<>();
        for (BuzzCampaign each : campaigns) {
            if (!filter.isCampaignFilteredOut(each)) {
                ids.add(each.getId());
            }
        }
        return ids;
    }

    @Test
    public void campaignJsonBecomesTypedCreativesAndHiddenAdIsFilteredOut() {
        List<BuzzCampaign> campaigns = parse(CAMPAIGNS);
        List<Class<?>> types = new ArrayList<>();
        for (BuzzCampaign each : campaigns) {
            types.add(each.getCreative().getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(CreativeImage.class, CreativeNative.class, CreativeWeb.class,
                CreativeJS.class, CreativeBanner.class, CreativeSdk.class, CreativeDirectVideo.class,
                CreativeVastVideo.class, CreativeImage.class), types);

        Context app = RuntimeEnvironment.getApplication();
        new CampaignFilter(app).addCampaignToFilter(campaigns.get(0));
        List<BuzzCampaign> next = parse(CAMPAIGNS);
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9), kept(new CampaignFilter(app), next));

        CampaignComparator comparator = new CampaignComparator();
        assertTrue(comparator.isEqual(campaigns.get(0), next.get(0)));
        assertFalse(comparator.isEqual(campaigns.get(0), next.get(8)));
    }

    @Test
    public void filterKeepsContentsApartFromAdsAndOnlyTheLast100Keys() {
        Context app = RuntimeEnvironment.getApplication();
        List<BuzzCampaign> same = parse("[{'id':3,'creative':{'type':'HTML','html':'x','filterable':true}},"
                + "{'id':3,'is_ad':true,'creative':{'type':'VIDEO','filterable':true}}]");
        new CampaignFilter(app).addCampaignToFilter(same.get(0));
        assertEquals(Arrays.asList(3), kept(new CampaignFilter(app), same));
        assertTrue(new CampaignFilter(app).isCampaignFilteredOut(same.get(0)));

        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i <= 100; i++) {
            json.append(i == 0 ? "" : ",").append("{'id':").append(i)
                    .append(",'is_ad':true,'creative':{'image':'http://img.test/").append(i).append(".png','filterable':true}}");
        }
        List<BuzzCampaign> hidden = parse(json.append("]").toString());
        CampaignFilter filter = new CampaignFilter(app);
        for (BuzzCampaign each : hidden) {
            filter.addCampaignToFilter(each);
        }
        assertEquals(Arrays.asList(0), kept(new CampaignFilter(app), hidden));
    }

    @Test
    public void updateWithAnotherCreativeTypeRebuildsTheCreative() {
        List<BuzzCampaign> campaigns = parse("[{'id':1,'creative':{'type':'IMAGE','image':'a.png'}},"
                + "{'id':1,'creative':{'type':'IMAGE','image':'b.png'}},{'id':1,'creative':{'type':'HTML','html':'h'}}]");
        BuzzCampaign campaign = campaigns.get(0);
        CreativeImage image = (CreativeImage) campaign.getCreative();
        campaign.update(campaigns.get(1));
        assertTrue(campaign.getCreative() == image);
        assertEquals("b.png", image.getImageUrl());
        campaign.update(campaigns.get(2));
        assertEquals("h", ((CreativeWeb) campaign.getCreative()).getHtml());
    }
}
