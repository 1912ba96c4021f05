// Stand-in for Yandex AppMetrica (not served by any registry): only the members this project calls.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

/** Keeps the configuration; the stand-in reports nothing. */
public class YandexMetrica {
    private static YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig metricaConfig) {
        config = metricaConfig;
    }

    public static void enableActivityAutoTracking(Application application) {
        // Nothing is tracked.
    }
}
