/*
 * Sends ad tracking requests through a shared Volley queue and opens a campaign's landing target.
 * impress queues one ImpressionRequest per URL. open first queues any click beacons, then parses
 * the tracking URL and hands it to the Launcher with the metadata and the stored context. Requests
 * are only enqueued here; the queue sends them later.
 */
package com.zenvitec.buzzad.benefit.presentation.common;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.zenvitec.buzzad.benefit.core.ad.ClickBeaconRequest;
import com.zenvitec.buzzad.benefit.core.ad.ImpressionRequest;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.MetaData;

import java.util.Collection;

public class CampaignInteractor {
    private final Context context;
    private final RequestQueue requestQueue;
    private final Launcher launcher;

    public CampaignInteractor(Context context, RequestQueue requestQueue, Launcher launcher) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.launcher = launcher;
    }

    public void impress(@NonNull Collection<String> impressionURLs) {
        // Each URL gets its own request, so a duplicate URL is sent twice and an empty collection
        // sends nothing.
        for (String url : impressionURLs) {
            ImpressionRequest request = new ImpressionRequest(url);
            requestQueue.add(request);
        }
    }

    public void open(@NonNull String trackingURL, @NonNull MetaData metaData, @Nullable Collection<String> clickBeaconURLs) {
        // A null collection means no beacons, and the launch still happens.
        if (clickBeaconURLs != null) {
            for (String clickBeaconURL : clickBeaconURLs) {
                requestQueue.add(new ClickBeaconRequest(clickBeaconURL));
            }
        }

        Uri trackingUri = Uri.parse(trackingURL);
        launcher.launch(context, trackingUri, metaData);
    }
}
