/*
 * Collects device details as a string map and reports the device to the server with a logged-in
 * POST to /user/update_device/. getDeviceInfoParams also records, in the shared fcmTokenSuccess
 * field, whether an FCM token was obtained, and update's success handler reads that field to mark
 * the push token as sent in preferences. The flag therefore reflects the most recent
 * getDeviceInfoParams call, or stays false if it never ran.
 */
package com.zenvitec.adhours.manager;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.UserEmailFetcher;
import com.zenvitec.adhours.util.VersionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {
    public interface DeviceInfoUpdateListener {
        void onUpdated();
        void onError(int errorCode, String message);
    }

    BilliApp app;
    boolean fcmTokenSuccess;

    public DeviceInfo(BilliApp app) {
        this.app = app;
    }

    public void update(final DeviceInfoUpdateListener listener) {
        BilliLog.d("DeviceInfo", "update");
        // No body parameters are passed here; the callback only relays success or failure to the
        // optional listener, and onEnd does nothing.
        app.getClient().requestPostWithLogin("/user/update_device/", null, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to JSONObject, but its content is never read.
                handleUpdateResponse((JSONObject)result);
            }

            public void handleUpdateResponse(JSONObject result) {
                BilliLog.d("update", "updated");

                if(fcmTokenSuccess) {
                    app.getPreference().setSentTokentoServer(true);
                }

                if(listener!=null)
                    listener.onUpdated();
            }

            @Override
            public void onError(int errorCode, String error) {
                if(listener!=null)
                    listener.onError(errorCode, error);
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Every value is stored as a string; device_os is the SDK level, e.g. 28 becomes "28", and
     * app_version is the numeric version code.
     */
    public Map<String, String> getDeviceInfoParams() {
        Map<String, String> params = new HashMap<>();
        params.put("carrier", DeviceInfoUtil.getCarrier(app));
        params.put("device_serial_num", DeviceInfoUtil.getDeviceId(app));
        params.put("android_id", DeviceInfoUtil.getAndroidId(app));
        params.put("android_device_name", DeviceInfoUtil.getDeviceName());
        params.put("advertising_identifier", app.getPreference().getAdvertisingID());
        params.put("device_name", "android");
        params.put("device_os", Integer.toString(Build.VERSION.SDK_INT));
        params.put("android_account", UserEmailFetcher.getEmail(app));

        DisplayMetrics metrics = new DisplayMetrics();

        int width,height;
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        // Metrics come from the default display and are formatted width by height with Locale.US
        // so the digits stay ASCII, e.g. 1080 and 1920 give "1080x1920".
        d.getMetrics(metrics);

        height = metrics.heightPixels;
        width = metrics.widthPixels;

        params.put("device_resolution", String.format(Locale.US, "%dx%d", width, height));

        // Read here, next to the push token, so a later update response can decide whether to mark
        // the token as sent.
        fcmTokenSuccess = app.getPreference().isGetFCMTokenSuccess();
        params.put("pushtoken", app.getPreference().getPushtoken());
        params.put("mactoken", DeviceInfoUtil.getMacAddress(app));
        params.put("app_version", Integer.toString(VersionUtil.getVersionCode(app)));
        params.put("gudid", app.getPreference().getGudid());

        return params;
    }
}
