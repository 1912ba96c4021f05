package com.zenvitec.buzzscreen.sdk.model;

import android.content.Context;

import com.zenvitec.locker.Utils;

public class NetworkManager {
    private final Context context;

    public NetworkManager(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        return Utils.isNetworkConnected(context);
    }
}
