/*
 * Links a media view with its presenter, which takes clicks and a video view and reports
 * consumption back.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import com.zenvitec.buzzad.benefit.presentation.video.VideoAdContract;

public interface MediaContract {

    interface Presenter {

        void onClicked();
        void setVideoView(VideoAdContract.View view);
    }

    interface View {

        void onConsumed();
        void setPresenter(Presenter presenter);
    }
}
