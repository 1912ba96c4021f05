// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads.nativeads;

/** Plain assets: title, body and call to action; no age rating and no warning. */
public class NativeAdAssets {
    private final String title;
    private final String body;
    private final String callToAction;

    public NativeAdAssets(String title, String body, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAge() {
        return null;
    }

    public String getWarning() {
        return null;
    }
}
