/*
 * Runs an ad script in a web view. load builds a BuzzWebView with a WebJavascriptInterface bound
 * to this object and loads the base html. The page then calls back onLoadSuccess or onLoadFailure,
 * which store the html the script produced and an optional click URL, then reload the view. New
 * requests are limited to one per period, and canDisplayNow needs a network connection, an age
 * within lifetime and script-produced html. The context and the view are held only weakly, so if
 * either is collected, loadWeb does nothing.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzcore.model.BuzzWebView;
import com.zenvitec.buzzcore.model.WebJavascriptInterface;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CreativeJS extends CreativeWeb implements WebJavascriptInterface.WebJavascriptInterfaceCallback {
    static final String TAG = "CreativeJS";

    private transient WeakReference<Context> wrContext = new WeakReference<>(null);    // context Weak Reference
    private transient WeakReference<BuzzWebView> wrWebView = new WeakReference<>(null);
    private transient int timeStampLastRequest = 0;
    private transient String htmlFromJS;
    private transient boolean clickSimulating;
    private int period;
    private int lifetime;

    @Override
    public String getHtml() {
        // Prefers the html the script produced, but falls back to the JSON html when that value is
        // null or empty.
        return !TextUtils.isEmpty(htmlFromJS)? htmlFromJS: html;
    }

    @Override
    public boolean load(Context context, OnLoadedListener onLoadedListener) {
        wrContext = new WeakReference<>(context);
        BuzzWebView webView = wrWebView.get();
        // While a click simulation is flagged and the view is still alive, load reports success
        // without touching the running page.
        if (null != webView && clickSimulating) {
            LogHelper.d(TAG, "skip load: javascript-ad is loading");
            if (onLoadedListener != null) {
                onLoadedListener.onSuccess();
            }
            return true;
        }
        // Any load that gets past the check above clears the flag.
        clickSimulating = false;

        int now = Utils.getCurrentTimestamp();

        // The timestamp starts at 0, so the first load passes once now is greater than period.
        // With period 60 and the last request at 1000, loads up to now 1060 only report success,
        // and at 1061 a new view is built.
        if (now > timeStampLastRequest + period) {
            timeStampLastRequest = now;
            webView = createWebView(context);
            // Clearing this keeps canDisplayNow false until the new script reports back.
            htmlFromJS = null;
            loadWeb(webView, html);     // load first
            LogHelper.d(TAG, "javascript-ad is loading");
        }
        // Success is reported even when the request was throttled, and before the script has
        // produced any html.
        if (onLoadedListener != null) {
            onLoadedListener.onSuccess();
        }
        return true;
    }

    @Override
    public void onLoadFailure() {
        LogHelper.d(TAG, "onLoadFailure");
        // Leaving htmlFromJS null keeps canDisplayNow false; the view, if still alive, is reloaded
        // through loadOnUpdate with null html.
        htmlFromJS = null;
        loadWeb(wrWebView.get(), null);
    }

    @Override
    public void onLoadSuccess(String newClickUrl, String newHtml) {
        LogHelper.d(TAG, "onLoadSuccess:" + newClickUrl + "," + newHtml);
        // An empty click URL keeps the previous one.
        if (!TextUtils.isEmpty(newClickUrl)) {
            clickUrl = newClickUrl;
        }

        // An empty string here lets canDisplayNow pass because it is not null, while getHtml still
        // falls back to the JSON html.
        htmlFromJS = newHtml;
        loadWeb(wrWebView.get(), null);
    }

    @Override
    public boolean canDisplayNow(int now) {
        Context context = wrContext.get();

        if (!Utils.isNetworkConnected(context)) {
            LogHelper.d(TAG, "[canDisplayNow] Network is not connected");
            return false;
        }

        // With lifetime 300 and the last request at 1000, display is allowed up to now 1300 and
        // refused at 1301; the age counts from when the request started.
        boolean isExpired = now > timeStampLastRequest + lifetime;
        if (isExpired) {
            LogHelper.d(TAG, String.format("[canDisplayNow] isExpired (%d > %d + %d) : %s", now, timeStampLastRequest, lifetime, String.valueOf(isExpired)));
            return false;
        }

        if (htmlFromJS == null) {
            LogHelper.d(TAG, "[canDisplayNow] Javascript can't load Ad");
            return false;
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = new HashMap<>();
        // When the script has produced html, both it and the JSON html are reported.
        if (TextUtils.isEmpty(htmlFromJS)) {
            data.put("html", html);
        } else {
            data.put("html", htmlFromJS);
            data.put("originHtml", html);
        }
        data.put("width", Integer.toString(width));
        data.put("height", Integer.toString(height));
        data.put("size_type", getSizeType().toString());
        data.put("landing_type", landingType);
        data.put("background", background);
        data.put("adchoice_url", adchoiceUrl);
        return data;
    }

    private BuzzWebView createWebView(Context context) {
        BuzzWebView webView = BuzzWebView.create(context);
        // addJavascriptInterface exposes the interface to the page's script as the global object
        // BuzzWebInterface.
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "BuzzWebInterface");
        // Only a weak reference is kept, so the caller's local variable is what keeps the new view
        // alive during load.
        wrWebView = new WeakReference<>(webView);
        return webView;
    }

    private void loadWeb(BuzzWebView webView, String finalHtml) {
        if (webView == null) return;
        webView.loadOnUpdate(finalHtml);
    }

    /**
     * Set from outside this class; while true, load will not replace a live view.
     */
    public void setClickSimulating(boolean clickSimulating) {
        this.clickSimulating = clickSimulating;
    }

    @Override
    public void update(Creative creative) {
        super.update(creative);
        // Only period and lifetime come from the new creative, and CreativeWeb.update copies html;
        // the transient timestamp and script html stay, so the throttle window survives an update.
        if (creative instanceof CreativeJS) {
            CreativeJS newCreative = (CreativeJS) creative;
            period = newCreative.period;
            lifetime = newCreative.lifetime;
        }
    }
}
