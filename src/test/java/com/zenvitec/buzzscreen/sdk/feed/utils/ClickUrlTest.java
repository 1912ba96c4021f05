package com.zenvitec.buzzscreen.sdk.feed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.Gson;
import com.zenvitec.adhours.AppTest;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

public class ClickUrlTest extends AppTest {
    @Test
    public void clickUrlPlaceholdersAreFilledForTheCampaign() throws Exception {
        String click = "http://click.test/c?device_id=7&ifa=ab&unit_id=u1&campaign_id=9&campaign_type=A"
                + "&campaign_name=n&campaign_owner_id=3&campaign_is_media=1&slot=__slot__&reward=__reward__"
                + "&base_reward=__base_reward__&check=__check__&token=__unit_device_token__"
                + "&payload=__campaign_payload__&session=__session_id__&place=__place__&clean=__use_clean_mode__";
        Ad ad = new Gson().fromJson("{\"id\":9,\"payload\":\"p&q\",\"creative\":{\"type\":\"IMAGE\",\"click_url\":\""
                + click + "\"}}", Ad.class);

        Uri url = Uri.parse(CampaignUtil.parseClickUrl(new Campaign(ad), "s 1", "feed", true));

        long slot = Long.parseLong(url.getQueryParameter("slot"));
        assertTrue(slot % 3600 == 0 && System.currentTimeMillis() / 1000 - slot <= 3600);
        String user = BuzzScreen.getInstance().getUserProfile().getUserId();
        String check = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("buz:7:ab:" + user + ":u1:9:A:n:3:1:" + slot + ":0:0").getBytes("UTF-8"))));
        assertEquals(check, url.getQueryParameter("check"));
        assertEquals("0", url.getQueryParameter("reward"));
        assertEquals("0", url.getQueryParameter("base_reward"));
        assertEquals(user, url.getQueryParameter("token"));
        assertEquals("p&q", url.getQueryParameter("payload"));
        assertEquals("s 1", url.getQueryParameter("session"));
        assertEquals("feed", url.getQueryParameter("place"));
        assertEquals("1", url.getQueryParameter("clean"));
    }
}
