// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): only the members this project calls.
package com.yandex.mobile.ads;

/** Only its presence is checked by the project. */
public class MobileAds {
}
