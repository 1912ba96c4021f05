package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import java.util.Locale;

/**
 * Supplies the required "locale", for example "en_US".
 */
@Key("locale")
public class LocaleCollector implements Collector {
    @Override
    public String collect() {
        return Locale.getDefault().toString();
    }
}
