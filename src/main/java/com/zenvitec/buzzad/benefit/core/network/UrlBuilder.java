/*
 * Builds a request URL from a base host, taken from the zenvitec.server system property or a fixed
 * default, followed by "/api/v3" and the caller's path, then appends each stored parameter as an
 * encoded query pair.
 */
package com.zenvitec.buzzad.benefit.core.network;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    private final String path;

    private final Map<String, String> queryParams;

    public UrlBuilder(String path) {
        this.path = path;
        queryParams = new HashMap<>();
    }

    public UrlBuilder params(Map<String, String> params) {
        queryParams.putAll(params);
        return this;
    }

    public String build() {
        Uri.Builder builder =
                Uri.parse(System.getProperty("zenvitec.server", "https://api.example") + "/api/v3" + path)
                        .buildUpon();

        // Pair order follows HashMap iteration, so it is not fixed.
        for (String key : queryParams.keySet()) {
            builder.appendQueryParameter(key, queryParams.get(key));
        }

        return builder.build().toString();
    }
}
