/*
 * Wraps Volley so callers can configure one request through RequestBuilder, then start it with a
 * verb method that stores a callback and calls dispatch. dispatch may show a progress dialog and
 * replay a cached body, then sends the request as text or JSON. It either blocks on a future for
 * up to TIMEOUT_MS, or queues the request and posts results back through a Handler on the calling
 * thread. Text results pass through handleText, which parses a code/message/result envelope and
 * routes to deliver or deliverError. Raw text and JSON results go to deliverText and deliverJson.
 * All instances share one static RequestQueue.
 */
package com.zenvitec.buzzad.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvitec.core.logging.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields hold per-dispatch state that nothing resets: callbacks, responded, cachedBody
 * and handler. A second dispatch on the same instance starts with whatever the first one left
 * behind.
 */
public class BaseRequest {

    private static final String TAG = "c";

    protected static final int MAX_RETRIES = 10;
    protected static final int HTTP_OK = 200;
    /**
     * Used both as the Volley per-attempt timeout and as the longest time the synchronous path
     * waits on its future.
     */
    protected static final int TIMEOUT_MS = 10000;
    /**
     * Created once by initQueue and shared by every instance and by ApiRequest.sendGet.
     */
    protected static RequestQueue requestQueue;
    static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'ZZZ").create();

    @Expose
    protected String url;
    @Expose
    protected String body;

    protected Activity activity;
    /**
     * When true, sendText and sendJson block the calling thread until the response arrives or the
     * wait times out.
     */
    protected boolean sync;
    /**
     * Set after the first handling, even on error. Together with cachedBody, it stops a network
     * response identical to the cached one from being delivered a second time.
     */
    protected boolean responded;
    protected boolean cacheEnabled;
    protected String progressMessage;
    protected String cachedBody;

    protected ProgressDialog progressDialog;
    protected ResponseCallback responseCallback;
    protected TextCallback textCallback;
    protected JsonCallback jsonCallback;
    protected ObjectCallback objectCallback;
    /**
     * Assigned only in the asynchronous paths, on the calling thread. Listeners post through it so
     * callbacks run on that thread; when it is null they call straight through.
     */
    protected Handler handler;

    protected Class responseType;
    @Expose
    protected Map<String, String> params = new HashMap<String, String>();
    @Expose
    protected Map<String, String> headers = new HashMap<String, String>();

    /**
     * true sends text responses through stringListener and handleText, which parse the envelope.
     * false sends them through textListener and deliverText, which pass the raw body to
     * textCallback.
     */
    protected boolean useGenericHandler = true;

    final Context context;

