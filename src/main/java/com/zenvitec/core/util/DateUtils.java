/*
 * Converts between timestamps and short strings. It parses one fixed UTC text format, formats the
 * time elapsed since a timestamp and a duration in seconds into compact units, and gives
 * hour-aligned or whole Unix seconds. The unit chosen comes from the SECONDS_PER_* thresholds, and
 * each branch uses the largest unit whose threshold has been reached.
 */
package com.zenvitec.core.util;

import com.zenvitec.core.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    static final int SECONDS_PER_MINUTE = 60;
    static final int SECONDS_PER_HOUR = 60 * 60;
    static final int SECONDS_PER_DAY = 60 * 60 * 24;
    /**
     * Equals 604800 seconds.
     */
    static final int SECONDS_PER_WEEK = 60 * 60 * 24 * 7;

    /**
     * Parses a UTC date string; returns null if it is null or cannot be parsed.
     */
    public static Date parseIsoDate(String dateString) {
        if (dateString == null) {
            return null;
        }

        Date date;

        // Only supports UTC format for ex. 2015-10-15T01:47:45Z
        String iso8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                iso8601,
                Locale.getDefault()
        );

        try {
            // Always parse as UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The pattern demands a literal 'Z' suffix, so input with an offset such as +02:00
            // fails to parse.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            // A parse failure is logged and gives null, the same result as null input.
            Logger.logException(e);
            date = null;
        }

        return date;
    }

    /**
     * For example, a diff of 7,500,000 ms is 7500 s, which is between 3600 and 86400, so the
     * result is 7500/60/60 = 2 and the text is "2h". A timestamp in the future gives negative
     * seconds, which are below 60 and produce "now".
     */
    public static String formatRelativeTime(long timestampMs) {
        long diff = System.currentTimeMillis() - timestampMs; // in milliseconds
        long second = diff / 1000;

        String text;
        if (second < SECONDS_PER_MINUTE) {
            text = "now";
        } else if (second < SECONDS_PER_HOUR) {
            text = String.valueOf(second / SECONDS_PER_MINUTE) + "m";
        } else if (second < SECONDS_PER_DAY) {
            text = String.valueOf(second / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE) + "h";
        } else if (second < SECONDS_PER_WEEK) {
            text = String.valueOf(second / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE / 24)  + "d";
        } else {
            text = String.valueOf(second / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE / 24 / 7)  + "w";
        }

        return text;
    }

    /**
     * For example, 5000 s is 83 minutes and gives "1h 23m", while 90061 s is 25 hours and gives
     * "1d 1h". Any value below 60, negative values included, gives "less than 1 min".
     */
    public static String formatDuration(int secondsDuration) {
        String text;
        if (secondsDuration < SECONDS_PER_MINUTE) {
            text = "less than 1 min";
        } else if (secondsDuration < SECONDS_PER_HOUR) {
            text = String.valueOf(secondsDuration / SECONDS_PER_MINUTE) + "m";
        } else if (secondsDuration < SECONDS_PER_DAY) {
            int minutes = secondsDuration / SECONDS_PER_MINUTE;
            text = String.valueOf(minutes / 60) + "h " + String.valueOf(minutes % 60) + "m";
        } else if (secondsDuration < SECONDS_PER_WEEK) {
            int hours = secondsDuration / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE;
            text = String.valueOf(hours / 24)  + "d " + String.valueOf(hours % 24) + "h";
        } else {
            int days = secondsDuration / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE / 24;
            text = String.valueOf(days / 7)  + "w " + String.valueOf(days % 7) + "d";
        }

        return text;
    }

    /**
     * Get Unix timestamp floored to hour
     */
    public static int getHourTimestampOffset(int hourOffset) {
        // Round current timestamp down to the hour
        return (int) ((System.currentTimeMillis() / 1000 / 3600) + hourOffset) * 3600;
    }

    public static int getCurrentTimeSeconds() {
        // Truncates milliseconds to whole seconds and narrows the result to int.
        return (int) (System.currentTimeMillis() / 1000);
    }
}
