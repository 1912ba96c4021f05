/*
 * Shows a feed list made of a header, native ads and articles, driven by a FeedViewModel shared at
 * activity scope. onCreateView inflates the layout, fetches the view model and subscribes to its
 * five LiveData streams. init must then run after the view exists, because it looks up the
 * RecyclerView and wires the composite FeedObjectsAdapter. load asks the view model for data for
 * the stored unit id. Data then flows from the view model's LiveData into the ads and articles
 * adapters, the error and progress views, and the header's reward. When an ad reports
 * participation, the fragment tells the view model and rebinds that ad's row.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

import java.util.List;

public class FeedFragment extends Fragment implements NativeAdView.OnNativeAdEventListener {

    private RecyclerView recyclerView;
    private View progressView;
    private View errorView;

    private FeedViewModel viewModel;

    private FeedObjectsAdapter objectsAdapter;
    private AdsAdapter adsAdapter;
    private ArticlesAdapter articlesAdapter;
    private FeedHeaderViewAdapter headerViewAdapter;
    /**
     * Set by init and read by load, so load called before init passes null to the view model.
     */
    private String unitId;

    public FeedFragment() {
    }

    /**
     * Requires onCreateView to have run, since viewModel is assigned there; results come back
     * through the observers registered in onCreateView.
     */
    public void load() {
        viewModel.load(unitId);
    }

    /**
     * Uses the default header, ads and articles adapters; a non-null header adapter means the
     * combined list has a header row.
     */
    public void init(String unitId) {
        init(unitId, new DefaultFeedHeaderViewAdapter(), new DefaultAdsAdapter(), new DefaultArticlesAdapter());
    }

    public void init(String unitId,
            FeedHeaderViewAdapter headerViewAdapter,
            AdsAdapter adsAdapter,
            ArticlesAdapter articlesAdapter) {
        this.unitId = unitId;

        this.headerViewAdapter = headerViewAdapter;
        this.adsAdapter = adsAdapter;
        this.articlesAdapter = articlesAdapter;
        objectsAdapter = new FeedObjectsAdapter(headerViewAdapter, adsAdapter, articlesAdapter);
        // getView() is only non-null after onCreateView has returned, so init must be called once
        // the view is created.
        recyclerView = getView().findViewById(R.id.feedListView);
        recyclerView.setAdapter(objectsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Registering the fragment here routes ad participation events back to onParticipated.
        adsAdapter.setOnNativeAdEventListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bz_fragment_feed, container);
        // Scoped to the activity, so fragments in the same activity share one FeedViewModel and
        // its loaded data.
        viewModel = ViewModelProviders.of(getActivity()).get(FeedViewModel.class);

        errorView = view.findViewById(R.id.feedErrorViewFrame);
        progressView = view.findViewById(R.id.progressBar);

        // Observers are bound to this fragment's lifecycle, so they deliver only while it is
        // started and are dropped when it is destroyed.
        observeNativeAds();
        observeArticles();
        observeLoading();
        observeError();
        observeTotalReward();

        return view;
    }

    private void observeNativeAds() {
        viewModel.getNativeAds().observe(this, new Observer<List<NativeAd>>() {
            @Override
            public void onChanged(@Nullable List<NativeAd> ads) {
                updateAds(ads);
            }

            public void updateAds(@Nullable List<NativeAd> ads) {
                // A null list is ignored, leaving the adapter's current ads in place.
                if (ads != null) {
                    adsAdapter.setAds(ads);
                }
            }
        });
    }

    private void observeArticles() {
        viewModel.getArticles().observe(this, new Observer<List<NativeArticle>>() {
            @Override
            public void onChanged(@Nullable List<NativeArticle> articles) {
                updateArticles(articles);
            }

            public void updateArticles(@Nullable List<NativeArticle> articles) {
                if (articles != null) {
                    articlesAdapter.setArticles(articles);
                }
            }
        });
    }

    private void observeError() {
        viewModel.getError().observe(this, new Observer<AdError>() {
            @Override
            public void onChanged(@Nullable AdError adError) {
                updateError(adError);
            }

            public void updateError(@Nullable AdError adError) {
                // Any non-null error shows the error frame; a successful load sets the error back
                // to null, which hides it again.
                errorView.setVisibility(adError == null ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void observeLoading() {
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                updateLoading(loading);
            }

            public void updateLoading(@Nullable Boolean loading) {
                progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void observeTotalReward() {
        viewModel.getTotalReward().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer totalReward) {
                updateTotalReward(totalReward);
            }

            public void updateTotalReward(@Nullable Integer totalReward) {
               // The header row, if there is one, is rebound with this total.
               objectsAdapter.setTotalReward(totalReward);
            }
        });
    }

    @Override
    public void onParticipated(@NonNull NativeAdView view, @NonNull NativeAd nativeAd) {
        // The view model recomputes the total reward first, which reaches the header through the
        // totalReward observer.
        viewModel.onParticipated(nativeAd);

        // findContainingViewHolder returns null when the view is no longer in this list, and then
        // nothing is rebound.
        AdsAdapter.NativeAdViewHolder holder = (AdsAdapter.NativeAdViewHolder) recyclerView.findContainingViewHolder(view);
        if (holder != null) {
            // Binding the same holder again with the ad refreshes that row so it reflects the
            // participated state.
            adsAdapter.onBindViewHolder(holder, nativeAd);
        }
    }

    @Override
    public void onClicked(@NonNull NativeAdView view, @NonNull NativeAd nativeAd) {

    }

    @Override
    public void onImpressed(@NonNull NativeAdView view, @NonNull NativeAd nativeAd) {

    }
}
