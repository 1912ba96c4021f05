/*
 * Pairs the view and presenter callbacks for the two ad events, impression and participation.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

public interface NativeAdContract {
    interface View {
        void onImpressed();
        void onParticipated();
    }

    interface Presenter {
        void onImpressed();
        void onParticipated();
    }
}
