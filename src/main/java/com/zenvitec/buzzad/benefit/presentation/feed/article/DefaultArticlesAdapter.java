/*
 * Default article adapter that inflates a feed-article layout per row and fills the media, title,
 * relative timestamp, channel name and icon from the article. The media error listener is attached
 * once when the row view is created, not on each bind. The whole row is then registered as the
 * only clickable view. Views missing from the layout are skipped by null checks.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzscreen.sdk.feed.model.object.ContentChannel;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;

public class DefaultArticlesAdapter extends ArticlesAdapter<ArticlesAdapter.ArticleViewHolder> {

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false since RecyclerView adds the row; the layout's root must be a
        // NativeArticleView for the cast.
        NativeArticleView view = (NativeArticleView)inflater.inflate(R.layout.bz_view_feed_article, parent, false);
        MediaView mediaView = view.findViewById(R.id.mediaView);
        // Creation runs once per row view, so adding the listener here keeps rebinds from stacking
        // listeners; only errors with a message show a short toast.
        if (mediaView != null) {
            mediaView.addOnMediaErrorListener(new MediaView.OnMediaErrorListener() {
                @Override
                public void onVideoError(@NonNull MediaView mediaView, @NonNull VideoErrorStatus errorStatus, @Nullable String errorMessage) {
                    if (errorMessage != null) {
                        Toast.makeText(mediaView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, NativeArticle nativeArticle) {
        // Article Mapping
        Article article = nativeArticle.getArticle();

        NativeArticleView nativeArticleView = (NativeArticleView)holder.itemView;

        TextView textTitle = nativeArticleView.findViewById(R.id.textTitle);
        MediaView mediaView = nativeArticleView.findViewById(R.id.mediaView);
        TextView textTimestamp = nativeArticleView.findViewById(R.id.textTimestamp);
        TextView textChannel = nativeArticleView.findViewById(R.id.textChannel);
        ImageView imageIcon = nativeArticleView.findViewById(R.id.imageIcon);

        if (mediaView != null) {
            mediaView.setCreative(article.getCreative());
        }

        if (textTitle != null) {
            textTitle.setText(article.getTitle());
        }

        if (textTimestamp != null) {
            // The creation time is multiplied by 1000 to turn seconds into the milliseconds
            // DateUtils expects; a value 60 seconds before now reads like "1 minute ago".
            textTimestamp.setText(DateUtils.getRelativeTimeSpanString(article.getCreatedAt() * 1000L).toString());
        }

        // With a channel, its name and icon are shown. Without one, the article's own icon is used
        // and the channel text is left as it was. Both happen only when the icon view exists.
        if (imageIcon != null) {
            ContentChannel channel = article.getChannel();
            if (channel != null) {
                if (textChannel != null) {
                    textChannel.setText(channel.getName());
                }
                ImageLoader.getInstance().displayImage(channel.getIconUrl(), imageIcon);
            } else {
                ImageLoader.getInstance().displayImage(article.getIconUrl(), imageIcon);
            }
        }

        nativeArticleView.setNativeArticle(nativeArticle);
        // Passes the row itself as the only clickable view.
        nativeArticleView.setClickableViews(Collections.singleton(nativeArticleView));
    }

}
