/*
 * Keeps a process-wide map from asset path to Typeface, so each font file is loaded from assets
 * once and reused afterwards.
 */
package com.zenvitec.adhours.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    /**
     * Hashtable synchronizes each get and put. Two threads missing at the same time may both load
     * the font, and the later put wins.
     */
    private static Hashtable<String, Typeface> sTypefaceCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {

        Typeface typeface;

        typeface = sTypefaceCache.get(name);

        if (typeface == null) {

            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                // A failed load returns null without caching anything, so the next call retries
                // the asset.
                return null;
            }

            sTypefaceCache.put(name, typeface);
        }
        return typeface;
    }
}
