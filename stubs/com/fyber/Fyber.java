// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber;

import android.app.Activity;

public class Fyber {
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
        // Nothing to start: the stand-in has no offers to fetch.
    }
}
