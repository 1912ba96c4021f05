/*
 * Holds build-specific constants (ad, tracking and offerwall keys, profile field flags, an age
 * limit) and a few static UI helpers. The address picker runs in two steps. showAddress lists
 * top-level regions from a string array resource, and the chosen one is sent to the server by
 * requestAddresses. The comma-separated reply becomes a second list, and that choice is joined to
 * the first with a space and passed to the listener. initFabric starts crash reporting for the
 * given context, and inviteByKakaoApp only shows a toast.
 */
package com.zenvitec.adhours;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.DialogUtil;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalHelper {
    public static final boolean IS_USING_LOCATION_MANAGER = true;

    public static final String EVENT_TRACKING_APP_ID = "YOUR_EVENT_TRACKING_APP_ID";
    public static final String BUZZAD_BENEFIT_APP_ID = "YOUR_BUZZAD_BENEFIT_APP_ID";
    public static final String BUZZAD_BENEFIT_UNIT_ID_NATIVE = "YOUR_BUZZAD_BENEFIT_UNIT_ID_NATIVE";
    public static final String BUZZAD_BENEFIT_UNIT_ID_FEED = "YOUR_BUZZAD_BENEFIT_UNIT_ID_FEED";
    public static final String ARCADE_UNIT_ID = "YOUR_ARCADE_UNIT_ID";

    public static final String FYBER_APP_ID = "YOUR_FYBER_APP_ID";

    public static final String FYBER_CLIENT_TOKEN = "YOUR_FYBER_CLIENT_TOKEN";

    public static final String TAPJOY_APP_KEY = "YOUR_TAPJOY_APP_KEY";

    /**
     * Adjust tokens
     * ADJUST_APP_TOKEN : token for an app
     * ADJUST_EVENT_TOKEN : event token for each event
     */
    public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public static final String ADJUST_EVENT_TOKEN_INVITATION = "YOUR_ADJUST_EVENT_TOKEN_INVITATION";
    public static final String ADJUST_EVENT_TOKEN_POINT_USE = "YOUR_ADJUST_EVENT_TOKEN_POINT_USE";
    public static final String ADJUST_EVENT_TOKEN_REGISTRATION = "YOUR_ADJUST_EVENT_TOKEN_REGISTRATION";
    public static final String ADJUST_EVENT_TOKEN_TUTORIAL_FINISH = "YOUR_ADJUST_EVENT_TOKEN_TUTORIAL_FINISH";
    public static final String ADJUST_EVENT_TOKEN_SIGNUP_WITH_RECOMMENDER = "YOUR_ADJUST_EVENT_TOKEN_SIGNUP_WITH_RECOMMENDER";
    public static final long[] ADJUST_SECRET5 = {0L, 0L, 0L, 0L, 0L};

    public static final boolean IS_NICKNAME_AVAILABLE = true;
    public static final boolean IS_ADDRESS_AVAILABLE = true;
    public static final boolean IS_MARITAL_STATUS_AVAILABLE = true;

    /**
     * Not final, so any code can change it at runtime; the starting value is 13.
     */
    public static int AGE_LIMIT = 13;
    // native ad unit
    public static final String BUZZ_NATIVE_PLACEMENT_ID_MAIN = "YOUR_BUZZ_NATIVE_PLACEMENT_ID_MAIN";
    public static final String BUZZ_NATIVE_PLACEMENT_ID_OFFERWALL = "YOUR_BUZZ_NATIVE_PLACEMENT_ID_OFFERWALL";

    /**
     * Package-private, so only code in this package can start crash reporting through it.
     */
    static void initFabric(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    /**
     * Receives the finished address, for example region "A" and sub-area "B" arrive as "A B".
     */
    public interface AddressListener {
        void onSelected(String address);
    }

    /**
     * The listener is not used here; it is handed on unchanged to the second step.
     */
    public static void showAddress(BilliApp app, Activity activity, AddressListener listener) {
        final String[] items = app.getResources().getStringArray(R.array.address_sido);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
        builder.setTitle(app.getString(R.string.profileactivity_address_title))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // whichButton indexes the same array given to setItems, so it maps
                        // straight to the region name.
                        final String sido = items[whichButton];
                        // The request starts before this dialog closes; the second list appears
                        // only when the response arrives.
                        requestAddresses(app, activity, sido, listener);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sends a GET to /billi_api/address/ with the chosen region as the "sido" parameter, with a
     * progress dialog on the activity covering the call.
     */
    private static void requestAddresses(final BilliApp app, final Activity activity, final String sido, final AddressListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sido", sido);
        final ProgressDialog progress = DialogUtil.makeProgressDialog(activity);
        progress.show();
        app.getClient().requestGet("/billi_api/address/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                showSubAddresses((JSONObject) object);
            }

            @Override
            public void onError(int errorCode, String message) {
                // On error only a toast is shown and the listener is never called, so the caller
                // gets no address.
                Toast.makeText(app, app.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                // Dismisses only if still shown, so onEnd does nothing when the dialog has already
                // gone.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

            // Expects "data" as one string such as "X,Y,Z", which gives three items; spaces after
            // commas are kept in the names. A missing "data" key throws JSONException, which the
            // catch turns into the same network toast.
            public void showSubAddresses(JSONObject response) {
                try {
                    String[] items = response.getString("data").split(",");
                    AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
                    builder.setTitle(app.getString(R.string.profileactivity_address_title))
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    MaterialDialog materialDialog = (MaterialDialog) dialog;
                                    // Reads the label back from the dialog's list view, which
                                    // requires the wrapper to have built a MaterialDialog for the
                                    // cast to hold.
                                    String sub = materialDialog.getListView().getItemAtPosition(whichButton).toString();
                                    listener.onSelected(sido + " " + sub);
                                    dialog.dismiss();
                                }
                            }).show();
                } catch (Exception e) {
                    Toast.makeText(app, app.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The selectedApp arguments are ignored; every call shows the not-installed toast.
     */
    public static void inviteByKakaoApp(Context context, Object... selectedApp) {
        Toast.makeText(context, context.getString(R.string.inviteactivity_kakao_not_installed), Toast.LENGTH_SHORT).show();
    }
}
