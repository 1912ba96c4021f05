package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the feed API (the same base as FeedHttpRequest), with Gson bodies and a log line
 * per call.
 */
public class RetrofitFactory {
    private static final String TAG = "RetrofitFactory";

    public static Retrofit createWithLogging() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        BuzzLog.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                        return response;
                    }
                })
                .build();

        return new Retrofit.Builder()
                .baseUrl(FeedHttpRequest.BUZZSCREEN_API_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
