/*
 * Fills the placeholders of a click URL template with ad, token, time and checksum values. Callers
 * set the optional ad, unit device token and package name through the chained setters, then call
 * build. build reads reward, extra and payload from the ad and derives an hourly slot from the
 * clock. It computes a checksum with ChecksumBuilder, then substitutes every value into the
 * template. The template itself is never changed, so build can run again on the same instance and
 * gets a fresh timestamp each time.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Clicking URL builder.
 *
 * <p>It fills the placeholders of a click URL template with the ad, token, reward and checksum values</p>
 */
public class ClickUrlBuilder {
    private static final String logTag = ClickUrlBuilder.class.getName();

    /**
     * Kept unmodified; createChecksum parses it again on every build call.
     */
    private final String urlTemplate;
    private Ad ad;
    private String unitDeviceToken;
    private String packageName;

    public ClickUrlBuilder(@NonNull String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public ClickUrlBuilder ad(@Nullable Ad ad) {
        this.ad = ad;
        return this;
    }

    public ClickUrlBuilder unitDeviceToken(@Nullable String unitDeviceToken) {
        this.unitDeviceToken = unitDeviceToken;
        return this;
    }

    public ClickUrlBuilder packageName(@Nullable String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String build() {
        // With no ad set, reward stays 0 and extra and payload stay null, which encode turns into
        // empty strings.
        int reward = 0;
        String extra = null;
        String payload = null;

        if (ad != null) {
            reward = ad.getLandingReward();
            extra = ad.getExtraByJsonString();
            payload = ad.getPayload();
        }

        // Seconds since the epoch as an int; for example, at 1000000 seconds the slot below is
        // 1000000 - (1000000 % 3600) = 1000000 - 2800 = 997200.
        int timestamp = (int)(System.currentTimeMillis() / 1000);
        // slot is the timestamp rounded down to the hour
        int slot = timestamp - (timestamp % 3600);
        // Always 0, and createChecksum also passes 0, so the URL and the checksum agree on it.
        int baseReward = 0;
        // Uses the same reward and slot that are written into the URL below, so both carry
        // identical values.
        String check = createChecksum(reward, slot);

        // String.replace substitutes every occurrence of each placeholder, and placeholders
        // missing from the template are skipped; only the token, extra, payload and package are
        // URL-encoded, while the numbers and checksum go in as they are.
        return urlTemplate.replace("__slot__", Integer.toString(slot))
                .replace("__device_timestamp__", Integer.toString(timestamp))
                .replace("__reward__", Integer.toString(reward))
                .replace("__base_reward__", Integer.toString(baseReward))
                .replace("__unit_device_token__", encode(unitDeviceToken))
                .replace("__check__", check)
                .replace("__campaign_extra__", encode(extra))
                .replace("__campaign_payload__", encode(payload))
                .replace("__package__", encode(packageName))
                ;
    }

    /**
     * Applies UTF-8 form encoding, so a space becomes "+"; null or an encoding failure yields an
     * empty string, so the placeholder is still removed.
     */
    private String encode(String s) {
        if (s == null) {
            return "";
        }
        String ret;
        try {
            ret = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "Failed to encode url " + s, e);
            ret = "";
        }

        return ret;
    }

    private String createChecksum(int reward, int slot) {
        // Parses the unfilled template, so values such as device_id and campaign_id are read as
        // the template holds them, before any substitution.
        Uri uri = Uri.parse(urlTemplate);
        return new ChecksumBuilder()
                .deviceId(uri.getQueryParameter("device_id"))
                .unitDeviceToken(unitDeviceToken)
                .ifa(uri.getQueryParameter("ifa"))
                .unitId(uri.getQueryParameter("unit_id"))
                .campaignId(uri.getQueryParameter("campaign_id"))
                .campaignType(uri.getQueryParameter("campaign_type"))
                .campaignName(uri.getQueryParameter("campaign_name"))
                .campaignOwnerId(uri.getQueryParameter("campaign_owner_id"))
                .campaignIsMedia(uri.getQueryParameter("campaign_is_media"))
                .slot(slot)
                .reward(reward)
                .baseReward(0)
                .build();
    }
}
