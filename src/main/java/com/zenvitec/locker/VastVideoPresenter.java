package com.zenvitec.locker;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Xml;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzscreen.sdk.RequestManager;
import com.zenvitec.exoplayer2.VideoCacheUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Presents a VAST video creative, whose click URL is its VAST tag. The tag is fetched when the
 * video is first played, in place of the click request of a direct video, and only while the host
 * enables VAST tags. Its first MediaFile is then played, its Impression URLs are sent, and its
 * ClickThrough is the landing page. VAST videos give no watch reward.
 */
class VastVideoPresenter extends VideoCampaignPresenter<VastVideoPresenter.VastVideoAdManager> {

    VastVideoPresenter(CreativeVastVideo creative) {
        super(creative);
    }

    @Override
    protected VastVideoAdManager createAdManager(BuzzCampaign campaign) {
        return new VastVideoAdManager(campaign, creative.getClickUrl());
    }

    static class VastVideoAdManager extends VideoAdManager<VastTracker> {
        private final String vastTagUrl;
        private Context context;

        VastVideoAdManager(BuzzCampaign campaign, String vastTagUrl) {
            super(campaign);
            this.vastTagUrl = vastTagUrl;
            this.videoAdTracker = new VastTracker(campaign, this);
        }

        /**
         * Until the tag is read the source points at the tag itself; it is never prepared before
         * the tracker puts the media file's source in its place.
         */
        @Override
        MediaSource createMediaSource(Context context) {
            this.context = context;
            return createSource(vastTagUrl);
        }

        MediaSource createSource(String url) {
            return new ExtractorMediaSource.Factory(VideoCacheUtils.makeCacheDataSourceFactory(context))
                    .createMediaSource(Uri.parse(url));
        }

        @Override
        boolean isAdReady() {
            return false;
        }

        @Override
        String getAdUnitId() {
            return videoAdTracker.clickThroughUrl;
        }

        @Override
        void onPrepare(@NonNull Context context) {
            if (player == null) {
                return;
            }
            player.seekTo(0);
            resumePlayback();
        }
    }

    static class VastTracker extends ClickTracker {
        private final VastVideoAdManager manager;
        private boolean resolved = false;
        private String clickThroughUrl;

        VastTracker(BuzzCampaign campaign, VastVideoAdManager manager) {
            super(campaign);
            this.manager = manager;
        }

        @Override
        void performClickAndGetParams(Context context, boolean trackBeacon, final ClickCallback callback) {
            BetaTestInterface betaTest = BuzzLocker.getInstance().getBetaTestInterface();
            if (betaTest == null || !betaTest.getVastTagEnabled() || Utils.isEmpty(manager.vastTagUrl)) {
                callback.onFinished();
                callback.onError(-4, null);
                return;
            }

            RequestManager.addToRequestQueue(new StringRequest(manager.vastTagUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String vast) {
                    callback.onFinished();
                    if (readVast(vast)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError(-3, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFinished();
                    callback.onError(-2, null);
                }
            }));
        }

        /**
         * Takes the first MediaFile and ClickThrough and every Impression of the document.
         */
        private boolean readVast(String vast) {
            String mediaUrl = null;
            List<String> impressionUrls = new ArrayList<>();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(vast));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = parser.getName();
                    if ("MediaFile".equals(name) && mediaUrl == null) {
                        mediaUrl = parser.nextText().trim();
                    } else if ("ClickThrough".equals(name) && clickThroughUrl == null) {
                        clickThroughUrl = parser.nextText().trim();
                    } else if ("Impression".equals(name)) {
                        impressionUrls.add(parser.nextText().trim());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (Utils.isEmpty(mediaUrl)) {
                return false;
            }

            manager.mediaSource = manager.createSource(mediaUrl);
            resolved = true;
            sendTrackingUrls(impressionUrls);
            return true;
        }

        @Override
        void onProgress(long currentPosition) {
        }

        @Override
        String getPostbackUrl() {
            return null;
        }

        @Override
        Map<String, String> getPostbackParams() {
            return Collections.emptyMap();
        }

        @Override
        int getMinimumWatchTime(long totalTime) {
            return 0;
        }

        @Override
        boolean hasClickSession() {
            return resolved;
        }
    }
}
