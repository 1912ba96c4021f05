/*
 * Sends requests to the app's server through one RequestSender. The GET and POST overloads default
 * the response type to JSONObject and the headers to null, then funnel into sendRequest.
 * sendRequest turns the relative path into an absolute URL and passes a flag for a fixed set of
 * paths. requestPostWithLogin first adds stored credentials and device data to the parameters.
 * getUserInfoHeaders builds device, login and language headers from the stored preferences.
 */
package com.zenvitec.adhours.manager;

import android.os.Build;

import com.zenvitec.adhours.BaseBilliUrl;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.VersionUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BilliClient {
    /**
     * This callback contract is passed unchanged to RequestSender, which decides which methods
     * fire and on which thread.
     */
    public interface ResponseListener<T> {
        public void onSuccess(T response);

        public void onError(int code, String message);

        public void onEnd();
    }

    BilliApp app;
    private RequestSender requestSender;

    public BilliClient(BilliApp app) {
        this.app = app;
        this.requestSender = new RequestSender(app);
    }

    public RequestSender getRequestSender() {
        return requestSender;
    }

    /**
     * The prefix comes from the zenvitec.server system property when it is set, else from
     * BaseBilliUrl.BASE_URL. The path is appended with no separator added, so "/cpi/list/" becomes
     * the prefix followed directly by "/cpi/list/".
     */
    public static String getAbsoluteUrl(String url){
        return System.getProperty("zenvitec.server", BaseBilliUrl.BASE_URL) + url;
    }



    /* JSONObject */
    /* GET */
    public void requestGet(String url, Map<String, String> parameters,
                           ResponseListener<JSONObject> responseListener) {
        requestGet(JSONObject.class, url, parameters, responseListener);
    }

    public void requestGet(String url, Map<String, String> parameters, Map<String, String> header,
                           ResponseListener<JSONObject> responseListener) {
        requestGet(JSONObject.class, url, parameters, header, responseListener);
    }

    /* Generics */
    /* GET */
    public <T> void requestGet(Class<T> clazz, String url, Map<String, String> parameters,
                               ResponseListener<T> responseListener) {
        requestGet(clazz, url, parameters, null, responseListener);
    }

    /* Generics */
    /* GET */
    public <T> void requestGet(Class<T> clazz, String url, Map<String, String> parameters, Map<String, String> header,
                               ResponseListener<T> responseListener) {
        // Method code 0 is what every GET overload passes; the POST overloads pass 1.
        sendRequest(0, clazz, url, header, parameters, responseListener);
    }

    /* JSONObject */
    /* POST */
    public void requestPost(String url, Map<String, String> parameters,
                           ResponseListener<JSONObject> responseListener) {
        requestPost(JSONObject.class, url, parameters, responseListener);
    }

    public void requestPost(String url, Map<String, String> parameters, Map<String, String> header,
                           ResponseListener<JSONObject> responseListener) {
        requestPost(JSONObject.class, url, parameters, header, responseListener);
    }
    /* Generics */
    /* POST */
    public <T> void requestPost(Class<T> clazz, String url, Map<String, String> parameters,
                               ResponseListener<T> responseListener) {
        requestPost(clazz, url, parameters, null, responseListener);
    }

    /* Generics */
    /* POST */
    public <T> void requestPost(Class<T> clazz, String url, Map<String, String> parameters, Map<String, String> header,
                               ResponseListener<T> responseListener) {
        sendRequest(1, clazz, url, header, parameters, responseListener);
    }

    /* POST */
    public void requestPostWithLogin(String url, Map<String, String> parameters,
                                     ResponseListener<JSONObject> responseListener) {
        requestPostWithLogin(JSONObject.class, url, parameters, responseListener);
    }

    /**
     * Credentials are added only while no login token is stored; device and country parameters are
     * added on every call. A non-null map passed in is filled in place, and that same map is sent.
     */
    public <T> void requestPostWithLogin(Class<T> clazz, String url, Map<String, String> parameters,
                                         ResponseListener<T> responseListener) {
        if (app.getPreference().getLoginToken() == null) {
            parameters = addLoginParams(parameters);
        }
        parameters = addDeviceParams(parameters);
        requestPost(clazz, url, parameters, responseListener);
    }

    private <T> void sendRequest(int method, Class<T> clazz, String url,
                                 Map<String, String> parameters, ResponseListener<T> responseListener) {
        sendRequest(method, clazz, url, null, parameters, responseListener);
    }

    private <T> void sendRequest(int method, Class<T> clazz, String url,
                                 Map<String, String> headers, Map<String, String> parameters, ResponseListener<T> responseListener) {
        // The flag is true only for an exact match of the relative path against flaggedPaths,
        // checked before the base URL is prepended. So "/cpi/list" or "/cpi/list/?page=2" does not
        // match.
        if (flaggedPaths != null && flaggedPaths.contains(url)) {
            requestSender.send(method, clazz, getAbsoluteUrl(url), headers, parameters, responseListener, true);
        } else {
            requestSender.send(method, clazz, getAbsoluteUrl(url), headers, parameters, responseListener, false);
        }
    }


    /**
     * Relative paths whose requests go to RequestSender.send with its last argument set to true.
     */
    private static final Set<String> flaggedPaths = new HashSet<String>();

    static {
        flaggedPaths.add("/store/old/send/");
        flaggedPaths.add("/user/signup/v2/");
        flaggedPaths.add("/user/signup/testuser/");
        flaggedPaths.add("/cpi/list/");
    }


    /**
     * Social login takes precedence: when a social token is stored, its id, email, token and type
     * are sent and the password branch is skipped. With neither stored, the map comes back
     * unchanged, or new and empty if null was passed.
     */
    private Map<String, String> addLoginParams(Map<String, String> parameters) {
        if (parameters == null) parameters = new HashMap<String, String>();
        if (app.getPreference().getSocialLoginToken() != null) {
            parameters.put("social_login_id", app.getPreference().getSocialLoginId());
            parameters.put("social_login_email", app.getPreference().getEmail());
            parameters.put("social_login_token", app.getPreference().getSocialLoginToken());
            parameters.put("social_login_type", app.getPreference().getSocialLoginType());
        } else if(app.getPreference().getPassword() != null) {
            parameters.put("username", app.getPreference().getEmail());
            parameters.put("password", app.getPreference().getPassword());
        }
        return parameters;
    }

    /**
     * Country parameters are added after device parameters, so on a shared key the country value
     * wins. Both override any same-named keys the caller set.
     */
    private Map<String, String> addDeviceParams(Map<String, String> parameters) {
        if (parameters == null) parameters = new HashMap<String, String>();
        parameters.putAll(app.getDeviceInfo().getDeviceInfoParams());
        parameters.putAll(BilliUtil.getCountryParameters(app));
        return parameters;
    }


    /**
     * A null or empty map is replaced by a new HashMap, so an empty caller map is left untouched;
     * a non-empty one is filled in place and returned.
     */
    public Map<String, String> getUserInfoHeaders(Map<String, String> header) {
        if (header == null || header.equals(Collections.emptyMap())) {
            header = new HashMap<String, String>();
        }

        int versionCode = VersionUtil.getVersionCode(app);
        // Locale.US keeps the digits ASCII whatever the device locale is. For example, SDK 30 and
        // version code 125 give "os/android os_version/30 app_version/125".
        header.put("X-DEVICE-INFO",
                String.format(Locale.US, "os/android os_version/%s app_version/%s",
                        Build.VERSION.SDK_INT, Integer.toString(versionCode)));

        String loginToken = app.getPreference().getLoginToken();
        // Without a stored token the header is left out rather than sent empty.
        if (loginToken != null) {
            header.put("X-LOGIN-TOKEN", loginToken);
        }

        // Java's locale string uses underscores; replacing them turns "en_US" into "en-US".
        header.put("Accept-Language", Locale.getDefault().toString().replace('_', '-'));
        return header;
    }
}