    /**
     * Only Volley successes reach this listener, so the status passed on is always HTTP_OK.
     */
    Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleText(HTTP_OK, response, null);
                    }
                });
            } else {
                handleText(HTTP_OK, response, null);
            }
        }
    };

    Response.Listener<String> textListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverText(HTTP_OK, response, null);
                    }
                });
            } else {
                deliverText(HTTP_OK, response, null);
            }
        }
    };

    /**
     * JSON responses skip the envelope parsing; the whole parsed object goes to deliverJson.
     */
    Response.Listener<JsonObject> jsonListener = new Response.Listener<JsonObject>() {
        @Override
        public void onResponse(final JsonObject jsonObject) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverJson(HTTP_OK, jsonObject, null);
                    }
                });
            } else {
                deliverJson(HTTP_OK, jsonObject, null);
            }
        }
    };

    /**
     * Errors with no HTTP response get status -1. Every error, from any listener mode, goes
     * through handleText with a null body. For example, a synchronous timeout wrapped in
     * VolleyError arrives as status -1 with the TimeoutException as cause, and becomes a code -2
     * response.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            int statusCode;
            if (error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            } else {
                statusCode = -1;
            }
            handleText(statusCode, (String) null, error.getCause());
        }
    };

    protected BaseRequest(Context context) {
        this.context = context;
        // Every construction goes through initQueue, so the shared queue exists before any
        // dispatch.
        initQueue(context);
    }

    public <T> void postForObject(Class<T> responseType, ObjectCallback<T> listener) {
        this.responseType = responseType;
        this.objectCallback = listener;
        // Each verb method only stores its callback (and for objects the target type) before
        // dispatching. Which callback gets the result is decided later by deliver and
        // deliverError.
        dispatchPlain(Request.Method.POST);
    }

    public void postForResponse(ResponseCallback listener) {
        this.responseCallback = listener;
        dispatchPlain(Request.Method.POST);
    }

    public void postForText(TextCallback listener) {
        this.textCallback = listener;
        dispatchPlain(Request.Method.POST);
    }

    public void postForJson(JsonCallback listener) {
        this.jsonCallback = listener;
        // The only JSON entry point. It goes through sendJson and the JsonRequest built from body.
        dispatch(Request.Method.POST, ContentType.APPLICATION_JSON);
    }

    public <T> void getForObject(Class<T> responseType, ObjectCallback<T> listener) {
        this.responseType = responseType;
        this.objectCallback = listener;
        dispatchPlain(Request.Method.GET);
    }

    public void getForResponse(ResponseCallback listener) {
        this.responseCallback = listener;
        dispatchPlain(Request.Method.GET);
    }

    public void getForText(TextCallback listener) {
        this.textCallback = listener;
        dispatchPlain(Request.Method.GET);
    }

    public <T> void putForObject(Class<T> responseType, ObjectCallback<T> listener) {
        this.responseType = responseType;
        this.objectCallback = listener;
        dispatchPlain(Request.Method.PUT);
    }

    public void putForResponse(ResponseCallback listener) {
        this.responseCallback = listener;
        dispatchPlain(Request.Method.PUT);
    }

    public void putForText(TextCallback listener) {
        this.textCallback = listener;
        dispatchPlain(Request.Method.PUT);
    }

    public <T> void deleteForObject(Class<T> responseType, ObjectCallback<T> listener) {
        this.responseType = responseType;
        this.objectCallback = listener;
        dispatchPlain(Request.Method.DELETE);
    }

    public void deleteForResponse(ResponseCallback listener) {
        this.responseCallback = listener;
        dispatchPlain(Request.Method.DELETE);
    }

    public void deleteForText(TextCallback listener) {
        this.textCallback = listener;
        dispatchPlain(Request.Method.DELETE);
    }

    enum ContentType {
        TEXT_PLAIN,
        APPLICATION_JSON
    }

    private void dispatchPlain(int method) {
        dispatch(method, ContentType.TEXT_PLAIN);
    }

    /**
     * The dialog is created on the UI thread and needs activity, which setProgress supplies.
     */
    private void dispatch(final int method, ContentType contentType) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(progressMessage);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }

        // The cache key is the field url, which the GET path leaves unchanged, so it never
        // includes the query string. A cached body is handed to handleText at once, on the calling
        // thread, before the network request is sent.
        if (cacheEnabled && getPrefs().contains(url.toString())) {
            cachedBody = getPrefs().getString(url.toString(), null);
            if (cachedBody != null) {
                handleText(HTTP_OK, cachedBody, null);
            }
        }

        // Both branches return. The network request is sent even when a cached body was just
        // delivered.
        switch (contentType) {
            case TEXT_PLAIN:
                sendText(method);
                return;
            case APPLICATION_JSON:
                sendJson(method);
                return;
        }
    }

    /**
     * Runs synchronously when requested, or when the thread has no Looper. A Handler cannot be
     * created on a thread without a Looper, so setSync also forces sync in that case.
     */
    void sendText(int method) {
        try {
            // 1. Service Request 준비
            Response.Listener<String> listener = useGenericHandler ? stringListener : textListener;
            if (sync || Looper.myLooper() == null) {
                // 2. 동기 요청
                RequestFuture<String> requestFuture = RequestFuture.newFuture();
                // The future acts as both success and error listener, so a Volley failure surfaces
                // from get() as an ExecutionException.
                StringRequest request = createStringRequest(
                        method, url, requestFuture, requestFuture
                );
                requestQueue.add(request);

                // Waits at most TIMEOUT_MS (10 seconds). The result then goes to the chosen
                // listener on this thread, because handler is still null unless an earlier async
                // dispatch set it.
                String response = requestFuture.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                listener.onResponse(response);
            } else {
                // 3. 비동기 요청
                StringRequest request = createStringRequest(method, url, listener, errorListener);
                // 3-1. 콜백 처리를 위한 handler 객체 생성
                handler = new Handler();

                // handler is assigned before the request is queued, so a listener firing later
                // always finds it set.
                requestQueue.add(request);
            }
        } catch (UnsupportedEncodingException
                | InterruptedException
                | ExecutionException
                | TimeoutException e) {
            // 4. 에러 발생시 처리
            Log.w(TAG, e);
            // Checked failures are reported with status -1 and the original exception as cause,
            // unless the future carries the request's own VolleyError.
            errorListener.onErrorResponse(e.getCause() instanceof VolleyError
                    ? (VolleyError) e.getCause() : new VolleyError(e));
        }
    }

    /**
     * Mirrors sendText for JSON. createJsonRequest declares no encoding exception, so that case is
     * not caught.
     */
    void sendJson(int method) {
        try {
            if (sync || Looper.myLooper() == null) {
                // 2. 동기 요청
                RequestFuture<JsonObject> requestFuture = RequestFuture.newFuture();
                JsonRequest request = createJsonRequest(method, url, requestFuture, requestFuture);
                requestQueue.add(request);

                JsonObject response = requestFuture.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                jsonListener.onResponse(response);
            } else {
                // 3. 비동기 요청
                JsonRequest request = createJsonRequest(method, url, jsonListener, errorListener);
                // 3-1. 콜백 처리를 위한 handler 객체 생성
                handler = new Handler();

                requestQueue.add(request);
            }
        } catch (InterruptedException
                | ExecutionException
                | TimeoutException e) {
            // 4. 에러 발생시 처리
            Log.w(TAG, e);
            // An ExecutionException from the future wraps the request's VolleyError. That error is
            // passed on as is, keeping its status code; other failures are wrapped and reported
            // with status -1.
            errorListener.onErrorResponse(e.getCause() instanceof VolleyError
                    ? (VolleyError) e.getCause() : new VolleyError(e));
        }
    }

    /**
     * The url parameter shadows the field, so adding the query string below changes only the URL
     * sent, not the request's url.
     */
    StringRequest createStringRequest(
            int method,
            String url,
            Response.Listener<String> responseListener,
            Response.ErrorListener errorListener
    ) throws UnsupportedEncodingException {
        StringRequest request;
        // Non-GET requests read params and headers when Volley asks for them, so they go out
        // form-encoded in the body with whatever the maps hold at send time.
        if (method != Request.Method.GET) {
            request = new StringRequest(
                    method,
                    url,
                    responseListener,
                    errorListener
            ) {
                @Override
                protected Map<String, String> getParams() {
                    return getRequestParams();
                }

                @Override
                public Map<String, String> getHeaders() {
                    return getRequestHeaders();
                }
            };
        } else {
            // GET : Create URL using params
            Map<String, String> params = getRequestParams();
            // For example, params {a=1, b="x y"} give url + "?a=1&b=x+y", in map iteration order.
            // With no params, no "?" is added.
            if (params.size() > 0) {
                url = url + "?" + encodeParams(params);
            }
            request = new StringRequest(
                    method,
                    url,
                    responseListener,
                    errorListener
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return getRequestHeaders();
                }
            };
        }
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "Request Url : " + url);
        }

        // 재시도 설정
        request.setRetryPolicy(new DefaultRetryPolicy(
                TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // The retry policy allows one retry, and the default backoff multiplier doubles its
        // timeout. A failed first attempt of 10000 ms can be followed by one of 20000 ms, while
        // the synchronous path stops waiting after 10000 ms.
        return request;
    }

    JsonRequest createJsonRequest(
            int method,
            String url,
            Response.Listener<JsonObject> responseListener,
            Response.ErrorListener errorListener
    ) {
        // The request body is the body field, sent as is.
        JsonRequest<JsonObject> request = new JsonRequest<JsonObject>(
                method, url, body,
                responseListener,
                errorListener
        ) {

            @Override
            protected Map<String, String> getParams() {
                return getRequestParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                return getRequestHeaders();
            }

            // The bytes are decoded with the charset named in the response headers. Malformed JSON
            // becomes a ParseError, which reaches the error listener. An empty body parses to null
            // and is delivered as a success with a null object.
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers)
                    );

                    JsonObject parsed = new Gson().fromJson(jsonString, JsonObject.class);
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JsonSyntaxException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };

        if (Logger.isLoggable()) {
            Logger.debug(TAG, "Request Url : " + url);
        }

        // 재시도 설정
        request.setRetryPolicy(new DefaultRetryPolicy(
                TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        return request;
    }

    SharedPreferences getPrefs() {
        // A private preferences file whose keys are request URLs and whose values are the last
        // successful response bodies.
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    protected Map<String, String> getRequestParams() {
        // Returns the live map, not a copy, so subclass overrides add their keys into it.
        return params;
    }

    protected Map<String, String> getRequestHeaders() {
        return headers;
    }

    DefaultHttpResponse toErrorResponse(Throwable e) {
        DefaultHttpResponse res = new DefaultHttpResponse();
        // Code -2 marks an error built on the device, as opposed to a parsed server envelope. A
        // null throwable gets a fixed message.
        res.code = -2;
        res.message = e == null ? "Unkonwn" : e.getMessage();
        return res;
    }

    protected String getResultCodeKey() {
        return "code";
    }

    /**
     * For example, {"code":0,"result":{"x":1}} gives code 0 and result "{\"x\":1}", the object's
     * JSON text. A missing code stays -1, which handleText treats as an error. A non-numeric code
     * throws JSONException.
     */
    DefaultHttpResponse parseResponse(String httpContent) throws JSONException {
        JSONObject jsonObject = new JSONObject(httpContent);

        String codeJsonKey = getResultCodeKey();
        DefaultHttpResponse res = new DefaultHttpResponse();
        res.code = -1;
        if (jsonObject.has(codeJsonKey)) res.code = jsonObject.getInt(codeJsonKey);
        // A JSON null reads back as the text "null" through getString, so it is filtered out and
        // the field stays unset.
        if (jsonObject.has("message") && !"null".equals(jsonObject.getString("message"))) {
            res.message = jsonObject.getString("message");
        }
        if (jsonObject.has("result") && !"null".equals(jsonObject.getString("result"))) {
            res.result = jsonObject.getString("result");
        }

        return res;
    }

    /**
     * Passes the raw response body to textCallback, without envelope parsing. If onSuccess throws,
     * the exception is reported to the same callback's onError as a code -2 response.
     */
    private void deliverText(int statusCode, String response, Throwable throwable) {
        hideProgress();

        if (statusCode != HTTP_OK) {
            if (textCallback != null) {
                textCallback.onError(statusCode, toErrorResponse(throwable), throwable);
            }
        } else {
            try {
                if (textCallback != null) {
                    textCallback.onSuccess(statusCode, response);
                }
            } catch (Exception e) {
                Log.d(TAG, "response:" + response);
                if (textCallback != null) {
                    textCallback.onError(statusCode, toErrorResponse(e), e);
                }
            }
        }

        responded = true;
    }

    /**
     * The JSON counterpart of deliverText. An exception from onSuccess is reported back through
     * onError.
     */
    private void deliverJson(int statusCode, JsonObject response, Throwable throwable) {
        hideProgress();

        if (statusCode != HTTP_OK) {
            if (jsonCallback != null) {
                jsonCallback.onError(statusCode, toErrorResponse(throwable), throwable);
            }
        } else {
            try {
                if (jsonCallback != null) {
                    jsonCallback.onSuccess(statusCode, response);
                }
            } catch (Exception e) {
                Log.d(TAG, "response:" + response);
                if (jsonCallback != null) {
                    jsonCallback.onError(statusCode, toErrorResponse(e), e);
                }
            }
        }

        responded = true;
    }

    protected void handleText(int statusCode, String response, Throwable throwable) {
        DefaultHttpResponse typedResponse;
        hideProgress();

        if (statusCode != HTTP_OK) {
            try {
                // Error bodies are read as an envelope if possible. The null body from
                // errorListener parses to null and falls back to toErrorResponse.
                typedResponse = gson.fromJson(response, DefaultHttpResponse.class);
                if (typedResponse != null) {
                    deliverError(statusCode, typedResponse, throwable);
                } else {
                    deliverError(statusCode, toErrorResponse(throwable), throwable);
                }
            } catch (Exception e) {
                Log.d(TAG, "response:" + response);
                deliverError(statusCode, toErrorResponse(throwable), e);
            }
        } else {
            try {
                typedResponse = parseResponse(response);
                // A 200 reply whose envelope code is not 0 is treated as an error, so the callback
                // gets the server's code and message.
                if (typedResponse.code != 0) {
                    deliverError(statusCode, typedResponse, throwable);
                } else {
                    if (cacheEnabled) {
                        getPrefs().edit().putString(url, response).apply();
                    }
                    // Example with caching on: a cached {"code":0,"result":"A"} is delivered
                    // first. An identical network body is then skipped, while a body with result
                    // "B" is delivered a second time.
                    if (!responded || cachedBody == null || !cachedBody.equals(response)) {
                        deliver(statusCode, typedResponse);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "response:" + response);
                deliverError(statusCode, toErrorResponse(e), e);
            }
        }

        responded = true;
    }

    /**
     * Only the first non-null callback is used, in the order text, object, response, JSON. The
     * result text is converted by Gson for the object and JSON callbacks.
     */
    protected void deliver(int statusCode, DefaultHttpResponse typedResponse) {
        if (textCallback != null) {
            textCallback.onSuccess(statusCode, typedResponse.result);
        } else if (objectCallback != null) {
            Object body = gson.fromJson(typedResponse.result, responseType);
            objectCallback.onSuccess(statusCode, body, typedResponse.result);
        } else if (responseCallback != null) {
            responseCallback.onResponse(statusCode, typedResponse);
        } else if (jsonCallback != null) {
            JsonObject body = gson.fromJson(typedResponse.result, JsonObject.class);
            jsonCallback.onSuccess(statusCode, body);
        }
    }

    protected void deliverError(int statusCode, DefaultHttpResponse typedResponse, Throwable throwable) {
        if (textCallback != null) {
            textCallback.onError(statusCode, typedResponse, throwable);
        } else if (objectCallback != null) {
            objectCallback.onError(statusCode, typedResponse, throwable);
        } else if (responseCallback != null) {
            // ResponseCallback gets errors through the same method as successes. The statusCode
            // and response code tell them apart.
            responseCallback.onResponse(statusCode, typedResponse);
        } else if (jsonCallback != null) {
            jsonCallback.onError(statusCode, typedResponse, throwable);
        }
    }

    void hideProgress() {
        // progressDialog is only created when activity is set, so activity is non-null here.
        // Dismissal is done on the UI thread.
        if (progressDialog != null && progressDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * For example, {q="a b", k=null} gives "q=a+b&k=" in map iteration order. A null value leaves
     * its key with an empty value.
     */
    public static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        boolean firstParam = true;

        for (String key : params.keySet()) {
            if (firstParam) firstParam = false;
            else sb.append("&");

            sb.append(URLEncoder.encode(key, "UTF-8"));
            sb.append("=");
            if (params.get(key) != null) {
                sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
            }
        }

        return sb.toString();
    }

    /**
     * Synchronized on the class, so concurrent first constructions create a single queue, built
     * from the first caller's context.
     */
    private static synchronized void initQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
            requestQueue.start();
        }
    }

    public interface ResponseCallback {
        void onResponse(int statusCode, DefaultHttpResponse response);
    }

    public interface TextCallback {
        void onSuccess(int i, String text);

        void onError(int i, DefaultHttpResponse typedResponse, Throwable error);
    }

    public interface JsonCallback {
        void onSuccess(int i, JsonObject json);

        void onError(int i, DefaultHttpResponse typedResponse, Throwable error);
    }

    public interface ObjectCallback<T> {
        void onSuccess(int i, T response, String stringResponse);

        void onError(int i, DefaultHttpResponse typedResponse, Throwable e);
    }

    public static class RequestBuilder {
        /**
         * Subclass builders replace this BaseRequest right after super() creates it.
         */
        protected BaseRequest request;

        public RequestBuilder(Context context) {
            this.request = new BaseRequest(context);
        }

        /**
         * The caller's map is used directly, replacing earlier params. Later addParam calls and
         * getRequestParams additions write into that map.
         */
        public RequestBuilder setParams(HashMap<String, String> params) {
            // The caller's map becomes the request's params map.
            request.params = params;
            return this;
        }

        public RequestBuilder addParam(String name, Object value) {
            // Values pass through String.valueOf, so numbers become decimal text and null becomes
            // "null".
            request.params.put(name, String.valueOf(value));
            return this;
        }

        public RequestBuilder addHeader(String name, Object value) {
            request.headers.put(name, String.valueOf(value));
            return this;
        }

        public RequestBuilder setBody(String body) {
            // Only createJsonRequest reads body. Text requests send params instead.
            request.body = body;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            request.url = url;
            return this;
        }

        public RequestBuilder appendUrl(String urlSegment) {
            // Appends to the URL already set, so it must follow setUrl.
            request.url = request.url + urlSegment;
            return this;
        }

        /**
         * Cached bodies are keyed by the URL without any GET query string.
         */
        public RequestBuilder setCacheEnabled(boolean enabled) {
            request.cacheEnabled = enabled;
            return this;
        }

        public RequestBuilder setProgress(Activity activity, String progressMessage) {
            request.activity = activity;
            request.progressMessage = progressMessage;
            return this;
        }

        public RequestBuilder setSync(boolean sync) {
            // A thread without a Looper forces sync to true whatever the argument.
            request.sync = Looper.myLooper() == null || sync;
            return this;
        }

        public RequestBuilder setGenericHandler(boolean isGenericResponseHandler) {
            // Affects text requests only. JSON requests always use jsonListener.
            request.useGenericHandler = isGenericResponseHandler;
            return this;
        }

        public BaseRequest build() {
            // Returns the same instance each time, so builder calls made after build still change
            // it.
            return request;
        }
    }
}
