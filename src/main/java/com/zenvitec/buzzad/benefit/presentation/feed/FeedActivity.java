/*
 * Hosts the feed screen. It reads a unit ID and a FeedConfig from the launching intent, builds the
 * toolbar and view model from the config, starts tracking, and then initializes and loads the feed
 * fragment declared in the layout. The unit ID comes from the EXTRA_UNIT_ID extra, or else from
 * the unit_id query parameter of the intent's data URI; without one, onCreate throws. The config
 * comes from the EXTRA_CONFIG extra or, when that is absent or not a FeedConfig, is built with the
 * builder's defaults.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.bi.BI;
import com.zenvitec.buzzad.benefit.presentation.bi.ActivityEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.util.HashMap;
import java.util.Map;

public class FeedActivity extends AppCompatActivity {
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_UNIT_ID";
    public static final String EXTRA_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_CONFIG";
    public static final String EXTRA_REFERRER = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_REFERRER";

    private FeedViewModel viewModel;
    private FeedToolbarHolder toolbarHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bz_activity_feed);

        String unitId = getUnitIdFromIntent();
        // Both null and empty strings stop creation with a RuntimeException.
        if (TextUtils.isEmpty(unitId)) {
            throw new RuntimeException("Unit ID should be set for FeedActivity.");
        }

        FeedConfig config = getConfigFromIntent();

        // The toolbar must be set up before the view model, because setupViewModel subscribes to
        // the total reward only when a toolbar holder exists.
        setupToolbar(config);
        setupViewModel(config);
        trackSession(unitId);
        trackShow(unitId);

        // The fragment comes from the layout; if none is found, init and load are skipped. init
        // receives fresh adapter instances built from the config and runs before load.
        FeedFragment fragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);
        if (fragment != null) {
            fragment.init(unitId, config.buildHeaderViewAdapter(), config.buildAdsAdapter(), config.buildArticlesAdapter());
            fragment.load();
        }
    }

    private void setupToolbar(FeedConfig config) {
        toolbarHolder = config.buildFeedToolbarHolder();
        // A config whose toolbar class is null returns no holder, and the toolbar layout is left
        // untouched.
        if (toolbarHolder != null) {
            ViewGroup toolbarLayout = findViewById(R.id.toolbar_layout);
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarLayout.addView(toolbarHolder.getView(this));
        }
    }

    private void setupViewModel(FeedConfig config) {
        viewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        viewModel.setArticlesEnabled(config.isArticlesEnabled());

        if (toolbarHolder != null) {
            // The observer is bound to this activity's lifecycle, so the toolbar gets reward
            // updates only while the activity is active.
            viewModel.getTotalReward().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer totalReward) {
                    toolbarHolder.onTotalRewardUpdated(totalReward);
                }
            });
        }
    }

    private void trackSession(String unitId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("unit_id", unitId);

        // The tracker keeps this map and adds the session's duration to it when the activity is
        // destroyed.
        getLifecycle().addObserver(new ActivityEventTracker("feed", "session", extras));
    }

    /**
     * Runs on each onCreate, so a recreated activity sends another show event.
     */
    private void trackShow(String unitId) {
        Bundle extras = getIntent().getExtras();

        Map<String, Object> bi = new HashMap<>();
        bi.put("unit_id", unitId);

        // The referrer key is set only when the extra is present.
        if (extras != null && extras.getString(FeedActivity.EXTRA_REFERRER) != null) {
            bi.put("referrer", extras.getString(FeedActivity.EXTRA_REFERRER));
        }

        BI.trackEvent("feed", "show", bi);
    }

    private String getUnitIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        // The extra takes precedence: with EXTRA_UNIT_ID "a" and a data URI carrying unit_id=b,
        // the result is "a".
        if (extras != null && extras.getString(EXTRA_UNIT_ID) != null) {
            return extras.getString(EXTRA_UNIT_ID);
        } else {
            Uri data = getIntent().getData();
            if (data != null && data.getQueryParameter("unit_id") != null) {
                return data.getQueryParameter("unit_id");
            } else {
                return null;
            }
        }
    }

    private FeedConfig getConfigFromIntent() {
        Bundle extras = getIntent().getExtras();
        // A serialized config's own unit ID is not checked against the one read from the intent;
        // the fragment uses the intent's.
        Object configObject = extras == null ? null : extras.getSerializable(EXTRA_CONFIG);
        if (configObject instanceof FeedConfig) {
            return (FeedConfig) configObject;
        } else {
            String unitId = getUnitIdFromIntent();
            // The default config uses the default ads, articles, header and toolbar classes, with
            // articles disabled.
            return new FeedConfig.Builder(unitId).build();
        }
    }
}
