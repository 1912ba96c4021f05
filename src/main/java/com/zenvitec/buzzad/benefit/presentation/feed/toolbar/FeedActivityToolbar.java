/*
 * Custom toolbar view that inflates its own layout into itself and offers setters for the title,
 * the reward text, the reward icon's visibility and click listeners on the navigation and menu
 * icons. All three constructors chain to the full one, so the layout is inflated and the child
 * views are looked up however the toolbar is created.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

public class FeedActivityToolbar extends FrameLayout {
    private ImageView navigationImage;
    private ImageView rewardImage;
    private ImageView menuImage;
    private TextView titleText;
    private TextView rewardText;

    public FeedActivityToolbar(Context context) {
        this(context, null);
    }

    public FeedActivityToolbar(Context context, @Nullable AttributeSet atts) {
        this(context, atts, 0);
    }

    public FeedActivityToolbar(Context context, @Nullable AttributeSet atts, int style) {
        super(context, atts, style);

        // Inflating with this as the root attaches the layout's children directly to the toolbar,
        // and the lookups below depend on it; a missing id leaves its field null.
        inflate(context, R.layout.bz_view_feed_activity_toolbar, this);

        navigationImage = findViewById(R.id.imageNavigation);
        rewardImage = findViewById(R.id.imageReward);
        menuImage = findViewById(R.id.imageMenu);
        titleText = findViewById(R.id.textTitle);
        rewardText = findViewById(R.id.textReward);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Passing null clears the text, as DefaultFeedToolbarHolder does for a total of zero or less.
     */
    public void setReward(String reward) {
        rewardText.setText(reward);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setRewardImageVisibility(int visibility) {
        rewardImage.setVisibility(visibility);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigationImage.setOnClickListener(listener);
    }

    public void setMenuOnClickListener(View.OnClickListener listener) {
        menuImage.setOnClickListener(listener);
    }
}
