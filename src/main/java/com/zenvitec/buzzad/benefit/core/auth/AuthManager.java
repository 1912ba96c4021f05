/*
 * Keeps the user profile in memory and in the data store, and registers the device with the
 * server. registerUserProfile first loads the advertising ID, saves a profile copy that carries
 * it, and then posts a CreateDeviceRequest. On success, the session key and device ID from the
 * reply are merged into a further copy and saved. Every update goes through setUserProfile, so the
 * cached field and the stored value stay in step. getUserProfile falls back to the store while
 * nothing is cached.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.models.Device;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Authorization manager.
 *
 * <p>It performs user profile registration to the server
 * using the advertising ID and other device information</p>
 */
public class AuthManager {

    private final Context context;
    private final String appId;
    private final DataStore dataStore;
    private final RequestQueue requestQueue;

    /**
     * Cached profile; null until it is read from the store or set.
     */
    private UserProfile userProfile;

    public AuthManager(Context context, String appId, DataStore dataStore, RequestQueue requestQueue) {
        this.context = context;
        this.appId = appId;
        this.dataStore = dataStore;
        this.requestQueue = requestQueue;
    }

    public UserProfile getUserProfile() {
        // If the store yields null, the field stays null and the next call queries the store
        // again.
        if (userProfile == null) {
            userProfile = dataStore.get("user-profile", UserProfile.class);
        }
        return userProfile;
    }

    public void setUserProfile(@Nullable UserProfile userProfile) {
        dataStore.set("user-profile", userProfile);
        this.userProfile = userProfile;
    }

    /**
     * It loads advertising info and requests user profile registration to the device api server
     */
    public void registerUserProfile() {
        createAdIdLoader(context).load(new AdIdLoader.OnAdIdLoadedListener() {
            @Override
            public void onAdIdLoaded(AdvertisingIdClient.Info adInfo) {
                // Starts from the current profile, which may have just been read from the store,
                // and replaces the ad ID.
                UserProfile updatedUserProfile = new UserProfile.Builder(getUserProfile())
                        .adId(adInfo.getId())
                        .build();

                setUserProfile(updatedUserProfile);
                // Runs only after the new profile is saved, because registerDevice sends the
                // userProfile field as it stands at that moment.
                registerDevice();
            }

            @Override
            public void onError(boolean isRecoverable) {
                // Registration stops here, whether or not the error is recoverable; no retry is
                // scheduled.
                Log.e("BuzzAdBenefitCore", "Failed to load Advertising ID.");
            }
        });
    }

    /**
     * Tests can override this to supply their own loader in place of the real background task.
     */
    @VisibleForTesting
    AdIdLoader createAdIdLoader(Context context) {
        return new AdIdLoader(context);
    }

    private void registerDevice() {
        // Sends the cached field directly; setUserProfile set it just before this call.
        CreateDeviceRequest createDeviceRequest = new CreateDeviceRequest(context, appId, userProfile, new CreateDeviceRequest.CreateDeviceRequestListener() {
            @Override
            public void onSuccess(@Nullable Device device) {

                // A null device, such as one from a reply without a result field, leaves the
                // stored profile unchanged.
                if (device != null) {
                    UserProfile updatedUserProfile = new UserProfile.Builder(getUserProfile())
                            .sessionKey(device.getSessionKey())
                            .userDeviceId(device.getId())
                            .build();

                    setUserProfile(updatedUserProfile);
                }
            }

            @Override
            public void onFailure(@Nullable Response<CreateDeviceResponse> errorResponse) {
                Log.e("BuzzAdBenefitCore", "Failed to register the device", errorResponse.error);
            }
        });

        requestQueue.add(createDeviceRequest);
    }
}
