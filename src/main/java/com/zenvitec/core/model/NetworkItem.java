/*
 * Base class for a single ad request against one network. start stores the Callback, lets the
 * subclass begin its request through startRtb, then posts a timeout on a Handler for
 * getTimeoutMillis(). Subclasses end the request by calling onRtbSuccess or onRtbFailed, and each
 * removes the pending timeout. Success reaches the listener only while the item is not finished
 * and its context is not null, destroyed or finishing. Failure reaches it only while not finished.
 * Subclasses fill the protected display fields before calling the base onRtbSuccess, and toMap
 * exposes those fields.
 */
package com.zenvitec.core.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.zenvitec.core.ads.NativeAds.NativeAdViews;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.ui.BuzzUiUtils;
import com.zenvitec.core.util.IdGenerator;

import java.util.HashMap;
import java.util.Map;

abstract public class NetworkItem {

    public interface Callback {
        void onSuccess();
        void onFailure();

        void onClick();
    }

    protected Context context;
    protected Callback listener;

    protected String title, description;
    protected Uri imageUri, iconUri;
    protected String callToAction;
    protected Adchoice adChoice;

    @NonNull
    protected String tagline = "";
    @NonNull
    protected String extra = "";

    private Runnable timeoutRunnable;
    private Handler handler;
    /**
     * Set to true by the timeout and by destroy; nothing resets it. Once true, onRtbSuccess and
     * onRtbFailed stop notifying the listener.
     */
    private boolean finished;

    public NetworkItem(final Context context) {
        this.context = context;
        // Starts with a value from IdGenerator.generate() rather than null. setImageUri falls back
        // to a fresh one on null, so a subclass that finds no image leaves a placeholder here.
        this.imageUri = IdGenerator.generate();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(Logger.isLoggable()) {
                    Logger.debug(getLogTag(), "rtb timeout:" + getTimeoutMillis());
                }

                // Marked finished before notifying, so a response that arrives after the timeout
                // is dropped rather than reported a second time.
                finished = true;
                listener.onFailure();
            }
        };
    }

    abstract public void onAttach(final Context context);

    public String getLogTag() {
        return "[SDK:" + getNetworkName() + "]";
    }

    public void start(Callback listener) {
        this.listener = listener;
        // The handler is created only after startRtb returns. A result reported synchronously
        // inside startRtb therefore finds handler null and removes nothing, and the timeout is
        // still posted afterwards.
        startRtb();

        // The no-argument Handler binds to the calling thread's Looper, so start must run on a
        // Looper thread, and the timeout fires on that same thread.
        handler = new Handler();
        handler.postDelayed(timeoutRunnable, getTimeoutMillis());
    }

    protected abstract void startRtb();

    public abstract String getNetworkName();

    @CallSuper
    public void onImpressionCheckerStarted() {
        if(Logger.isLoggable()) {
            Logger.debug(getLogTag(), getNetworkName() + " onImpressionCheckerStarted");
        }
    }

    @CallSuper
    public void onPostImpression() {
        if(Logger.isLoggable()) {
            Logger.debug(getLogTag(), getNetworkName() + " onPostImpression");
        }
    }

    @CallSuper
    public void destroy() {
        this.finished = true;
        // handler is null when start was never called.
        if(handler != null) { handler.removeCallbacks(timeoutRunnable); }
    }

    @CallSuper
    public void registerView(NativeAdViews nativeAdViews) {
        if(Logger.isLoggable()) {
            Logger.debug(getLogTag(), getNetworkName() + " registerView");
        }
    }

    @CallSuper
    public void unregisterView() {
        if(Logger.isLoggable()) {
            Logger.debug(getLogTag(), getNetworkName() + " unregisterView");
        }
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public Uri getImageUri() { return imageUri; }

    protected void setImageUri(Uri imageUri) {
        if(imageUri == null) { this.imageUri = IdGenerator.generate(); }
        else { this.imageUri = imageUri; }
    }

    public Uri getIconUri() { return iconUri; }
    public Drawable getAdchoiceIcon() { return null; }
    public String getCallToAction() { return callToAction; }

    @NonNull
    public abstract Adchoice getAdChoice(final String sdkKey);

    @NonNull
    public String getTagline() { return tagline; }

    @NonNull
    public String getExtra() { return extra; }

    protected void onRtbSuccess() {
        if(Logger.isLoggable()) {
            Logger.debug(getLogTag(), getNetworkName() + " rtb success");
        }

        if(handler != null) { handler.removeCallbacks(timeoutRunnable); }

        try {
            // When unavailable, neither onSuccess nor onFailure is sent.
            if(isUnavailable()) { return; }

            listener.onSuccess();
        } catch (Exception e) {
            Logger.logException(e);
            onRtbFailed(e.getMessage());
        }
    }

    protected void onRtbFailed(String message) {
        if(Logger.isLoggable()) {
            Logger.warn(getLogTag(), getNetworkName() + " rtb fail : " + message);
        }

        if(handler != null) { handler.removeCallbacks(timeoutRunnable); }

        // The timeout is removed even when finished is already set, and only the listener call is
        // skipped.
        if(finished) { return; }

        listener.onFailure();
    }

    private boolean isUnavailable() {
        // Context can be an Activity; BuzzUiUtils decides whether it is destroyed or finishing.
        return finished || context == null || BuzzUiUtils.isDestroyedOrFinishing(context);
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", getTitle());
        map.put("description", getDescription());
        map.put("callToAction", getCallToAction());
        // The "Url" keys hold Uri objects, not strings, and can be null for the icon.
        map.put("iconUrl", getIconUri());
        map.put("imageUrl", getImageUri());

        return map;
    }

    protected int getTimeoutMillis() {
        // Default request timeout in milliseconds; subclasses may override it, as BaiduItem does
        // with 3500.
        return 6000;
    }
}
