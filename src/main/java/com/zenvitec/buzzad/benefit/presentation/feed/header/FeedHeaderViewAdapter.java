/*
 * Contract for the feed header view: onCreateView builds it and onBindView fills it from an int
 * value.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public interface FeedHeaderViewAdapter {
    @NonNull
    View onCreateView(Context context, ViewGroup viewGroup);

    void onBindView(View view, int index);
}
