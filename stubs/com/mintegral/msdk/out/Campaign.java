// Stand-in for the Mintegral SDK (not served by any registry): only the members this project calls.
package com.mintegral.msdk.out;

/** A plain campaign: app name, description and call to action; no icon or image. */
public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String adCall;

    public Campaign(String appName, String appDesc, String adCall) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }
}
