/*
 * Fills placeholders in campaign click URLs and tracker URLs, then sends the tracker requests.
 * parseClickUrl reads identifying query parameters already in the click URL, hashes them with the
 * user id, the current hour slot and zero reward values into a check value, and substitutes every
 * known placeholder. The overloads wrap that result, adding place and clean-mode values on top.
 * The two requestTrackers variants fill session plus place or position, then send each URL through
 * a different request path with different headers.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

import android.net.Uri;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.core.util.HashUtils;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.locker.LockerRequest;
import com.zenvitec.locker.ResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CampaignUtil {
	/**
	 * Only the work inside the try is guarded: any Throwable there, such as a missing user
	 * profile, returns the raw click URL with its placeholders still literal.
	 */
	public static String parseClickUrl(Campaign campaign, String sessionId) {
		String clickUrl = campaign.getCreative().getClickUrl();

		try {
			String unitDeviceToken = BuzzScreen.getInstance().getUserProfile().getUserId();
			// Hour-aligned epoch seconds: at 3,700,000 ms the slot is 3,600.
			int slot = DateUtils.getSlotTime(0);

			// Absent query parameters come back null, and String.format writes them into the hash
			// input as "null".
			Uri uri = Uri.parse(clickUrl);
			String deviceId = uri.getQueryParameter("device_id");
			String adId = uri.getQueryParameter("ifa");
			String unitId = uri.getQueryParameter("unit_id");
			String campaignId = uri.getQueryParameter("campaign_id");
			String campaignType = uri.getQueryParameter("campaign_type");
			String campaignName = uri.getQueryParameter("campaign_name");
			String campaignOwnerId = uri.getQueryParameter("campaign_owner_id");
			String campaignIsMedia = uri.getQueryParameter("campaign_is_media");

			// The same zero values go into both the hash input and the substituted URL, so the two
			// stay consistent.
			int reward = 0;
			int baseReward = 0;

			// Locale.US keeps the %d digits ASCII on any device locale; the field order fixes the
			// check value, so reordering changes every hash.
			String check = HashUtils.md5(String.format(Locale.US, "buz:%s:%s:%s:%s:%s:%s:%s:%s:%s:%d:%d:%d",
					deviceId, adId, unitDeviceToken, unitId, campaignId, campaignType, campaignName, campaignOwnerId,
					campaignIsMedia, slot, reward, baseReward));

			// String.replace swaps every occurrence, and placeholders absent from the URL leave it
			// unchanged; only the token, payload and session id are URL-encoded.
			return clickUrl.replace("__slot__", Integer.toString(slot))
					.replace("__reward__", Integer.toString(reward))
					.replace("__base_reward__", Integer.toString(baseReward))
					.replace("__unit_device_token__", DeviceUtils.urlEncode(unitDeviceToken))
					.replace("__check__", check)
					.replace("__campaign_payload__", DeviceUtils.urlEncode(campaign.getPayload()))
					.replace("__session_id__", DeviceUtils.urlEncode(sessionId));
		} catch (Throwable t) {
			t.printStackTrace();
			return clickUrl;
		}
	}

	/**
	 * Runs even when the base call fell back to the raw URL; placeType must be non-null because
	 * String.replace rejects a null replacement.
	 */
	public static String parseClickUrl(Campaign campaign, String sessionId, String placeType) {
		return parseClickUrl(campaign, sessionId).replace("__place__", placeType);
	}

	/**
	 * cleanMode is written as "1" or "0".
	 */
	public static String parseClickUrl(Campaign campaign, String sessionId, String placeType, boolean cleanMode) {
		return parseClickUrl(campaign, sessionId, placeType).replace("__use_clean_mode__", Integer.toString(cleanMode ? 1 : 0));
	}

	/**
	 * A null sessionId or placeType leaves that placeholder untouched; each URL gets a fresh
	 * header map.
	 */
	public static void requestTrackers(List<String> trackers, String sessionId, int campaignId, String placeType) {
		for (String url : trackers) {
			if (sessionId != null) {
				url = url.replace("__session_id__", DeviceUtils.urlEncode(sessionId));
			}
			if (placeType != null) {
				url = url.replace("__place__", placeType);
			}
			BuzzLog.d("CampaignUtil", "requestTrackers - " + url);
			Map<String, String> headerInfo = new HashMap<>();
			// The token is the SHA-1 of the decimal id text, e.g. campaign 42 hashes "42".
			headerInfo.put("X-Campaign-Token", HashUtils.sha1(String.valueOf(campaignId)));
			FeedHttpRequest.requestUrl(url, headerInfo);
		}
	}

	/**
	 * Unlike the campaign-token variant, this one always fills __position__ with timeSpent and
	 * sends through sendTracker with the given User-Agent.
	 */
	public static void requestTrackers(List<String> trackers, String encodedUserAgent, String sessionId, int timeSpent) {
		for (String url : trackers) {
			if (sessionId != null) {
				url = url.replace("__session_id__", DeviceUtils.urlEncode(sessionId));
			}
			url = url.replace("__position__", Integer.toString(timeSpent));
			Map<String, String> headerInfo = new HashMap<>();
			headerInfo.put("User-Agent", encodedUserAgent);

			sendTracker(url, headerInfo);
		}
	}

	private static void sendTracker(String trackerUrl, Map<String, String> headerInfo) {
		BuzzLog.d("CampaignUtil", "requestTrackers - " + trackerUrl);
		// Both callbacks are empty, so responses and failures are ignored.
		LockerRequest.requestTracking(trackerUrl, headerInfo, null, new ResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {

			}

			@Override
			public void onError() {

			}
		});
	}
}
