/*
 * Supplies the feed screen's toolbar: getView builds it with a back action that finishes the
 * hosting activity, a title and a fixed background, and keeps it so that onTotalRewardUpdated can
 * later show or clear the reward badge.
 */
package com.zenvitec.adhours.home.benefit;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.zenvitec.adhours.R;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedActivityToolbar;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.util.Locale;

public class BilliFeedToolbarHolder implements FeedToolbarHolder {
    /**
     * Null until getView runs, so onTotalRewardUpdated depends on getView having been called
     * first.
     */
    private FeedActivityToolbar feedToolbar;

    @Override
    public View getView(final Activity activity) {
        feedToolbar = new FeedActivityToolbar(activity);
        feedToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        feedToolbar.setTitle(activity.getString(R.string.bab_feed_title));
        feedToolbar.setBackgroundColor(Color.parseColor("#1290FF"));

        return feedToolbar;
    }

    @Override
    public void onTotalRewardUpdated(int totalReward) {
        // A total of 30 shows "+30" with the reward image; zero or a negative total clears the
        // text and hides the image.
        if(totalReward > 0){
            feedToolbar.setReward(String.format(Locale.US, "+%d", totalReward));
            feedToolbar.setRewardImageVisibility(View.VISIBLE);
        }
        else{
            feedToolbar.setReward(null);
            feedToolbar.setRewardImageVisibility(View.GONE);
        }
    }
}
