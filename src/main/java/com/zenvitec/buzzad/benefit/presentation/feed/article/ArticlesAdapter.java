/*
 * Base RecyclerView adapter for a list of native articles. The position-based bind fetches the
 * article from the stored list, passes it to the subclass's article-level bind, then registers the
 * adapter as the row's NativeArticleView event listener. Impression and click callbacks do nothing
 * here, so subclasses override them, calling super.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticlesAdapter<T extends ArticlesAdapter.ArticleViewHolder>
        extends RecyclerView.Adapter<T>
        implements NativeArticleView.OnNativeArticleEventListener {

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private, so only classes in this package can build holders.
         */
        ArticleViewHolder(NativeArticleView nativeArticleView) {
            super(nativeArticleView);
        }
    }

    /**
     * Empty until setArticles is called, so the count starts at 0.
     */
    private List<NativeArticle> articles = new ArrayList<NativeArticle>();

    /**
     * The cast relies on holders wrapping a NativeArticleView, the only type the holder
     * constructor takes.
     */
    @Override
    public void onBindViewHolder(T holder, int position) {
        onBindViewHolder(holder, articles.get(position));
        ((NativeArticleView)holder.itemView).addOnNativeArticleEventListener(this);
    }

    public abstract void onBindViewHolder(ArticleViewHolder holder, NativeArticle Article);

    /**
     * Keeps the given list itself; notifyDataSetChanged rebinds all visible rows.
     */
    public final void setArticles(@NonNull List<NativeArticle> articles) {
        this.articles = articles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @CallSuper
    @Override
    public void onImpressed(@NonNull NativeArticleView nativeArticleView, @NonNull NativeArticle nativeArticle) {

    }

    @CallSuper
    @Override
    public void onClicked(@NonNull NativeArticleView nativeArticleView, @NonNull NativeArticle nativeArticle) {

    }
}
