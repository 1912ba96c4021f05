package com.zenvitec.buzzcore.utils.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;

import com.zenvitec.adhours.AppTest;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TimeZone;

public class ParamsBuilderTest extends AppTest {
    @Test
    public void feedParamsAreFilledByCollectorsAndMissingRequiredValueFails() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore store = BuzzScreen.getInstance().getPreferenceStore();
        store.putString("session_key", "sk1");
        ParamsBuilder builder = new ParamsBuilder(ParamsInjectorFactory.createForFeed(app, store));

        AdsParams ads = new AdsParams();
        ads.setTypes("{\"NATIVE\":null}");
        ads.setDeviceName("caller's own");
        Map<String, String> params = builder.build(ads);
        assertEquals("{\"NATIVE\":null}", params.get("types"));
        assertEquals("2", params.get("place_type"));
        assertEquals("sk1", params.get("session_key"));
        assertEquals(TimeZone.getDefault().getID(), params.get("timezone"));
        assertEquals("caller's own", params.get("device_name"));
        assertFalse(params.containsKey("unit_id"));

        ContentsParams contents = new ContentsParams();
        contents.setTypes("{\"NATIVE\":[]}");
        params = new ParamsBuilder(ParamsInjectorFactory.createForArcade(app, store, "u7")).build(contents);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), params.get("os_version"));
        assertEquals("-1", params.get("place_type"));
        assertEquals("u7", params.get("unit_id"));
        assertEquals("1951", params.get("sdk_version"));

        try {
            builder.build(new AdsParams());
            fail("types is required");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("types"));
        }
    }
}
