// Stand-in for the Facebook SDK (not served by any registry): only the members this project calls.
// A "me" request answers on the main looper with the signed-in test identity: the token's user id
// and the other fields from the system properties facebook.test.<field> (plain test values by
// default), limited to the fields asked for in the "fields" parameter.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final Map<String, String> TEST_IDENTITY = new HashMap<>();

    static {
        TEST_IDENTITY.put("email", "fb.tester@example.com");
        TEST_IDENTITY.put("name", "Test Tester");
        TEST_IDENTITY.put("first_name", "Test");
        TEST_IDENTITY.put("gender", "female");
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse());
                }
            }
        });
    }

    private JSONObject me() {
        JSONObject me = new JSONObject();
        String fields = parameters.getString("fields", "id,name");
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                String value = "id".equals(field) ? accessToken.getUserId()
                        : System.getProperty("facebook.test." + field, TEST_IDENTITY.get(field));
                if (value != null) {
                    me.put(field, value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
