package com.zenvitec.buzzad.nativead;

import com.zenvitec.core.presenter.BasePresenter;
import com.zenvitec.core.presenter.NativeContent;

/**
 * One filled native ad. Its impression and click reach the request's AdListener, and the
 * impression is also logged as viewed.
 */
public class Ad {
    private final NativeContent content;

    Ad(NativeContent content, final AdListener listener, final RequestLog requestLog) {
        this.content = content;
        content.getPresenter().setListener(new BasePresenter.Listener() {
            @Override
            public void onImpression(BasePresenter presenter) {
                requestLog.markViewed();
                if (listener != null) {
                    listener.onImpressed(Ad.this);
                }
            }

            @Override
            public void onClick(BasePresenter presenter) {
                if (listener != null) {
                    listener.onClick(Ad.this);
                }
            }
        });
    }

    NativeContent getContent() {
        return content;
    }

    public String getCallToAction() {
        return content.getCallToAction();
    }

    public void destroy() {
        content.getPresenter().destroy();
    }
}
