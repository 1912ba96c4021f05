/*
 * Builds ParamsInjector objects by chaining collectors. createDefault assembles a shared chain of
 * sixteen collectors. Some get the context, some the preference store, and some the user profile
 * read from the SDK singleton. The feed and arcade variants each start from that chain and append
 * two more collectors. The first is a place type collector, FEED for the feed and UNKNOWN for
 * arcade. The second is a unit id collector: the feed one reads the id through the preference
 * store, while the arcade one gets the id from the caller.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

import android.content.Context;

import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.AdidCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.CustomTarget1Collector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.CustomTarget2Collector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.CustomTarget3Collector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.DeviceIdCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.DeviceNameCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.FeedUnitIdCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.GenderCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.LocaleCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.MccMncCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.NetworkTypeCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.OsVersionCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.PackageCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.PlaceTypeCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.SdkVersionCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.SessionKeyCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.TimezoneCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.UserAgentCollector;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.UnitIdCollector;

public class ParamsInjectorFactory {

    /**
     * Creates ParamsInjector with default parameters.
     *
     * @return Default ParamsInjector
     */
    public static ParamsInjector createDefault(Context context, PreferenceStore preferenceStore) {
        // Each call creates a new injector and new collectors. The user profile is fetched from
        // the singleton at call time, once for each collector that takes it.
        return new ParamsInjector()
                .addCollector(new AdidCollector())
                .addCollector(new CustomTarget1Collector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new CustomTarget2Collector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new CustomTarget3Collector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new DeviceNameCollector())
                .addCollector(new DeviceIdCollector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new GenderCollector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new LocaleCollector())
                .addCollector(new MccMncCollector(context))
                .addCollector(new NetworkTypeCollector(context))
                .addCollector(new OsVersionCollector())
                .addCollector(new PackageCollector(context))
                .addCollector(new SdkVersionCollector())
                .addCollector(new SessionKeyCollector(preferenceStore))
                .addCollector(new UserAgentCollector(preferenceStore))
                .addCollector(new TimezoneCollector());
    }

    /**
     * Creates ParamsInjector for feed contents request.
     *
     * @return ParamsInjector for feed contents request.
     */
    public static ParamsInjector createForFeed(Context context, PreferenceStore preferenceStore) {
        // The chain depends on addCollector returning the injector, so the two extra collectors
        // are added after the default ones.
        return createDefault(context, preferenceStore)
                .addCollector(new PlaceTypeCollector(PlaceType.FEED))
                .addCollector(new FeedUnitIdCollector(preferenceStore));
    }

    /**
     * Creates ParamsInjector for arcade contents request.
     *
     * @return ParamsInjector for arcade contents request.
     */
    public static ParamsInjector createForArcade(Context context, PreferenceStore preferenceStore, String unitId) {
        // Unlike the feed variant, the unit id comes from the caller here and not from
        // preferences.
        return createDefault(context, preferenceStore)
                .addCollector(new PlaceTypeCollector(PlaceType.UNKNOWN))
                .addCollector(new UnitIdCollector(unitId));
    }
}
