/*
 * Collects the names of SharedPreferences keys used across the SDK. getKnownKeys gathers a fixed
 * subset of them, with some keys written only as literals, into a new set.
 */
package com.zenvitec.buzzscreen.sdk;

import java.util.HashSet;
import java.util.Set;

public class PrefKey {
    /**
     * The string values, not the constant names, are what gets stored, so changing a value leaves
     * data saved under the old string unreachable.
     */
    public static final String FOLLOWING_CHANNELS = "following_channels";
    public static final String UNFOLLOWING_CHANNELS = "unfollowing_channels";
    public static final String BOOKMARKS = "bookmarks";

    public static final String SESSION_KEY = "session_key";
    public static final String SESSION_KEY_LAST_REQUEST_TIME = "session_key_last_request_time";

    public static final String NEED_DEVICE_INIT_FOR_UPDATE = "need_device_init_for_update";

    public static final String USE_LOCKSCSREEN_TUTORIAL = "use_lockscreen_tutorial";
    public static final String LOCKSCREEN_TUTORIAL_IMAGE_RES_ID = "lockscreen_tutorial_image_res_id";
    public static final String LOCKSCREEN_TUTORIAL_BUTTON_RES_ID = "lockscreen_tutorial_button_res_id";
    public static final String LOCKSCREEN_TUTORIAL_SHOWN = "lockscreen_tutorial_shown";
    public static final String LOCKSCREEN_TUTORIAL_IMAGE_COUNT = "lockscreen_tutorial_image_count";

    public static final String USE_LOCKSCREEN_INTERACTIVE_GUIDE = "use_lockscreen_interactive_guide";
    /**
     * The stored key ends in _level while the constant says STEP; only the string matters when
     * reading saved data.
     */
    public static final String LOCKSCREEN_INTERACTIVE_GUIDE_STEP = "lockscreen_interactive_guide_level";

    public static final String TUTORIAL_FOR_YOU_SHOWN = "tutorial_for_you_shown";
    public static final String TUTORIAL_VIDEOS_SHOWN = "tutorial_videos_shown";
    public static final String TUTORIAL_EXPLORE_SHOWN = "tutorial_explore_shown";

    public static final String KEY_TRACKING_EVENTS = "key_tracking_events";
    public static final String KEY_EVENT_LAST_SENT_TIME = "key_event_last_sent_time";
    public static final String KEY_EVENT_API_KEY = "key_event_api_key";
    public static final String KEY_EVENT_APP_ID = "key_event_app_id";
    public static final String KEY_EVENT_GUID = "key_event_guid";
    public static final String KEY_EVENT_PERIOD = "key_event_period";
    public static final String KEY_EVENT_TYPE_FILTER = "key_event_type_filter";

    public static final String CARD_VIEW_ENABLED = "card_view_enabled";
    public static final String CARD_VIEW_CLEAN_MODE_ENABLED = "card_view_clean_mode_enabled";

    public static final String FEED_RATIO = "feed_ratio";
    public static final String FEED_UNIT_ID = "feed_unit_id";

    // 브라우저 유저 에이전트
    public static final String WEB_USER_AGENT = "web_user_agent";

    /**
     * Returns a new HashSet on each call, so callers may change it freely. Membership is explicit:
     * constants such as USE_LOCKSCSREEN_TUTORIAL, CARD_VIEW_CLEAN_MODE_ENABLED, FEED_RATIO,
     * FEED_UNIT_ID and WEB_USER_AGENT are not added. A new key belongs to the set only if it is
     * added below.
     */
    static Set<String> getKnownKeys() {
        Set<String> keys = new HashSet<>();
        keys.add(FOLLOWING_CHANNELS);
        keys.add(UNFOLLOWING_CHANNELS);
        keys.add(BOOKMARKS);
        keys.add(SESSION_KEY);
        keys.add(SESSION_KEY_LAST_REQUEST_TIME);
        keys.add(CARD_VIEW_ENABLED);
        keys.add(LOCKSCREEN_TUTORIAL_SHOWN);
        keys.add(LOCKSCREEN_INTERACTIVE_GUIDE_STEP);
        keys.add(TUTORIAL_FOR_YOU_SHOWN);
        keys.add(TUTORIAL_VIDEOS_SHOWN);
        keys.add(TUTORIAL_EXPLORE_SHOWN);
        // Keys with no constant in this class appear as literals; use_privacy_policy, for example,
        // is the key LockerService checks and writes.
        keys.add("content_config_pulled");
        keys.add(NEED_DEVICE_INIT_FOR_UPDATE);
        keys.add(KEY_TRACKING_EVENTS);
        keys.add(KEY_EVENT_LAST_SENT_TIME);
        keys.add(KEY_EVENT_API_KEY);
        keys.add(KEY_EVENT_APP_ID);
        keys.add(KEY_EVENT_GUID);
        keys.add(KEY_EVENT_PERIOD);
        keys.add(KEY_EVENT_TYPE_FILTER);
        keys.add("enabled");
        keys.add("snooze_to");
        keys.add("deactivate_until_reboot");
        keys.add("lockscreen_usage_agreed");
        keys.add("use_privacy_policy");
        keys.add("consent_privacy_policy");
        keys.add("autoplay_type");
        keys.add("user_id");
        keys.add("user_gender");
        keys.add("user_birth_year");
        keys.add("user_region");
        keys.add("user_device_id");
        keys.add("user_custom_target_1");
        keys.add("user_custom_target_2");
        keys.add("user_custom_target_3");
        keys.add("force_allocation_pull_enabled");
        return keys;
    }
}
