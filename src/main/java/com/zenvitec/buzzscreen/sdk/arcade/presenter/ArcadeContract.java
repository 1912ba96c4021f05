package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * Contract between ArcadePresenter and the arcade screen. The presenter drives the view only
 * through these calls.
 */
public interface ArcadeContract {

    interface Presenter {
        /**
         * 아케이드를 로드합니다.
         */
        void loadArcade();
        /**
         * 광고를 로드합니다.
         */
        void loadAd();

        /**
         * 뒤로가기 버튼을 눌렀을 때의 행동을 정의합니다.
         */
        void notifyBackPress();
    }

    interface View {
        /**
         * 아케이드 페이지를 보여줍니다.
         */
        void showArcade(String url);

        /**
         * 네이티브 광고를 보여줍니다.
         */
        void showAd(Campaign campaign);
        /**
         * 광고 뷰를 감춥니다.
         */
        void hideAd();
        /**
         *  뒤로가기 버튼 두번 누르면 종료된다는 토스트를 보여줍니다.
         */
        void showToast();

        /**
         *  뒤로가기 버튼 두번 누르면 종료된다는 토스트를 감춥니다.
         */
        void cancelToast();

        /**
         * 화면을 종료합니다.
         */
        void finishView();
    }
}
