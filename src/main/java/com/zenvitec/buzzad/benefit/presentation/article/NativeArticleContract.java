/*
 * Pairs a presenter that takes impression and click events with a view that hears of recorded
 * impressions.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

public interface NativeArticleContract {
    interface Presenter {
        void onImpressed();
        void onClicked();
    }

    interface View {
        void onImpressed();
    }
}
