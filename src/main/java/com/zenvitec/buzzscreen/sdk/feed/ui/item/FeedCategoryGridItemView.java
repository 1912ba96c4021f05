package com.zenvitec.buzzscreen.sdk.feed.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedImageLoader;

/**
 * One tile of the explore grid: the category's icon over its name.
 */
public class FeedCategoryGridItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    public FeedCategoryGridItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_feed_category_grid_item, this);
        iconView = findViewById(R.id.categoryIcon);
        nameView = findViewById(R.id.categoryName);
    }

    public void dispatchViews(ContentCategory category) {
        FeedImageLoader.getInstance().displayImage(category.getIconUrl(), iconView);
        nameView.setText(category.getTranslation());
    }
}
