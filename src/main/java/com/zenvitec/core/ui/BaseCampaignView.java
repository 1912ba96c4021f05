/*
 * Base FrameLayout for ad views. It holds a presenter and an inner full-size FrameLayout container
 * that is kept as a permanent child. removeView ignores the container, removeAllViews adds it back
 * and bringChildToFront keeps it above any other child. The presenter is unloaded by
 * removePresenter, which destroy calls. Adchoice requests and programmatic clicks are routed
 * through the presenter and the clickable views.
 */
package com.zenvitec.core.ui;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.core.ads.NativeAds.NativeAdContainer;
import com.zenvitec.core.ads.NativeAds.NativeAdController;
import com.zenvitec.core.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCampaignView<T extends NativeAdController> extends FrameLayout implements NativeAdContainer {

    static final String LOG_TAG = "BaseCampaignView";

    protected T presenter;
    /**
     * Created and added as a child in every constructor.
     */
    protected FrameLayout containerLayout;

    public BaseCampaignView(Context context) {
        super(context);
        containerLayout = createContainerLayout(context);
    }

    public BaseCampaignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        containerLayout = createContainerLayout(context);
    }

    public BaseCampaignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        containerLayout = createContainerLayout(context);
    }

    @CallSuper
    public void setPresenter(@NonNull T presenter) {
        // A previous presenter is not unloaded here; only removePresenter unloads one.
        this.presenter = presenter;
    }

    @CallSuper
    public void removePresenter() {
        if (presenter != null) {
            // Unloaded before the reference is cleared; a second call finds null and does nothing.
            presenter.unload();
            presenter = null;
        }
    }

    private FrameLayout createContainerLayout(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container);
        return container;
    }

    @Override
    public void removeView(View child) {
        // The container can never be removed this way; other children are removed normally.
        if (containerLayout != child) {
            super.removeView(child);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Re-adding the container after clearing keeps it present even after removeAllViews.
        super.addView(containerLayout);
    }

    @Override
    public void bringChildToFront(View child) {
        super.bringChildToFront(child);
        // Whatever child is raised, the container is raised again afterwards so it stays topmost.
        if (containerLayout != child) {
            super.bringChildToFront(containerLayout);
        }
    }

    @Override
    public void openAdchoicePage(Context context) {
        // Before a presenter is set this only logs a warning.
        if (presenter == null) {
            Logger.warn(LOG_TAG, "SetAd has not been called yet.");
            return;
        }
        presenter.attachContext(context);
    }

    /**
     * Null entries are dropped; a null or empty array gives an empty list.
     */
    protected List<View> makeViewArray(View... views) {
        List<View> viewList = new ArrayList<View>();
        if (views == null || views.length == 0) {
            return viewList;
        }
        for (View item : views) {
            if (item != null) {
                viewList.add(item);
            }
        }
        return viewList;
    }

    @Override
    public boolean performClick() {
        List<View> clickableViews = getClickableViews();
        // The last clickable view receives a synthetic tap; with none nothing happens, and the
        // click is reported as handled either way.
        if (clickableViews.size() > 0) {
            BuzzUiUtils.simulateClick(clickableViews.get(clickableViews.size() - 1));
        }
        return true;
    }

    @Override
    @CallSuper
    public void destroy() {
        removePresenter();
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }
}
