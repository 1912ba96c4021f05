// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
