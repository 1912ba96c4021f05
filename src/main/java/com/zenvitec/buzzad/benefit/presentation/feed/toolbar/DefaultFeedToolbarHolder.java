/*
 * Builds the feed toolbar for an activity, with the navigation icon finishing that activity, and
 * updates the reward shown when the total changes. getView must run before onTotalRewardUpdated,
 * which uses the toolbar field getView creates.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.Locale;

public class DefaultFeedToolbarHolder implements FeedToolbarHolder {

    private FeedActivityToolbar toolbar;

    @Override
    public View getView(final Activity activity) {
        toolbar = new FeedActivityToolbar(activity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        toolbar.setTitle("BuzzAdBenefit Feed");
        toolbar.setBackgroundColor(Color.parseColor("#1290FF"));
        return toolbar;
    }

    @Override
    public void onTotalRewardUpdated(int totalReward) {
        // A positive total such as 120 shows "+120" with the reward icon; zero or a negative total
        // clears the text and hides the icon.
        if (totalReward > 0) {
            toolbar.setReward(String.format(Locale.US, "+%d", totalReward));
            toolbar.setRewardImageVisibility(View.VISIBLE);
        } else {
            toolbar.setReward(null);
            toolbar.setRewardImageVisibility(View.GONE);
        }
    }

}
