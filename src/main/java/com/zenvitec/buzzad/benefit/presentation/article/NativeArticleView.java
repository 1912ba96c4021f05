/*
 * A layout that shows one NativeArticle and forwards its impressions and clicks. setNativeArticle
 * creates a NativeArticlePresenter and starts or resets an ImpressionTracker on this view. The
 * tracker's callback goes to the presenter, which reports the impression once and then calls back
 * onImpressed to fan out to the listeners. Clicks on views given to setClickableViews go to the
 * presenter first, then to every listener. Before an article is set, the presenter is null, so
 * events reach only the listeners.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class NativeArticleView extends LinearLayout implements NativeArticleContract.View {
    /**
     * A HashSet, so adding the same listener twice has no effect, and the notification order is
     * unspecified.
     */
    private final Set<OnNativeArticleEventListener> listeners = new HashSet<>();
    private NativeArticle nativeArticle;
    private NativeArticleContract.Presenter presenter;
    private ImpressionTracker impressionTracker;

    public NativeArticleView(@NonNull Context context) {
        super(context);
    }

    public NativeArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeArticleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnNativeArticleEventListener(OnNativeArticleEventListener listener) {
        listeners.add(listener);
    }

    public void removeOnNativeArticleEventListener(OnNativeArticleEventListener listener) {
        listeners.remove(listener);
    }

    public void setClickableViews(Collection<View> clickableViews) {
        for (View clickableView : clickableViews) {
            // This replaces any click listener the view already had. Views passed in again simply
            // get a new listener.
            clickableView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subclasses can override onClickEvent to return false, which swallows the
                    // click: it then reaches neither the presenter nor the listeners.
                    if (onClickEvent()) {
                        notifyClicked();
                    }
                }
            });
        }
    }

    public void setNativeArticle(@NonNull NativeArticle nativeArticle) {
        // The check compares references. Setting the same instance again keeps the current
        // presenter and tracker, while an equal but distinct instance rebuilds them.
        if (this.nativeArticle == nativeArticle) return;

        this.nativeArticle = nativeArticle;
        // The presenter is created before the tracker is set up or reset, so any impression
        // callback after this point reaches the presenter for the new article.
        presenter = createPresenter();
        setupImpressionTracker();
    }

    @Override
    public void onImpressed() {
        for (OnNativeArticleEventListener listener : listeners) {
            listener.onImpressed(this, nativeArticle);
        }
    }

    @VisibleForTesting
    NativeArticleContract.Presenter createPresenter() {
        // Builds the interactor from the SDK core's request queue and the SDK's Launcher. Tests
        // can override this method to inject a different presenter.
        BuzzAdBenefitCore core = BuzzAdBenefit.getInstance().getCore();
        CampaignInteractor interactor = new CampaignInteractor(getContext(), core.getRequestQueue(), BuzzAdBenefit.getInstance().getLauncher());
        return new NativeArticlePresenter(this, nativeArticle, interactor, getContext().getPackageName());
    }

    private void notifyClicked() {
        // The presenter runs before the listeners, so the URL is opened before listeners hear of
        // the click.
        if (presenter != null) {
            presenter.onClicked();
        }
        for (OnNativeArticleEventListener listener : listeners) {
            listener.onClicked(this, nativeArticle);
        }
    }

    private void setupImpressionTracker() {
        // The tracker is created once per view and reset for each later article, instead of being
        // replaced.
        if (impressionTracker == null) {
            impressionTracker = createImpressionTracker();
        } else {
            impressionTracker.reset();
        }
    }

    private ImpressionTracker createImpressionTracker() {
        return new ImpressionTracker(this, new ImpressionTracker.OnImpressListener() {
            @Override
            public void onImpress(View view) {
                // The guard covers a tracker callback that arrives while no presenter exists.
                if (presenter != null) {
                    presenter.onImpressed();
                }
            }
        });
    }

    /**
     * A hook for subclasses; returning false suppresses click handling.
     */
    protected boolean onClickEvent() {
        return true;
    }

    public interface OnNativeArticleEventListener {
        void onImpressed(@NonNull NativeArticleView view, @NonNull NativeArticle nativeArticle);
        void onClicked(@NonNull NativeArticleView view, @NonNull NativeArticle nativeArticle);
    }
}
