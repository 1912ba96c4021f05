package com.zenvitec.domain.usecase;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;

import org.json.JSONObject;

/**
 * Looks up channels by id (comma list) on the screen API.
 */
public class RequestGetChannelsUseCase {
    private final Context context;

    public interface ResponseListener {
        void onFinish();

        void onSuccess(JSONObject result);

        void onFail();
    }

    public RequestGetChannelsUseCase(Context context) {
        this.context = context;
    }

    public void execute(String ids, ResponseListener listener) {
        BuzzScreenApi.requestGetChannels(context, ids, listener);
    }
}
