/*
 * Wraps a DuNativeAd as a NetworkItem. The constructor splits the comma-separated placement string
 * and merges the ids into a process-wide set. Whenever that set grows, it calls DuAdNetwork.init
 * again with a JSON config of every id seen so far, then picks one id at random as this item's
 * placement. startRtb creates and loads a DuNativeAd, and the load callback stores the returned
 * ad. onRtbSuccess then copies title, plain-text description, image, icon and call-to-action into
 * the inherited fields before the base class notifies the caller. registerView, unregisterView and
 * destroy forward to that stored ad.
 */
package com.zenvitec.core.model;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;

import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.StringUtils;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuClickCallback;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduItem extends NetworkItem {

    /**
     * Shared by every instance and used only to choose among one constructor's placement ids.
     */
    public static Random random = new Random(System.currentTimeMillis());
    static final String TAG = "[SDK:BAIDU]";

    private static final String NETWORK_NAME = "BAIDU";
    /**
     * Static, so ids accumulate across all BaiduItem instances for the life of the process;
     * entries are only ever added, never removed.
     */
    private static Set<String> placementIds = new HashSet<>();
    private DuNativeAd nativeAd;
    private int placementId;

    /**
     * Builds {"native":[{"pid":"11"},{"pid":"22"}]} for a set holding "11" and "22", with ids kept
     * as strings and ordered by HashSet iteration. Returns null if JSON building throws, which the
     * constructor turns into an SdkException.
     */
    private String buildConfigJson(Set<String> placementIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String placementId : placementIds) {
                jsonArray.put(new JSONObject().put("pid", placementId));
            }

            jsonObject.put("native", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    public BaiduItem(Context context, Creative.Sdk sdkInfo) throws SdkException {
        super(context);

        // Whitespace around each entry is dropped, so "1, 2" yields "1" and "2".
        // All split entries, including unparsable ones, reach the shared set and DuAdNetwork.init
        // before any parsing.
        List<String> placementIds = Arrays.asList(sdkInfo.getPlacementId().trim().split("\\s*,\\s*"));

        // init the sdk again whenever new placement ids are added
        if (BaiduItem.placementIds.addAll(placementIds)) {
            // Built from the whole shared set rather than only the newly added ids, so each
            // re-init lists every placement seen so far.
            String jsonConfig = buildConfigJson(BaiduItem.placementIds);
            if (jsonConfig == null) {
                throw new SdkException("jsonConfigString should not empty : " + NETWORK_NAME);
            }

            Logger.debug(TAG, "DuAdNetwork.init is called");
            DuAdNetwork.init(context.getApplicationContext(), jsonConfig);
        }

        // pick one of the given placement ids at random
        try {
            // The index is uniform in [0, size). With input "5, x" this yields 5 on some
            // constructions and a parse failure on others. An empty string trims and splits to a
            // single empty entry, which always fails parsing.
            placementId = Integer.parseInt(placementIds.get(random.nextInt(placementIds.size())));
        } catch (Exception e) {
            throw new SdkException("cannot find proper placementId : " + NETWORK_NAME);
        }
        // Zero and negative values parse without error, so they are rejected here instead.
        if (placementId <= 0) {
            throw new SdkException("placementId should be positive : " + NETWORK_NAME + "," + placementId);
        }
    }

    @Override
    protected void startRtb() {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "startRtb " + NETWORK_NAME + " - " + placementId);
        }

        // This local shadows the field. The field is assigned only when onAdLoaded delivers a
        // non-null ad, so until then it stays null.
        final DuNativeAd nativeAd = new DuNativeAd(context, placementId);

        // onClick is left empty; clicks reach the listener through the DuClickCallback pre-click
        // hook registered below.
        nativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd ad) {
                Logger.info(TAG, "onAdLoaded");
                if(ad == null)
                    onRtbFailed("empty response");
                else {
                    // Must be stored before onRtbSuccess, which reads every display value from
                    // this field.
                    BaiduItem.this.nativeAd = ad;
                    onRtbSuccess();
                }
            }

            @Override
            public void onError(DuNativeAd ad, AdError errorCode) {
                Logger.info(TAG, "onError");
                onRtbFailed(errorCode != null ? errorCode.getErrorMessage() : "DuAdListener.onError()");
            }

            @Override
            public void onClick(DuNativeAd ad) {

            }
        });

        nativeAd.setProcessClickCallback(new DuClickCallback() {
            @Override
            public void onPreClick() {
                Logger.info(TAG, "onClick from " + NETWORK_NAME);
                // listener is assigned in start before startRtb runs; the check still avoids a
                // null dereference if start was never called.
                if(listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onFinish() {
                Logger.info(TAG, "onFinish");
            }
        });

        nativeAd.load();
    }

    @Override
    protected void onRtbSuccess() {
        title = nativeAd.getTitle();
        // The short description is HTML-decoded to plain text, and a null or empty one becomes "".
        // Title and call-to-action are copied as given.
        description = StringUtils.isEmpty(nativeAd.getShortDesc()) ? "" : Html.fromHtml(nativeAd.getShortDesc()).toString();
        // Without an image URL, imageUri keeps the placeholder generated in the NetworkItem
        // constructor.
        if(!StringUtils.isEmpty(nativeAd.getImageUrl())) {
            setImageUri(Uri.parse(nativeAd.getImageUrl()));
        }
        if(!StringUtils.isEmpty(nativeAd.getIconUrl())) {
            iconUri = Uri.parse(nativeAd.getIconUrl());
        }
        callToAction = nativeAd.getCallToAction();

        // Called last, so the listener's onSuccess sees all fields already filled.
        super.onRtbSuccess();
    }

    @Override
    public void registerView(NativeAdViews nativeAdViews) {
        super.registerView(nativeAdViews);
        // Reads nativeAd directly, so this expects a prior successful load.
        nativeAd.registerViewForInteraction(nativeAdViews.getViewGroup());
    }

    @Override
    public void unregisterView() {
        super.unregisterView();
        if(nativeAd != null) {
            // Clears the interaction view before unregistering; both calls are skipped when no ad
            // was loaded or after destroy.
            nativeAd.registerViewForInteraction(null);
            nativeAd.unregisterView();
        }
    }

    @Override
    @NonNull
    public Adchoice getAdChoice(final String sdkKey) {
        // Cached on first call, so later calls return the first result whatever sdkKey they pass.
        // The key itself becomes the click URL.
        if(adChoice != null) { return adChoice; }

        adChoice = new Adchoice.AdchoiceBuilder().setClickUrl(sdkKey).build();
        return adChoice;
    }

    @Override
    public void onAttach(final Context context) {}

    @Override
    protected int getTimeoutMillis() {
        // Shorter than the 6000 ms default in NetworkItem.
        return 3500;
    }

    @Override
    public void destroy() {
        super.destroy();
        if(nativeAd != null) {
            nativeAd.destory();
            // Nulling the reference makes a repeated destroy or a later unregisterView skip the
            // SDK calls.
            nativeAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
