package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;
import android.view.View;

/**
 * Supplies the feed activity's toolbar. Implementations are built by reflection, so they need a
 * public no-argument constructor.
 */
public interface FeedToolbarHolder {
    View getView(Activity activity);

    void onTotalRewardUpdated(int totalReward);
}
