// Stand-in for the Altamob SDK com.mobi.sdk (not served by any registry): only the members this project calls.
package com.mobi.sdk;

import java.util.List;

public interface NativedADListener {
    void onClicked(AD ad, String placementId);

    void onShowed(AD ad, String placementId);

    void onAdLoaded(List<AD> ads, String placementId);

    void onError(ADError error, String placementId);
}
