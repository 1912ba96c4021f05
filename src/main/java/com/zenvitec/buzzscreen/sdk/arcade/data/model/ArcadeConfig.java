/*
 * Holds the fixed settings for one arcade session and builds its page URL once, at construction,
 * from the device id and the language.
 */
package com.zenvitec.buzzscreen.sdk.arcade.data.model;

public class ArcadeConfig {
    public static final int INITIAL_QUEUE_CAPACITY = 10;

    private final String url;
    private final String unitId;
    private final String appId;
    private final int deviceId;
    private final String language;

    public ArcadeConfig(String unitId, String appId, int deviceId, String language) {
        this.unitId = unitId;
        this.appId = appId;
        this.deviceId = deviceId;
        this.language = language;

        url = buildUrl(deviceId, language);
    }

    /**
     * Example: deviceId 42 and language "ko" give the base URL followed by
     * "?device_id=42&language=ko".
     */
    private String buildUrl(int deviceId, String language) {
        return getBaseUrl() + String.format("?device_id=%d&language=%s", deviceId, language);
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAppId() {
        return appId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The system property "zenvitec.server" is read on every call, with a default host as
     * fallback. A later change to it alters getBaseUrl but not the URL already stored by the
     * constructor.
     */
    public String getBaseUrl() {
        return System.getProperty("zenvitec.server", "https://screen.example") + "/arcade/v2/";
    }
}
