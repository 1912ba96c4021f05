// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber;

import android.app.Activity;
import android.net.Uri;

/** start() keeps the app id and user id, so the requesters can answer for the started SDK. */
public class Fyber {
    private static Fyber started;
    private final String appId;
    private String securityToken;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String token) {
        this.securityToken = token;
        return this;
    }

    public Fyber withUserId(String id) {
        this.userId = id;
        return this;
    }

    public void start() {
        started = this;
    }

    /** For the stand-in's requesters: the stand-in server's offer wall for the started user, or null before start(). */
    public static String offerWallUrl() {
        return started == null ? null : Uri.parse(System.getProperty("zenvitec.server", "https://offerwall.fyber.example")
                + "/offerwall/fyber").buildUpon().appendQueryParameter("app_key", started.appId)
                .appendQueryParameter("user_id", started.userId).build().toString();
    }
}
