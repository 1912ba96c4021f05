package com.zenvitec.buzzscreen.sdk.feed.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Message shown in place of a list that is empty or could not be loaded.
 */
public class FeedErrorView extends TextView {

    public enum ErrorType {
        EMPTY,
        NETWORK
    }

    public FeedErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (32 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.GRAY);
    }

    public void dispatchErrorType(ErrorType errorType) {
        setText(errorType == ErrorType.NETWORK
                ? "Could not load. Check the network connection and try again."
                : "Nothing to show here yet.");
    }

    public void setMessage(String message) {
        setText(message);
    }
}
