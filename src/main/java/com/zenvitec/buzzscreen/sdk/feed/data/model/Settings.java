/*
 * Gson target for the settings object of an ads reply, turning raw strings into usable forms. A
 * pipe-separated word list becomes a collection, and an "A:B" ratio becomes two ints with a 1:5
 * fallback.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

public class Settings {

     public static final String USER_AGENT =
    "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
            + Locale.getDefault() + "; " + Build.MODEL + " Build/"
            + Build.SERIAL + ") AppleWebKit/535.30 (KHTML, like Gecko) Chrome/" + "18.0.1025." + "133" + " Mobile Safari/535.19";

    @SerializedName("adFilteringWords")
    String adFilteringWords;

    @SerializedName("feedRatio")
    String feedRatio;

    @SerializedName("webUserAgent")
    String webUserAgent;

    public Collection<String> getAdFilteringWords() {
        if (adFilteringWords != null &&!adFilteringWords.isEmpty()) {

            // Splits on a literal pipe: "a|b|" gives [a, b] because trailing empty parts are
            // dropped. The returned list has a fixed size.
            return Arrays.asList(adFilteringWords.split("\\|"));
        } else {
            // Returns null rather than an empty list, so callers must check before iterating.
            return null;
        }
    }

    public int[] getFeedRatio() {
        return parseRatio(feedRatio, 1, 5);
    }

    /**
     * Takes the first two parts of ratio split on ":", so "2:7" gives {2, 7} and "3:4:5" gives {3,
     * 4}. Null, "3", "" or "a:b" throw, and the catch replaces both slots with the defaults,
     * giving {1, 5} for the feed ratio.
     */
    private int[] parseRatio(String ratio, int defaultA, int defaultB) {
        int[] result = new int[2];

        try {
            String[] strValues = ratio.split(":");
            result[0] = Integer.parseInt(strValues[0]);
            result[1] = Integer.parseInt(strValues[1]);

        } catch(NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
            result[0] = defaultA;
            result[1] = defaultB;
        }

        return result;
    }

    public String getWebUserAgent() {
        return webUserAgent;
    }
}
