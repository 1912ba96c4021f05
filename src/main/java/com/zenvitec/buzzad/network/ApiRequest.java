/*
 * ApiRequest extends BaseRequest so that each request built here carries a User-Agent header plus
 * app, device, locale, carrier and user-profile parameters, added whenever params and headers are
 * read. forEndpoint joins the base URL with an ApiEndpoint path, and forUrl takes any URL. Both
 * return a builder whose request is an ApiRequest, so these overrides take effect. sendGet stands
 * apart: it queues a bare GET on the shared queue and drops the outcome.
 */
package com.zenvitec.buzzad.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.zenvitec.buzzad.BuzzPreferences;
import com.zenvitec.buzzad.BuzzSDK;
import com.zenvitec.buzzad.BuzzSDKInternal;
import com.zenvitec.buzzad.UserProfile;
import com.zenvitec.core.SdkContext;
import com.zenvitec.core.util.AppUtils;
import com.zenvitec.core.util.DeviceUtils;
import com.zenvitec.core.util.StringUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ApiRequest extends BaseRequest {

  private static final boolean DEBUG = false;

  /**
   * Read once, when the class loads: the "zenvitec.server" system property, or the default host,
   * followed by "/api".
   */
  private static String PROD_BASE_URL = System.getProperty("zenvitec.server", "https://ad.adserver.example") + "/api";
  private static String MINI_BASE_URL = "https://ad-prodmini.adserver.example/api";
  private static String DEV_BASE_URL = "https://ad-dev.adserver.example/api";

  private static final String VERSION_CODE = "versionCode";
  private static final String LOCALE = "locale";
  private static final String LANGUAGE = "language";
  private static final String TIMEZONE = "timezone";
  private static final String MCC = "mcc";
  private static final String MNC = "mnc";
  private static final String OS_VERSION = "osVersion";
  private static final String DEVICE_NAME = "deviceName";
  private static final String SDK_VERSION = "sdkVersion";
  private static final String ANDROID_ID = "androidId";
  private static final String ADVERTISING_ID = "ifa";

  static final String TAG = "a";

  protected ApiRequest(Context context) {
    super(context);
  }

  @Override
  protected void handleText(int statusCode, String response, Throwable throwable) {
    super.handleText(statusCode, response, throwable);
  }

  @Override
  protected void deliverError(int httpStatusCode, DefaultHttpResponse res, Throwable error) {
    super.deliverError(httpStatusCode, res, error);
  }

  @Override
  protected Map<String, String> getRequestHeaders() {
    // super returns the request's own headers map, so this put writes into it and replaces any
    // User-Agent the builder added.
    Map<String, String> headers = super.getRequestHeaders();

    // add Headers
    headers.put("User-Agent", BuzzPreferences.getUserAgent());
    return headers;
  }

  @Override
  protected Map<String, String> getRequestParams() {
    // This is the request's own params map, so builder params and these keys end up together. A
    // builder param with the same key, such as "locale", is overwritten here.
    Map<String, String> params = super.getRequestParams();

    int versionCode = AppUtils.getVersionCode();
    // A zero or negative version code leaves the key out.
    if (versionCode > 0) params.put(VERSION_CODE, String.valueOf(versionCode));
    params.put(TIMEZONE, TimeZone.getDefault().getID());
    params.put(ADVERTISING_ID, DeviceUtils.getAdvertisingId());
    params.put(ANDROID_ID, DeviceUtils.getAndroidId());

    params.put(SDK_VERSION, String.valueOf(BuzzSDK.SDK_VERSION));
    params.put(DEVICE_NAME, Build.MODEL);
    params.put(OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));

    Locale locale = Locale.getDefault();
    if (locale != null) {
      params.put(LOCALE, locale.toString());
      params.put(LANGUAGE, locale.getLanguage());
    }

    // Expects at least two entries, carrier code first and network code second. Each is sent only
    // when non-empty.
    String[] mccMnc = DeviceUtils.getMccMnc();
    if (!StringUtils.isEmpty(mccMnc[0])) params.put(MCC, mccMnc[0]);
    if (!StringUtils.isEmpty(mccMnc[1])) params.put(MNC, mccMnc[1]);

    // The SDK's user profile must be present here. Birthday and gender are each sent only when
    // non-empty.
    UserProfile profile = BuzzSDKInternal.getInstance().getUserProfile();
    if (!StringUtils.isEmpty(profile.getBirthday())) params.put("birthday", profile.getBirthday());

    String gender = profile.getGender();
    if (!StringUtils.isEmpty(gender)) params.put("gender", gender);

    return params;
  }

  public static void sendGet(final String url) {
    try {
      // With null listeners, both the response and any error are dropped. requestQueue is created
      // by the BaseRequest constructor, so some request must have been built first; any exception
      // thrown here is only logged.
      StringRequest request = new StringRequest(StringRequest.Method.GET, url, null, null);
      requestQueue.add(request);
    } catch (Throwable t) {
      Log.w(TAG, t);
    }
  }

  private static String baseUrl() {
    return PROD_BASE_URL;
  }

  public static RequestBuilder forEndpoint(ApiEndpoint endpoint) {
    // For example, NativeRequest gives PROD_BASE_URL + "/native_request", a URL ending in
    // "/api/native_request".
    return new ApiRequestBuilder(SdkContext.getAppContext()).setUrl(baseUrl() + endpoint.getPath());
  }

  public static RequestBuilder forUrl(String url) {
    return new ApiRequestBuilder(SdkContext.getAppContext()).setUrl(url);
  }

  static class ApiRequestBuilder extends RequestBuilder {
    public ApiRequestBuilder(Context context) {
      super(context);
      // super(context) builds a plain BaseRequest, which also sets up the shared queue. Replacing
      // it makes build() return an ApiRequest, so the extra headers and params apply.
      this.request = new ApiRequest(context);
    }
  }

  public enum ApiEndpoint {
    DevicePackages("/device/packages"),
    Ads("/ads"),
    SdkLatency("/sdk_latency"),
    NativeRequest("/native_request"); // 광고 요청 결과 로그

    String path;

    ApiEndpoint(String path) {
      this.path = path;
    }

    public String getPath() {
      return path;
    }
  }
}
