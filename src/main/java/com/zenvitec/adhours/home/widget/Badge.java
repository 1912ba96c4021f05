/*
 * Wraps a small, bold, centred white-text TextView that shows an integer count. The view is built
 * once in the constructor and handed out through getView, and the count is also kept as a plain
 * field.
 */
package com.zenvitec.adhours.home.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvitec.adhours.R;

public class Badge {
    private int count;
    private TextView view;

    public Badge(Context context, int count) {
        this.count = count;

        view = new TextView(context);
        view.setText(Integer.toString(count));
        view.setBackgroundResource(R.drawable.badge);
        view.setTextColor(context.getResources().getColor(R.color.white));
        view.setGravity(Gravity.CENTER);
        // Leaves the extra top and bottom font padding out of the badge, so the digits sit centred
        // in the drawable.
        view.setIncludeFontPadding(false);
        view.setTypeface(null, Typeface.BOLD);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public TextView getView() { return view; }
    public int getCount() { return count; }

    public void setCount(int count) {
        this.count = count;
    }
}
