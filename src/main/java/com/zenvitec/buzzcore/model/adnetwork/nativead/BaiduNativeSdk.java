package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuClickCallback;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad backed by the DU ad SDK. The creative's placement id may be a comma-separated list,
 * and each instance picks one id at random.
 */
public class BaiduNativeSdk extends BaseNativeSdk {
    private static final String tag = BaiduNativeSdk.class.getName();
    /**
     * Shared by all instances, so the SDK is set up once with the union of every id seen. Example:
     * creatives "1,2" then "2,3" re-initialise it with ids 1, 2 and 3.
     */
    private static Set<String> configuredPlacementIds = new HashSet<>();
    private int placementId;
    private DuNativeAd duNativeAd;
    WeakReference<ViewGroup> registeredView;

    public BaiduNativeSdk(Context context, CreativeSdk creative) {
        super(context, creative);

        List<String> placementIdList = Arrays.asList(creative.getPlacementId().trim().split("\\s*,\\s*"));
        // addAll is true only when at least one id is new, so creatives with already-known ids
        // skip initialisation.
        if(configuredPlacementIds.addAll(placementIdList)) {
            String jsonConfig = buildConfigJson(configuredPlacementIds);
            if(jsonConfig == null) {
                LogHelper.w(tag, "jsonConfigString should not empty : BAIDU");
                return;
            } else {
                LogHelper.d(tag, "DuAdNetwork.init is called");
                // Passes the application context so the SDK is not tied to the caller's context.
                DuAdNetwork.init(context.getApplicationContext(), jsonConfig);
            }
        }

        try {
            // nextInt(size) yields an index from 0 to size-1. A non-numeric id makes parseInt
            // throw, which leaves placementId at 0.
            int randomIndex = new Random(System.currentTimeMillis()).nextInt(placementIdList.size());
            placementId = Integer.parseInt(placementIdList.get(randomIndex));
        } catch(Exception e) {
            LogHelper.w(tag, "cannot find proper placementId : BAIDU");
            return;
        }

        // A zero or negative id is only logged; the field keeps that value.
        if(placementId <= 0) {
            LogHelper.w(tag, "placementId should be positive : BAIDU," + placementId);
            return;
        }
    }

    /**
     * For ids "1" and "2" this builds {"native":[{"pid":"1"},{"pid":"2"}]}. Order follows HashSet
     * iteration, which is unspecified. Returns null if building the JSON fails.
     */
    static String buildConfigJson(Set<String> placementIds) {
        JSONObject root = new JSONObject();
        try {
            JSONArray nativeJsonArray = new JSONArray();
            for(String placementId : placementIds) {
                JSONObject placementJson = new JSONObject();
                placementJson = placementJson.put("pid", placementId);
                nativeJsonArray.put(placementJson);
            }

            root = root.put("native", nativeJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return root.toString();
    }

    @Override
    public String getTitle() {
        if(!loaded || duNativeAd == null) {
            return "";
        }

        String title = duNativeAd.getTitle();
        return title == null ? "" : title;
    }

    @Override
    public String getCallToAction() {
        if(!loaded || duNativeAd == null) {
            return ""; }

        String cta = duNativeAd.getCallToAction();
        return cta == null ? "" : cta;
    }

    @Override
    public String getDescription() {
        if (!loaded || duNativeAd == null) {
            return "";
        }

        String description = duNativeAd.getShortDesc();
        return description == null ? "" : description;
    }

    @Override
    public String getIconUrl() {
        if (!loaded || duNativeAd == null) {
            return "";
        }

        String iconUrl = duNativeAd.getIconUrl();
        return iconUrl == null ? "" : iconUrl;
    }

    @Override
    public String getCoverUrl() {
        if (!loaded || duNativeAd == null) {
            return "";
        }

        String coverUrl = duNativeAd.getImageUrl();
        return coverUrl == null ? "" : coverUrl;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void load(final OnLoadedListener listener) {
        this.loaded = false;
        // A new DuNativeAd is created on every load, replacing the previous one.
        duNativeAd = new DuNativeAd(context, placementId);
        duNativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                LogHelper.d(tag, "onAdLoaded");
                onLoadSuccess(listener, duNativeAd.getTitle(), duNativeAd.getShortDesc());
            }

            @Override
            public void onError(DuNativeAd duNativeAd, AdError adError) {
                LogHelper.d(tag, "onError");
                onLoadError(listener, new IllegalStateException(ErrorMessage.LOAD_FAILURE
                        + ": " + adError.getErrorMessage()));
            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
            }
        });

        // Clicks are tracked here instead of in onClick
        duNativeAd.setProcessClickCallback(new DuClickCallback() {
            @Override
            public void onPreClick() {
                // Clicks shown on the lock screen are not forwarded to the click tracker.
                if (!isLockScreen && clickTrackerDelegator != null) {
                    clickTrackerDelegator.invoke();
                }
            }

            @Override
            public void onFinish() {
            }
        });

        duNativeAd.load();
    }

    @Override
    public void click() {
        // registeredView stays null until registerView succeeds.
        if (registeredView == null) {
            return;
        }
        View view = registeredView.get();
        if (view == null) {
            return;
        }
        Utils.simulateClickEvent(view);
    }

    @Override
    public boolean registerView(ViewGroup viewGroup) {
        if (duNativeAd != null) {
            duNativeAd.registerViewForInteraction(viewGroup);
            registeredView = new WeakReference<ViewGroup>(viewGroup);
            return true;
        }
        return false;
    }

    @Override
    public void unregisterView() {
        if (duNativeAd != null) {
            // Registering null in place of a view is how the previous registration is dropped.
            duNativeAd.registerViewForInteraction(null);
        }
    }

    @Override
    public String getBackgroundColor() {
        return "#311d1b";
    }

    @Override
    public String getCallToActionTextColor() {
        return "#f6928b";
    }
}
