/*
 * Holds per-ad playback state, namely a consumed flag and a position. Builder.build registers the
 * state in VideoStatusManager so that another screen can find it by id.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.support.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.util.Observable;

public class VideoStatus extends Observable {

    private boolean consumed = false;
    private long position = 0;
    private final Ad ad;

    VideoStatus(@NonNull Ad ad) {
        this.ad = ad;
    }

    void markConsumed() {
        if (!consumed) {
            consumed = true;
            // Without setChanged, notifyObservers does nothing. The guard means observers hear
            // about consumption only once.
            setChanged();
            notifyObservers();
        }
    }

    public boolean isConsumed() {
        return consumed;
    }

    void setPosition(long position) {
        this.position = position;
    }

    long getPosition() {
        return position;
    }

    @NonNull
    Ad getAd() {
        return ad;
    }

    public static class Builder {
        Ad ad;

        public Builder ad(@NonNull Ad ad) {
            this.ad = ad;
            return this;
        }

        public VideoStatus build() {
            VideoStatus status = new VideoStatus(ad);
            // The manager keeps only a weak reference, so the caller must hold this status for as
            // long as its id is meant to resolve.
            VideoStatusManager.getInstance().putWeak(status.hashCode(), status);
            return status;
        }
    }

}
