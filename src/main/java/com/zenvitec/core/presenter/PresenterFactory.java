/*
 * Chooses the presenter class for a campaign from its creative's integration type and returns it
 * in INIT state, so callers must run setEventListener before setContainer.
 */
package com.zenvitec.core.presenter;

import android.content.Context;

import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Campaign;
import com.zenvitec.core.model.object.Creative;

/**
 * Factory Class which returns {@link BasePresenter} implementation defined by {@link Creative.IntegrationType}
 */
public class PresenterFactory {
    static final String TAG = "b";

    public static BasePresenter<? extends Creative> create(Context context, Campaign campaign)
            throws SdkException {
        BasePresenter<? extends Creative> presenter;
        // Each presenter constructor casts campaign.getCreative() to its own creative class, so a
        // branch whose class does not match the creative throws ClassCastException.
        switch (campaign.getCreative().getType()) {
            case BANNER:
                presenter = new ImagePresenter(context, campaign);
                break;
            case NATIVE:
                presenter = new NativePresenter(context, campaign);
                break;
            case JS:
            case WEB:
                presenter = new WebPresenter(context, campaign);
                break;
            case SDK:
                presenter = new SdkPresenter(context, campaign);
                break;
            default:
                // Any other type gets a NativePresenter flagged as fallback, which isFallback then
                // reports.
                presenter = new NativePresenter(context, campaign, true);
                break;
        }
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "getPresenter() " + presenter.getClass().getSimpleName());
        }
        return presenter;
    }
}
