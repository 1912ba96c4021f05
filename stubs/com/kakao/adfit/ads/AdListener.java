// Stand-in for the Kakao AdFit SDK (not served by any registry): only the members this project calls.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
