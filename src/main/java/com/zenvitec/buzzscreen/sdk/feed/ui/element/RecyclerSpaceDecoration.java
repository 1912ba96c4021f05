package com.zenvitec.buzzscreen.sdk.feed.ui.element;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical gap between the rows of a list, optionally also above the first row and below the last.
 */
public class RecyclerSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean spaceBeforeFirst;
    private final boolean spaceAfterLast;

    public RecyclerSpaceDecoration(int space, boolean spaceBeforeFirst, boolean spaceAfterLast) {
        this.space = space;
        this.spaceBeforeFirst = spaceBeforeFirst;
        this.spaceAfterLast = spaceAfterLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.top = position > 0 || spaceBeforeFirst ? space : 0;
        outRect.bottom = spaceAfterLast && position == state.getItemCount() - 1 ? space : 0;
    }
}
