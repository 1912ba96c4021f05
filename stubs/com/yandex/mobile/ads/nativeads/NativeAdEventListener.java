// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads.nativeads;

/** The project implements the short method names of an obfuscated SDK build; b() is the click. */
public interface NativeAdEventListener {
    void a();

    void b();

    void c();
}
