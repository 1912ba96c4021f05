/*
 * Contract for arranging a campaign's ad view and an optional close view into a new ViewGroup,
 * typed by the creative it handles.
 */
package com.zenvitec.locker.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.locker.BuzzCampaign;

public interface AdLayoutGenerator<T extends Creative> {
    ViewGroup generate(Context context, ViewGroup container, BuzzCampaign buzzCampaign, View adView, @Nullable View closeView, boolean autoClose);
}
