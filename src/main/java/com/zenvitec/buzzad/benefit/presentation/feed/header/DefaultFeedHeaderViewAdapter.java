/*
 * Default header adapter: inflates the feed header layout and, on bind, shows or hides a reward
 * line depending on the int passed in.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

public class DefaultFeedHeaderViewAdapter implements FeedHeaderViewAdapter {

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the caller adds the view to its parent.
        View view = inflater.inflate(R.layout.bz_view_feed_header, viewGroup, false);
        return view;
    }

    @Override
    public void onBindView(View view, int index) {
        View rewardLayout = view.findViewById(R.id.rewardLayout);
        // index 0 hides the reward layout. Any other value shows it and fills the string's
        // placeholder, so 300 puts 300 into the reward text.
        if (index == 0) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
            TextView rewardText = view.findViewById(R.id.rewardText);
            rewardText.setText(view.getContext().getString(R.string.bz_feed_header_view_reward_text, index));
        }
    }
}
