/*
 * Reports the fill and view state of one publisher and placement pair to the ad server. Each of
 * reset, markFilled and markViewed sets both flags and then posts them at once, so the server gets
 * one log per state change.
 */
package com.zenvitec.buzzad.nativead;

import com.zenvitec.buzzad.network.ApiRequest;
import com.zenvitec.buzzad.network.BaseRequest;
import com.zenvitec.buzzad.network.DefaultHttpResponse;

/**
 * 광고 요청 결과를 집계하기 위한 로그를 전송한다.
 */
class RequestLog {

    private final String publisherId;
    private final String placementId;
    private boolean filled;
    private boolean viewed;

    RequestLog(String publisherId, String placementId) {
        this.publisherId = publisherId;
        this.placementId = placementId;

        this.filled = false;
        this.viewed = false;
    }

    void reset() {
        filled = false;
        viewed = false;

        sendLog();
    }

    void markFilled() {
        filled = true;
        viewed = false;

        sendLog();
    }

    void markViewed() {
        // Viewing implies filling, so this call always reports filled=1 and viewed=1.
        filled = true;
        viewed = true;

        sendLog();
    }

    @Override
    public String toString() {
        return String.format("RequestLog(filled=%s, viewed=%s)", filled, viewed);
    }

    private void sendLog() {
        BaseRequest.RequestBuilder requestBuilder = ApiRequest.forEndpoint(ApiRequest.ApiEndpoint.NativeRequest);
        requestBuilder.addParam("publisherId", publisherId);
        requestBuilder.addParam("placementId", placementId);
        // The flags travel as "1" or "0", because addParam stores String.valueOf of the int.
        requestBuilder.addParam("filled", filled ? 1 : 0);
        requestBuilder.addParam("viewed", viewed ? 1 : 0);

        // The callback body is empty, so neither success nor any error status comes back to this
        // class.
        requestBuilder.build().postForResponse(new BaseRequest.ResponseCallback() {
            @Override
            public void onResponse(int statusCode, DefaultHttpResponse response) {
            }
        });
    }
}
