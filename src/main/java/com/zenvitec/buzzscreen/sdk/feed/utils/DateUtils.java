/*
 * Turns elapsed times into compact labels and computes hour-aligned epoch seconds; CampaignUtil
 * uses getSlotTime for the click URL's slot value and hash.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

public class DateUtils {
	/**
	 * Each branch truncates to one unit: 90 minutes ago is 5,400 s, giving "1h"; a future date
	 * yields a negative difference and falls into "now".
	 */
	public static String getTimeIntervalFromNow(long postedDateInMillis) {
		final long now = System.currentTimeMillis();
		final long diff = now - postedDateInMillis;

		final long diffSeconds = diff / 1000;

		final String timeIntervalFromNow;

		if (diffSeconds < 60)
			timeIntervalFromNow = "now";
		else if (diffSeconds < 60 * 60) {
			timeIntervalFromNow = String.valueOf(diffSeconds / 60) + "m";
		} else if (diffSeconds < 60 * 60 * 24) {
			timeIntervalFromNow = String.valueOf(diffSeconds / 60 / 60) + "h";
		} else if (diffSeconds < 60 * 60 * 24 * 7) {
			timeIntervalFromNow = String.valueOf(diffSeconds / 60 / 60 / 24) + "d";
		} else {
			timeIntervalFromNow = String.valueOf(diffSeconds / 60 / 60 / 24 / 7) + "w";
		}

		return timeIntervalFromNow;
	}

	/**
	 * Shows two units, with the remainder of the smaller one: 3,700 s is 61 minutes, giving "1h
	 * 1m"; 90,000 s is 25 hours, giving "1d 1h"; negative input gives "less than 1 min".
	 */
	public static String getTimeIntervalFromSec(final int timeRangeInSec) {
		final String timeRange;

		if (timeRangeInSec < 60) {
			timeRange = "less than 1 min";
		} else if (timeRangeInSec < 60 * 60) {
			timeRange = String.valueOf(timeRangeInSec / 60) + "m";
		} else if (timeRangeInSec < 60 * 60 * 24) {
			int timeRangeInMin = timeRangeInSec / 60;
			timeRange = String.valueOf(timeRangeInMin / 60) + "h " + String.valueOf(timeRangeInMin % 60) + "m";
		} else if (timeRangeInSec < 60 * 60 * 24 * 7) {
			int timeRangeInHour = timeRangeInSec / 60 / 60;
			timeRange = String.valueOf(timeRangeInHour / 24) + "d " + String.valueOf(timeRangeInHour % 24) + "h";
		} else {
			int timeRangeInDay = timeRangeInSec / 60 / 60 / 24;
			timeRange = String.valueOf(timeRangeInDay / 7) + "w " + String.valueOf(timeRangeInDay % 7) + "d";
		}

		return timeRange;
	}

	/**
	 * Start of the current hour, shifted by hourOffset hours, in epoch seconds.
	 */
	public static int getSlotTime(final int hourOffset) {
		// Dividing down to whole hours before adding the offset and multiplying back drops the
		// minutes: at 10:37 an offset of 1 gives 11:00.
		return ((int)(System.currentTimeMillis() / 1000 / 60 / 60 + hourOffset)) * 60 * 60;
	}

	public static int getCurrentTimestamp() {
		return (int)(System.currentTimeMillis() / 1000);
	}
}
