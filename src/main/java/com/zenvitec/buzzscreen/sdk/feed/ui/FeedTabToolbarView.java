package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;

/**
 * Toolbar of a feed tab: the tab's icon and title, and a button that closes the feed.
 */
public class FeedTabToolbarView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView dismissView;

    public FeedTabToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_feed_tab_toolbar, this);
        iconView = findViewById(R.id.toolbarIcon);
        titleView = findViewById(R.id.toolbarTitle);
        dismissView = findViewById(R.id.toolbarDismiss);
    }

    public void updateUi(int iconResId, String title) {
        iconView.setImageResource(iconResId);
        titleView.setText(title);
    }

    public void setDismissOnClickListener(OnClickListener listener) {
        dismissView.setOnClickListener(listener);
    }
}
