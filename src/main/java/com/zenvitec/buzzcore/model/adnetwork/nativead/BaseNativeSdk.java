package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.Arrays;

/**
 * Shared state for native ad adapters: the load flag, lock-screen flag, click tracker and the two
 * filter results.
 */
public abstract class BaseNativeSdk implements NativeSdkInterface {
    private static final String tag = BaseNativeSdk.class.getName();
    protected Context context;
    protected CreativeSdk creative;
    protected boolean loaded = false;
    protected boolean isLockScreen = false;
    protected ClickTrackerDelegator clickTrackerDelegator;
    /**
     * Boxed so null can mean "not filtered yet". Both stay null until the first successful load.
     */
    private Boolean filteredByKeywords = null;
    private Boolean filteredByUser = null;

    public BaseNativeSdk(Context context, CreativeSdk creative) {
        this.context = context;
        this.creative = creative;
    }

    /**
     * loaded is set first because subclass getters return "" while it is false, and filterByUser
     * inspects this ad. The listener is told of success only after both filters have run.
     */
    protected void onLoadSuccess(OnLoadedListener eventListener, String... textFields) {
        loaded = true;
        filterByKeywords(textFields);
        filterByUser();

        if(eventListener != null) {
            eventListener.onSuccess();
        }
    }

    protected void onLoadError(OnLoadedListener eventListener, Throwable error) {
        this.loaded = false;

        if(eventListener != null) {
            if(error == null) {
                // The listener always receives a non-null error.
                error = new IllegalStateException(ErrorMessage.LOAD_FAILURE);
            }
            eventListener.onFailure(error);
        }
    }

    public boolean canDisplay() {
        // True only after a successful load in which both filters ran and neither matched. A null
        // filter result counts as not displayable.
        return loaded && filteredByKeywords == Boolean.FALSE && filteredByUser == Boolean.FALSE;
    }

    private void filterByKeywords(String... textFields) {
        filteredByKeywords = CampaignFilter.containsFilteringWords(textFields);
        if(filteredByKeywords) {
            LogHelper.d(tag, "Filtered out by keywords : " + Arrays.toString(textFields));
        }
    }

    private void filterByUser() {
        CampaignFilter campaignFilter = new CampaignFilter(context);
        filteredByUser = campaignFilter.isNativeAdFilteredOut(this);

        if(filteredByUser) {
            LogHelper.d(tag, "Filtered out by user : " + this.getTitle());
        }
    }

    public interface ErrorMessage {
        String LOAD_FAILURE = "BaseNativeSdk: load failure";
        String NO_FILL = "BaseNativeSdk: no fill";
    }

    @Override
    public String getAdchoiceUrl() {
        return null;
    }

    @Override
    public View getAdchoiceView() {
        return null;
    }

    @Override
    public int getSponsoredIconResourceId() {
        return 0;
    }

    public ViewGroup getWrapperView() {
        return null;
    }

    public boolean isCoverNeededOnWrapperView() {
        return false;
    }

    @Override
    public void impression() {
    }

    public void setLockScreen(boolean isLockScreen) {
        this.isLockScreen = isLockScreen;
    }

    public void setClickTrackerDelegator(ClickTrackerDelegator clickTrackerDelegator) {
        this.clickTrackerDelegator = clickTrackerDelegator;
    }
}
