/*
 * Bundles the per-app services that the rest of the code shares: an ad cache, a Volley request
 * queue, a data store named after the app id, and an auth manager built on that store and queue.
 * The auth manager holds user profiles and the data store holds preferences. Setting a profile,
 * and constructing the core, can call registerUserProfile on the auth manager.
 */
package com.zenvitec.buzzad.benefit.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvitec.buzzad.benefit.core.ad.AdCache;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class BuzzAdBenefitCore {
    /**
     * Prefixes the app id, so two different app ids never share a preference store.
     */
    private static String storeName(String appId) {
        return "buzzad.benefit." + appId;
    }

    private final Context context;
    private final String appId;
    private final AuthManager authManager;
    private final AdCache adCache;
    private final RequestQueue requestQueue;
    private final DataStore dataStore;

    public BuzzAdBenefitCore(@NonNull Context context, @NonNull String appId) {
        this(context, appId, new AdCache(), createRequestQueue(context), new PreferenceStore(context, storeName(appId)));
    }

    /**
     * Builds the auth manager on the same data store and queue passed in, so it shares the store
     * and queue that this core exposes.
     */
    public BuzzAdBenefitCore(@NonNull Context context, @NonNull String appId, @NonNull AdCache adCache, @NonNull RequestQueue requestQueue, @NonNull DataStore dataStore) {
        this(context, appId, adCache, requestQueue, dataStore, new AuthManager(context, appId, dataStore, requestQueue));
    }

    public BuzzAdBenefitCore(@NonNull Context context, @NonNull String appId, @NonNull AdCache adCache, @NonNull RequestQueue requestQueue, @NonNull DataStore dataStore, @NonNull AuthManager authManager) {
        this.context = context;
        this.appId = appId;
        this.adCache = adCache;
        this.requestQueue = requestQueue;
        this.dataStore = dataStore;
        this.authManager = authManager;

        // If the auth manager already holds a profile that is still unregistered,
        // registerUserProfile is called during construction, without waiting for a later
        // setUserProfile.
        UserProfile userProfile = authManager.getUserProfile();

        if (userProfile != null && userProfile.isNotRegistered()) {
            authManager.registerUserProfile();
        }
    }

    @NonNull
    public Context getApplicationContext() {
        return context;
    }

    @VisibleForTesting
    private static RequestQueue createRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }

    @NonNull
    public AdCache getAdCache() {
        return adCache;
    }

    @NonNull
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @NonNull
    public AuthManager getAuthManager() {
        return authManager;
    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * Null is passed through to the store under the same key that getUserPreferences reads.
     */
    public void setUserPreferences(@Nullable UserPreferences userPreferences) {
        dataStore.set("user-preferences", userPreferences);
    }

    @Nullable
    public UserPreferences getUserPreferences() {
        return dataStore.get("user-preferences", UserPreferences.class);
    }

    /**
     * Registration runs only for a non-null profile that is either unregistered or unequal to the
     * previous one. Setting an equal, registered profile only stores it, and null clears it
     * without registering.
     */
    public void setUserProfile(@Nullable UserProfile userProfile) {
        UserProfile prev = authManager.getUserProfile();
        authManager.setUserProfile(userProfile);

        if (userProfile != null && (userProfile.isNotRegistered() || !userProfile.equals(prev))) {
            authManager.registerUserProfile();
        }
    }

    @Nullable
    public UserProfile getUserProfile() {
        return authManager.getUserProfile();
    }
}
