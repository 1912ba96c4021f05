package com.zenvitec.buzzad.network;

import android.content.Context;

import com.zenvitec.buzzad.BuzzPreferences;
import com.zenvitec.core.SdkContext;

import java.util.Map;

/**
 * Adds only the User-Agent header. Unlike ApiRequest, it sends just the params set through the
 * builder.
 */
public class WebRequest extends BaseRequest {

  static final String TAG = "b";

  protected WebRequest(Context context) {
    super(context);
  }

  @Override
  protected Map<String, String> getRequestHeaders() {
    Map<String, String> headers = super.getRequestHeaders();

    // add Headers
    headers.put("User-Agent", BuzzPreferences.getUserAgent());
    return headers;
  }

  public static RequestBuilder forUrl(String url) {
    return new WebRequestBuilder(SdkContext.getAppContext()).setUrl(url);
  }

  static class WebRequestBuilder extends RequestBuilder {
    public WebRequestBuilder(Context context) {
      super(context);
      this.request = new WebRequest(context);
    }
  }

}
