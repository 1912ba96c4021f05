/*
 * A FrameLayout that binds a NativeAd to a MediaView, tracks impressions and clicks, and passes
 * impression, participation and click events to registered listeners. Setting the ad rebuilds the
 * ad presenter and the media presenter and sets up or resets the impression tracker. Setting the
 * media view moves the shared media listener and rebuilds the media presenter, so either call
 * order works once both are set. The impression tracker and media consumption both go through
 * NativeAdPresenter, which calls back onImpressed or onParticipated here. Clicks from clickable
 * views and from the media view share handleClick.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker;
import com.zenvitec.buzzad.benefit.presentation.media.MediaContract;
import com.zenvitec.buzzad.benefit.presentation.media.MediaPresenter;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.video.DirectVideoAdPresenter;
import com.zenvitec.buzzad.benefit.presentation.video.VideoStatus;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class NativeAdView extends FrameLayout implements NativeAdContract.View {
    private NativeAd nativeAd;
    private MediaView mediaView;
    private ImpressionTracker impressionTracker;

    private NativeAdContract.Presenter presenter;
    private MediaContract.Presenter mediaPresenter;

    /**
     * Created on first use and then reused, so the same instance can be removed from an old
     * MediaView and added to a new one.
     */
    private MediaView.OnMediaEventListener mediaEventListener;
    /**
     * Remembers only the listener given to the deprecated setter, so the next call can swap it
     * out. That listener is also a member of listeners.
     */
    private OnNativeAdEventListener eventListener;

    /**
     * Because this is a HashSet, adding the same listener twice registers it once, and the
     * callback order is undefined.
     */
    private final Set<OnNativeAdEventListener> listeners = new HashSet<>();

    public NativeAdView(@NonNull Context context) {
        this(context, null);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnNativeAdEventListener {
        void onImpressed(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd);
        void onParticipated(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd);
        void onClicked(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd);
    }

    /**
     * Sets {@link OnNativeAdEventListener} to this widget.
     * If {@code listener} is {@code null}, the old {@link OnNativeAdEventListener} will be removed.
     * @param listener A {@link OnNativeAdEventListener} object to register. {@code null} allowed.
     * @deprecated Use {@link #addOnNativeAdEventListener(OnNativeAdEventListener)} instead.
     */
    @Deprecated
    public void setOnNativeAdEventListener(OnNativeAdEventListener listener) {
        // Removing the previous one first makes the deprecated setter act as a single slot on top
        // of the set. It also removes that listener if it was added through
        // addOnNativeAdEventListener.
        if (eventListener != null) {
            removeOnNativeAdEventListener(eventListener);
        }

        this.eventListener = listener;
        if (listener != null) {
            addOnNativeAdEventListener(listener);
        }
    }

    /**
     * Adds {@link OnNativeAdEventListener}.
     * The {@link OnNativeAdEventListener} will be called back when its source {@link NativeAdView} has new events.
     * @param listener A {@link OnNativeAdEventListener} object to register.
     */
    public void addOnNativeAdEventListener(OnNativeAdEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes {@link OnNativeAdEventListener}.
     * @param listener The {@link OnNativeAdEventListener} object to remove.
     */
    public void removeOnNativeAdEventListener(OnNativeAdEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sets {@link NativeAd} as the data source of this widget.
     * @param ad A {@link NativeAd} object.
     */
    public void setNativeAd(NativeAd ad) {
        // Passing the same instance does nothing, so the tracker is not reset and the presenters
        // keep their state. Passing null clears both presenters, but the tracker is still created
        // or reset.
        if (nativeAd != ad) {
            nativeAd = ad;
            updatePresenter();
            updateMediaPresenter();
            updateImpressionTracker();
        }
    }

    /**
     * Sets {@link MediaView} to this widget.
     * @param view A {@link MediaView} object.
     */
    public void setMediaView(MediaView view) {
        if (mediaView != view) {
            if (mediaEventListener == null) {
                mediaEventListener = createMediaEventListener();
            }

            if (mediaView != null) {
                // Detaching from the previous MediaView stops its consumption and click events
                // from reaching this view.
                mediaView.removeOnMediaEventListener(mediaEventListener);
            }

            mediaView = view;
            mediaView.addOnMediaEventListener(mediaEventListener);
            // The new MediaView gets a media presenter only if an ad is already set. Otherwise
            // setNativeAd builds it later.
            updateMediaPresenter();
        }
    }

    private void updatePresenter() {
        if (nativeAd != null) {
            presenter = createPresenter();
        } else {
            presenter = null;
            mediaPresenter = null;
        }
    }

    private void updateMediaPresenter() {
        if ((nativeAd != null) && (mediaView != null)) {
            mediaPresenter = createMediaPresenter();
            mediaView.setPresenter(mediaPresenter);
        } else {
            mediaPresenter = null;
        }
    }

    /**
     * The tracker is created for the first ad. Later ad changes reset that tracker instead of
     * building another one.
     */
    private void updateImpressionTracker() {
        if (impressionTracker == null) {
            impressionTracker = createImpressionTracker();
        } else {
            impressionTracker.reset();
        }
    }

    /**
     * Sets clickable {@link View} list.
     * Following these {@link View}s' click events will be tracked.
     * @param views A collection of {@link View}.
     */
    public void setClickableViews(Collection<View> views) {
        // Replaces each view's existing click listener. Views passed in earlier calls keep
        // forwarding their clicks here.
        for(View view: views) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick();
                }
            });
        }
    }

    /**
     * Runs only when onClickEvent allows it. The media presenter hears of the click first, then
     * each listener.
     */
    private void handleClick() {
        if (onClickEvent()) {
            if (mediaPresenter != null) {
                mediaPresenter.onClicked();
            }

            for(OnNativeAdEventListener listener: listeners) {
                listener.onClicked(this, nativeAd);
            }
        }
    }

    @Override
    public void onImpressed() {
        // NativeAdPresenter calls this after marking the ad, so listeners already see
        // isImpressed() return true.
        for(OnNativeAdEventListener listener: listeners) {
            listener.onImpressed(this, nativeAd);
        }
    }

    @Override
    public void onParticipated() {
        for(OnNativeAdEventListener listener: listeners) {
            listener.onParticipated(this, nativeAd);
        }
    }

    @VisibleForTesting
    ImpressionTracker createImpressionTracker() {
        // The callback reads presenter when it fires, not when it was created. After
        // setNativeAd(null) impressions are dropped, and after a new ad they go to that ad's
        // presenter.
        return new ImpressionTracker(this, new ImpressionTracker.OnImpressListener() {
            @Override
            public void onImpress(View view) {
                if (presenter != null) {
                    presenter.onImpressed();
                }
            }
        });
    }

    @VisibleForTesting
    NativeAdContract.Presenter createPresenter() {
        // Each presenter gets its own CampaignInteractor, built from the shared core's request
        // queue and launcher.
        BuzzAdBenefitCore core = BuzzAdBenefit.getInstance().getCore();
        CampaignInteractor interactor = new CampaignInteractor(getContext(), core.getRequestQueue(), BuzzAdBenefit.getInstance().getLauncher());
        return new NativeAdPresenter(this, nativeAd, interactor);
    }

    @VisibleForTesting
    MediaContract.Presenter createMediaPresenter() {
        BuzzAdBenefitCore core = BuzzAdBenefit.getInstance().getCore();
        CampaignInteractor interactor = new CampaignInteractor(getContext(), core.getRequestQueue(), BuzzAdBenefit.getInstance().getLauncher());
        DirectVideoAdPresenter videoAdPresenter = null;
        // Only video creatives get a DirectVideoAdPresenter, built from the ad's metadata and a
        // VideoStatus for the ad. Every other type passes null to MediaPresenter.
        if (Creative.Type.VIDEO.equals(nativeAd.getAd().getCreative().getType())) {
            VideoStatus videoStatus = new VideoStatus.Builder()
                    .ad(nativeAd.getAd())
                    .build();
            videoAdPresenter = new DirectVideoAdPresenter(getContext(),
                    nativeAd.getMetaData(),
                    core.getRequestQueue(),
                    core.getUserProfile(),
                    core.getUserPreferences(),
                    videoStatus);
        }

        return new MediaPresenter(mediaView, nativeAd, interactor, core.getUserProfile(), getContext().getPackageName(), videoAdPresenter);
    }

    @VisibleForTesting
    MediaView.OnMediaEventListener createMediaEventListener() {
        return new MediaView.OnMediaEventListener() {
            @Override
            public void onConsumed(@NonNull MediaView adView) {
                // Consuming the media counts as participation. It goes through the presenter,
                // which marks the ad and then calls onParticipated here.
                if (presenter != null) {
                    presenter.onParticipated();
                }
            }

            @Override
            public void onClicked(@NonNull MediaView adView) {
                // Media clicks take the same path as clicks on the clickable views, including the
                // onClickEvent check.
                handleClick();
            }
        };
    }

    /**
     * The default lets every click through. A subclass can return false to stop both the media
     * presenter and the listeners from hearing of a click.
     */
    protected boolean onClickEvent() {
        return true;
    }
}
