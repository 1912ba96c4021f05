/*
 * Maps a numeric landing code to how content is opened and builds the matching Intent.
 * Calendar-event URLs get an insert-event intent filled from their query parameters. Every other
 * URL gets a plain view intent.
 */
package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public enum LandingType {
    DEFAULT_BROWSER    (1),
    OVERLAY            (2),
    IN_APP             (3),
    YOUTUBE_PLAYER     (10);
    int value;
    static final String TAG = LandingType.class.getSimpleName();

    LandingType(int value) {
        this.value = value;
    }

    public static LandingType get(String type) {
        try {
            // Parsed as a double and then truncated, so "3" and "3.0" both give IN_APP and "2.7"
            // gives OVERLAY.
            int i = (int) Double.parseDouble(type);
            for (LandingType landingType : LandingType.values()) {
                if (landingType.value == i) {
                    return landingType;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Text that does not parse, or a number with no matching constant such as 5, falls back to
        // DEFAULT_BROWSER.
        return DEFAULT_BROWSER;
    }

    /**
     * The codes of the types that play video (2 and 10), as opposed to getWebTypes' 1 and 3.
     */
    public static List<Integer> getVideoTypes() {
        return Arrays.asList(OVERLAY.value, YOUTUBE_PLAYER.value);
    }

    public static List<Integer> getWebTypes() {
        return Arrays.asList(DEFAULT_BROWSER.value, IN_APP.value);
    }

    public Intent buildIntent(String targetUrl) {
        // URLs with this prefix are turned into a calendar insert instead of being viewed.
        if (targetUrl.startsWith("content://com.android.calendar/events")) {
            return buildCalendarIntent(targetUrl);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(targetUrl));
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BuzzLog.d(TAG, "intent : " + intent.toString());
        return intent;
    }

    private Intent buildCalendarIntent(String targetUrl) {
        Intent calIntent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        calIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri = Uri.parse(targetUrl);
            String start = uri.getQueryParameter("EXTRA_EVENT_BEGIN_TIME");
            String end = uri.getQueryParameter("EXTRA_EVENT_END_TIME");
            String title = uri.getQueryParameter("TITLE");
            String location = uri.getQueryParameter("EVENT_LOCATION");
            String description = uri.getQueryParameter("DESCRIPTION");

            // Begin and end times must match this pattern, year-month-day-hour-minute followed by
            // a time zone, with English locale names.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm z", Locale.ENGLISH);
            Calendar beginTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            beginTime.setTime(sdf.parse(start));
            endTime.setTime(sdf.parse(end));

            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, description)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        } catch (Exception e) {
            // Every extra is added only after both dates parse, so on any failure the intent is
            // returned with no event details.
            BuzzLog.e(TAG, e);
        }
        return calIntent;
    }
}
