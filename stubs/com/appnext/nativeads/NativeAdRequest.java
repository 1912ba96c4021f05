// Stand-in for the Appnext SDK (not served by any registry): only the members this project calls.
package com.appnext.nativeads;

/** The plain ad is always static and never cached, so the settings change nothing. */
public class NativeAdRequest {
    public enum CachingPolicy {
        STATIC_ONLY
    }

    public enum CreativeType {
        STATIC_ONLY
    }

    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        return this;
    }
}
