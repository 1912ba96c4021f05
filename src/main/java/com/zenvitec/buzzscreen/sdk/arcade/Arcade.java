package com.zenvitec.buzzscreen.sdk.arcade;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzscreen.sdk.arcade.ui.ArcadeActivity;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;

/**
 * Entry point for the arcade screen. Holds the unit and app ids that are passed to ArcadeActivity
 * on every start.
 */
public class Arcade {
    private final static String TAG = Arcade.class.getSimpleName();

    private final String unitId;
    private final String appId;

    /**
     * Arcade instance를 초기화합니다.
     *
     * @param context Activity or Application Context
     * @param unitId UnitId which is identifier of arcade
     * @param appId Arcade application identifier
     */
    public Arcade(Context context, String unitId, String appId) {
        this.unitId = unitId;
        this.appId = appId;
        // Runs once for each instance, before any activity can be started from it.
        FeedHttpRequest.getNewSessionKey(context);
    }

    /**
     * Start arcade activity for UnitId
     *
     * @param context Activity context. DO NOT USE application context. Or, FLAG_ACTIVITY_NEW_TASK is needed in intent
     * @param deviceId Device ID of the user
     */
    public void startArcadeActivity(Context context, int deviceId) {
        // With an application context this start needs FLAG_ACTIVITY_NEW_TASK, which is not added
        // here.
        Intent intent = new Intent(context, ArcadeActivity.class);
        intent.putExtra("EXTRA_UNIT_ID", unitId);
        intent.putExtra("EXTRA_APP_ID", appId);
        intent.putExtra("EXTRA_DEVICE_ID", deviceId);
        context.startActivity(intent);
    }
}
