// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads;

public class AdRequestError {
    private final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
