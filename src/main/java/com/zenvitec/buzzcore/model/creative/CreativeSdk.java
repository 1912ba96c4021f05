/*
 * Native-SDK creative configured from JSON: network, publisher and placement ids, referrer, period
 * and lifetime. The first load has AdnetworkFactory create a BaseNativeSdk, which is then kept for
 * later loads. A later load starts a new SDK request at most once per period, finishing the
 * previous ad first. canDisplayNow applies the lifetime limit and then the SDK's own canDisplay.
 * Several getters prefer values from the SDK (wrapper view, call to action, adchoice URL and view)
 * and fall back to the JSON fields. The SDK and the timestamp are transient, so Gson leaves them
 * out.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.NativeSdkInterface;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.core.util.StringUtils;
import com.zenvitec.locker.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class CreativeSdk extends Creative {
    private static final String TAG = "CreativeSdk";

    public interface OnFetchPrivacyPolicyListener {
        public void onFetchFinished(String url);
    }

    private String network;
    private String background;
    private int lifetime;
    private int period;
    @SerializedName("publisher_id")
    private String publisherId;
    @SerializedName("placement_id")
    private String placementId;
    @SerializedName("referrer_url")
    private String referrerUrl;
    private transient BaseNativeSdk nativeSdk;
    private transient int timeStampLastRequest = 0;

    public String getNetwork() {
        if (network == null) {
            network = "";
        }
        return network;
    }

    public String getPlacementId() {
        if (placementId == null) {
            placementId = "";
        }
        return placementId;
    }

    /**
     * Reads the field directly: "123" gives 123, while null, "" or "abc" make parseInt throw and
     * the result is 0.
     */
    public int getPlacementIdAsInt() {
        try {
            return Integer.parseInt(placementId);
        } catch (Exception e){
            // not a number: fall through to 0
        }
        return 0;
    }

    public String getPublisherId() {
        if (publisherId == null) {
            publisherId = "";
        }
        return publisherId;
    }

    public String getReferrerUrl() {
        if (referrerUrl == null) {
            referrerUrl = "";
        }
        return referrerUrl;
    }

    @NonNull
    @Override
    public String getBackground() {
        if (background == null) {
            background = "";
        }
        return background;
    }

    @Nullable
    public BaseNativeSdk getNativeSdk() {
        return nativeSdk;
    }

    @Override
    @Nullable
    public ViewGroup getWrapperView() {
        // Null until load has created the SDK.
        if (nativeSdk != null) {
            return nativeSdk.getWrapperView();
        }
        return null;
    }

    @Override
    public String getCallToAction() {
        // An empty call to action from the SDK falls back to the JSON value, which is itself never
        // null.
        if (nativeSdk != null && !StringUtils.isEmpty(nativeSdk.getCallToAction())) {
            return nativeSdk.getCallToAction();
        } else {
            return super.getCallToAction();
        }
    }

    /**
     * The value set here is used only when the SDK has no adchoice URL of its own.
     */
    public void setAdchoiceUrl(String url) {
        adchoiceUrl = url;
    }

    @Override
    public void destroy() {
        // The SDK object stays assigned, so the next load reuses it and calls onFinish on it again
        // before requesting.
        if (nativeSdk != null) {
            nativeSdk.onFinish();
        }
    }

    @Override
    public boolean load(Context context, final OnLoadedListener onLoadedListener) {
        // The SDK is created only once; if the factory returns null, the next load tries again.
        if (nativeSdk == null) {
            nativeSdk = AdnetworkFactory.create(context, this);
        }

        String classAlias = this.getClass().getSimpleName();
        if (nativeSdk != null) {
            int now = Utils.getCurrentTimestamp();
            // The timestamp starts at 0, so the first load always requests. With period 30 and the
            // last request at 500, a load at 520 reports success at once without a new request.
            if (now > timeStampLastRequest + period) {
                timeStampLastRequest = now;
                // The previous ad is finished before the new request so the SDK does not hold two
                // ads.
                nativeSdk.onFinish();
                // The SDK's result is passed on to the caller's listener, possibly later; the true
                // returned below only means the network is supported.
                nativeSdk.load(new NativeSdkInterface.OnLoadedListener() {
                    @Override
                    public void onSuccess() {
                        if (onLoadedListener != null) {
                            onLoadedListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (onLoadedListener != null) {
                            onLoadedListener.onFailure(t);
                        }
                    }
                });
            } else {
                // The throttled path reports success at once and relies on the ad from the earlier
                // request.
                if (onLoadedListener != null) {
                    onLoadedListener.onSuccess();
                }
            }

            LogHelper.d(TAG, "supported sdk : " + network);
            return true;
        } else {
            if (onLoadedListener != null) {
                onLoadedListener.onFailure(new IllegalStateException(classAlias + ": load failure"));
            }
            LogHelper.w(TAG, "unsupported sdk : " + network);
            return false;
        }
    }

    @Override
    public boolean canDisplayNow(int now) {
        // No SDK means nothing was ever loaded, so display is refused.
        if (nativeSdk == null) {
            return false;
        }

        // With lifetime 600 and the last request at 1000, the SDK is asked up to now 1600 and
        // display is refused at 1601.
        boolean isExpired = now > timeStampLastRequest + lifetime;
        LogHelper.d(TAG, String.format("[canDisplayNow] isExpired (%d > %d + %d) : %s", now, timeStampLastRequest, lifetime, String.valueOf(isExpired)));

        boolean val = true;
        if (isExpired) {
            val = false;
        } else {
            val = nativeSdk .canDisplay();
        }

        return val;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = new HashMap<>();
        // Text and image assets come from the SDK; only the background comes from the JSON field.
        data.put("title", nativeSdk.getTitle());
        data.put("description", nativeSdk.getDescription());
        data.put("background", background);
        data.put("icon_url", nativeSdk.getIconUrl());
        data.put("image_url", nativeSdk.getCoverUrl());
        return data;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);
        // The transient SDK and timestamp are kept, so a changed network does not replace an SDK
        // instance that load has already created.
        if (creative instanceof CreativeSdk) {
            CreativeSdk newCreative = (CreativeSdk) creative;
            network = newCreative.network;
            background = newCreative.background;
            lifetime = newCreative.lifetime;
            period = newCreative.period;
            placementId = newCreative.placementId;
            publisherId = newCreative.publisherId;
            referrerUrl = newCreative.referrerUrl;
        }
    }

    @Override
    public View getAdchoiceView() {
        BaseNativeSdk nativeSdk = getNativeSdk();
        if (nativeSdk != null) {
            return nativeSdk.getAdchoiceView();
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public String getAdchoiceUrl() {
        BaseNativeSdk nativeSdk = getNativeSdk();
        // The order is the SDK URL, then the JSON or set value, then "".
        if (nativeSdk != null && nativeSdk.getAdchoiceUrl() != null) {
            return nativeSdk.getAdchoiceUrl();
        } else if (adchoiceUrl != null){
            return adchoiceUrl;
        } else {
            return "";
        }
    }

    public void setClickTrackerDelegator(NativeSdkInterface.ClickTrackerDelegator delegator) {
        // Before load has created the SDK this does nothing, and the delegator is not stored for
        // later.
        BaseNativeSdk nativeSdk = getNativeSdk();
        if (nativeSdk != null) {
            nativeSdk.setClickTrackerDelegator(delegator);
        }
    }
}
