/*
 * Carries the feed screen's setup as a Serializable object that can travel as an intent extra: the
 * unit ID, whether articles are enabled, and which classes to use for the ads adapter, articles
 * adapter, header view adapter and toolbar holder. The classes are kept only as fully qualified
 * names. Each build method call turns a name into a new instance by reflection, which needs an
 * accessible no-argument constructor. A name that cannot be loaded or instantiated is logged and
 * replaced by the matching default class. Only the header and toolbar can be switched off, by a
 * null name.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;

public class FeedConfig implements Serializable {
    /**
     * Declared explicitly so the serialized form is matched against this value rather than a
     * compiler-computed one.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = "FeedConfig";

    private final String unitId;
    private final String feedHeaderViewAdapterClassName;
    private final String adsAdapterClassName;
    private final String articlesAdapterClassName;
    private final String feedToolbarHolderClassName;
    private final boolean articlesEnabled;

    @VisibleForTesting
    FeedConfig(String unitId, Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass,
                       Class<? extends AdsAdapter> adsAdapterClass, Class<? extends ArticlesAdapter> articlesAdapterClass,
                       Class<? extends FeedToolbarHolder> feedToolbarHolderClass, boolean articlesEnabled) {
        this.unitId = unitId;
        // A null class becomes a null name. For ads and articles, a null name later falls back to
        // the default class; for header and toolbar, it means none.
        this.feedHeaderViewAdapterClassName = feedHeaderViewAdapterClass == null ? null : feedHeaderViewAdapterClass.getName();
        this.adsAdapterClassName = adsAdapterClass == null ? null : adsAdapterClass.getName();
        this.articlesAdapterClassName = articlesAdapterClass == null ? null : articlesAdapterClass.getName();
        this.feedToolbarHolderClassName = feedToolbarHolderClass == null ? null : feedToolbarHolderClass.getName();
        this.articlesEnabled = articlesEnabled;
    }

    public String getUnitId() {
        return unitId;
    }

    @NonNull
    public AdsAdapter buildAdsAdapter() {
        // Each call returns a new instance; a missing or unusable name yields a DefaultAdsAdapter.
        return buildClass(adsAdapterClassName, DefaultAdsAdapter.class);
    }

    @NonNull
    public ArticlesAdapter buildArticlesAdapter() {
        return buildClass(articlesAdapterClassName, DefaultArticlesAdapter.class);
    }

    @Nullable
    public FeedHeaderViewAdapter buildHeaderViewAdapter() {
        if (feedHeaderViewAdapterClassName == null) {
            return null;
        } else {
            // A name that is set but unusable still produces DefaultFeedHeaderViewAdapter, not
            // null: a class absent from the app is logged as not found and the default is
            // returned.
            return buildClass(feedHeaderViewAdapterClassName, DefaultFeedHeaderViewAdapter.class);
        }
    }

    @Nullable
    public FeedToolbarHolder buildFeedToolbarHolder() {
        if (feedToolbarHolderClassName == null) {
            return null;
        } else {
            return buildClass(feedToolbarHolderClassName, DefaultFeedToolbarHolder.class);
        }
    }

    public boolean isArticlesEnabled() {
        return articlesEnabled;
    }

    @NonNull
    private <T> T buildClass(String className, @NonNull Class<T> defaultClass) {
        try {
            // Class.forName throws NullPointerException for a null name, which the catch below
            // handles, so a null ads or articles name reaches the default.
            Class<?> targetClass = Class.forName(className);
            return (T) targetClass.newInstance();
        } catch (IllegalAccessException e) {
            Log.e(TAG, className + " doesn't have default constructor.", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed to instantiate " + className + ".", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + className + " is not found.", e);
        } catch (ClassCastException e) {
            Log.e(TAG, "Class " + className + " cannot be casted into the target class.", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "Class name is null", e);
        }

        // fall back to the default class if the given class cannot be instantiated
        try {
            // Reached after any caught failure above; a default that itself cannot be instantiated
            // ends in a RuntimeException.
            return defaultClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Default class cannot be initialized.");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Default class cannot be initialized.");
        }
    }

    public static class Builder {
        private String unitId;
        /**
         * Every class slot starts at its default, so build() with no setters yields the full
         * default setup with articles disabled.
         */
        private Class<? extends AdsAdapter> adsAdapterClass = DefaultAdsAdapter.class;
        private Class<? extends ArticlesAdapter> articlesAdapterClass = DefaultArticlesAdapter.class;
        private Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass = DefaultFeedHeaderViewAdapter.class;
        private Class<? extends FeedToolbarHolder> feedToolbarHolderClass = DefaultFeedToolbarHolder.class;
        private boolean articlesEnabled;

        public Builder(String unitId) {
            this.unitId = unitId;
        }

        public Builder adsAdapterClass(@NonNull Class<? extends AdsAdapter> adsAdapterClass) {
            this.adsAdapterClass = adsAdapterClass;
            return this;
        }

        public Builder articlesAdapterClass(@NonNull Class<? extends ArticlesAdapter> articlesAdapterClass) {
            this.articlesAdapterClass = articlesAdapterClass;
            return this;
        }

        /**
         * Passing null turns the header off, so buildHeaderViewAdapter then returns null.
         */
        public Builder feedHeaderViewAdapterClass(@Nullable Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass) {
            this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
            return this;
        }

        /**
         * Passing null turns the toolbar off: buildFeedToolbarHolder returns null, so FeedActivity
         * adds no toolbar view and skips the reward subscription.
         */
        public Builder feedToolbarHolderClass(@Nullable Class<? extends FeedToolbarHolder> feedToolbarHolderClass) {
            this.feedToolbarHolderClass = feedToolbarHolderClass;
            return this;
        }

        public Builder articlesEnabled(boolean enabled) {
            this.articlesEnabled = enabled;
            return this;
        }

        public FeedConfig build() {
            // Each call creates an independent FeedConfig from the builder's current values, so
            // the builder can be reused.
            return new FeedConfig(unitId, feedHeaderViewAdapterClass, adsAdapterClass, articlesAdapterClass, feedToolbarHolderClass, articlesEnabled);
        }
    }
}
