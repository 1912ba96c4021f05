package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;

/**
 * One-time hint above a feed list: icon, title, message and a button that dismisses it.
 */
public class FeedTutorialView extends LinearLayout {

    public FeedTutorialView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.view_feed_tutorial, this);
    }

    public void updateUi(int iconResId, String title, String message, OnClickListener onClickListener) {
        ((ImageView) findViewById(R.id.tutorialIcon)).setImageResource(iconResId);
        ((TextView) findViewById(R.id.tutorialTitle)).setText(title);
        ((TextView) findViewById(R.id.tutorialMessage)).setText(message);
        findViewById(R.id.tutorialButton).setOnClickListener(onClickListener);
    }
}
