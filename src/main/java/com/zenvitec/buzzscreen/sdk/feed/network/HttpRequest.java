package com.zenvitec.buzzscreen.sdk.feed.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Form request over Volley, built with Builder. With the protocol on (the default) the reply is the
 * DefaultHttpResponse envelope: code 0 delivers "result" parsed into the given class, any other
 * code fails with the envelope. With it off the raw body is delivered.
 */
public class HttpRequest {

    public interface ResponseHandler {
        void onSuccess(int statusCode, Object parsedResponse, String response);

        void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable);
    }

    public interface StringResponseHandler {
        void onSuccess(int statusCode, String response);

        void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable);
    }

    /**
     * Shared by all requests and needs no Context, so fire-and-forget requests work before any
     * instance exists.
     */
    protected static final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    static {
        queue.start();
    }

    private static final Gson gson = new Gson();

    protected final Context context;
    protected String url;
    protected final Map<String, String> params = new HashMap<>();
    private boolean useProtocol = true;
    private Class<?> resultClass;
    private ResponseHandler responseHandler;

    protected HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * The parameters to send: a fresh copy of those added through the Builder.
     */
    protected Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    public void get(Class<?> resultClass, ResponseHandler handler) {
        send(Request.Method.GET, resultClass, handler);
    }

    public void post(Class<?> resultClass, ResponseHandler handler) {
        send(Request.Method.POST, resultClass, handler);
    }

    public void post(final StringResponseHandler handler) {
        send(Request.Method.POST, null, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Object parsedResponse, String response) {
                handler.onSuccess(statusCode, response);
            }

            @Override
            public void onFail(int statusCode, DefaultHttpResponse response, Throwable throwable) {
                handler.onFail(statusCode, response, throwable);
            }
        });
    }

    private void send(int method, Class<?> resultClass, ResponseHandler handler) {
        this.resultClass = resultClass;
        this.responseHandler = handler;

        final Map<String, String> sendParams = getParams();
        // Volley rejects null values, so parameters without a value are left out.
        for (Iterator<Map.Entry<String, String>> it = sendParams.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }

        String requestUrl = url;
        if (method == Request.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : sendParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            requestUrl = builder.build().toString();
        }

        final int[] statusCode = {0};
        StringRequest request = new StringRequest(method, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleProtocolResponse(statusCode[0], response, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return sendParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        queue.add(request);
    }

    /**
     * An HTTP error whose body is the envelope fails with that envelope, so its code is seen.
     */
    private void onError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        DefaultHttpResponse envelope = null;
        if (useProtocol && response != null && response.data != null) {
            try {
                envelope = gson.fromJson(new String(response.data, StandardCharsets.UTF_8), DefaultHttpResponse.class);
            } catch (RuntimeException e) {
                envelope = null;
            }
        }
        handleFailResponse(response != null ? response.statusCode : 0, envelope, error);
    }

    protected void handleProtocolResponse(int statusCode, String response, Throwable throwable) {
        if (throwable != null) {
            handleFailResponse(statusCode, null, throwable);
            return;
        }
        if (!useProtocol) {
            responseHandler.onSuccess(statusCode, response, response);
            return;
        }

        DefaultHttpResponse envelope;
        Object parsed;
        try {
            envelope = gson.fromJson(response, DefaultHttpResponse.class);
            if (envelope == null || envelope.getCode() != 0) {
                handleFailResponse(statusCode, envelope, null);
                return;
            }
            parsed = resultClass == null ? null : gson.fromJson(envelope.getResult(), resultClass);
        } catch (RuntimeException e) {
            handleFailResponse(statusCode, null, e);
            return;
        }
        responseHandler.onSuccess(statusCode, parsed, response);
    }

    protected void handleFailResponse(int statusCode, DefaultHttpResponse response, Throwable throwable) {
        responseHandler.onFail(statusCode, response, throwable);
    }

    public static class Builder {
        protected HttpRequest httpTask;

        public Builder(Context context) {
            httpTask = new HttpRequest(context);
        }

        public Builder setUrl(String url) {
            httpTask.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            httpTask.params.put(key, value);
            return this;
        }

        public Builder addParam(String key, int value) {
            return addParam(key, String.valueOf(value));
        }

        public Builder setUseProtocol(boolean useProtocol) {
            httpTask.useProtocol = useProtocol;
            return this;
        }

        public HttpRequest build() {
            return httpTask;
        }
    }
}
