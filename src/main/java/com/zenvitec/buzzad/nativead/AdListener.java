package com.zenvitec.buzzad.nativead;

import com.zenvitec.buzzad.BuzzAdError;

public interface AdListener {
    void onError(BuzzAdError error);

    void onAdLoaded(Ad ad);

    void onImpressed(Ad ad);

    void onClick(Ad ad);
}
