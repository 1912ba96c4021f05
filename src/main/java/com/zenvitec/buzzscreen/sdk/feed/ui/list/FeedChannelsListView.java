package com.zenvitec.buzzscreen.sdk.feed.ui.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetContentChannelsResponse;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.ui.FeedPageView;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedImageLoader;

import java.util.ArrayList;

/**
 * Channels of one category. Tapping a channel opens its page.
 */
public class FeedChannelsListView extends FeedPageView {
    private final RecyclerView recycler;

    public FeedChannelsListView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_channels);
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        setContent(recycler);
    }

    public void prepareData(ContentCategory category) {
        setTitle(category.getTranslation());
        FeedHttpRequest.getHttpTaskBuilder(getContext(), FeedHttpRequest.Path.ContentChannels)
                .addParam(FeedHttpRequest.KEY_CATEGORY_ID, category.getId())
                .build()
                .get(GetContentChannelsResponse.class, new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object parsedResponse, String response) {
                        ArrayList<ContentChannel> channels = ((GetContentChannelsResponse) parsedResponse).getChannels();
                        if (channels == null || channels.isEmpty()) {
                            showError(FeedErrorView.ErrorType.EMPTY);
                        } else {
                            recycler.setAdapter(new ChannelAdapter(channels));
                        }
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable) {
                        showError(FeedErrorView.ErrorType.NETWORK);
                    }
                });
    }

    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<ContentChannel> channels;

        ChannelAdapter(ArrayList<ContentChannel> channels) {
            this.channels = channels;
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_feed_channel_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ContentChannel channel = channels.get(position);
            FeedImageLoader.getInstance().displayImage(channel.getIconUrl(),
                    (ImageView) holder.itemView.findViewById(R.id.channelIcon));
            ((TextView) holder.itemView.findViewById(R.id.channelName)).setText(channel.getName());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFeed().showChannelPage(v, channel);
                }
            });
        }
    }
}
