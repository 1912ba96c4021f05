/*
 * Caches the device's last known position in preferences and exposes it as request parameters.
 * connectAndSave runs at most once every 30 minutes; it reuses a connected Google Play services
 * client, or builds and connects a new one whose onConnected callback saves the location.
 * getGeoParameters later reads the stored latitude and longitude.
 */
package com.zenvitec.adhours.manager;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.TimeUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

public class LocationManager {
    BilliApp app;
    GoogleApiClient googleApiClient;

    static final int REFRESH_INTERVAL_SECONDS = 30 * 60;
    /**
     * Seconds timestamp of the last attempt that passed the throttle; zero lets the first call
     * through.
     */
    int lastConnectTimestamp = 0;

    public LocationManager(BilliApp app) {
        this.app = app;
    }

    /**
     * The timestamp is recorded before connecting, so a failed or slow connection still blocks
     * further attempts for the interval. Example: after an attempt at 1000, a call at 2500 returns
     * at once because 2500 < 1000 + 1800.
     */
    public void connectAndSave() {
        if (TimeUtil.getCurrentTimestamp() < lastConnectTimestamp + REFRESH_INTERVAL_SECONDS) {
            return;
        }
        lastConnectTimestamp = TimeUtil.getCurrentTimestamp();
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                saveLastKnownLocation();
                return;
            } else if (googleApiClient.isConnecting()) {
                BilliLog.d("locationClient", "connecting...");
                return;
            }
        }

        // Reached with no client or with a disconnected one; the previous instance is simply
        // replaced.
        googleApiClient = new GoogleApiClient.Builder(app)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        BilliLog.d("googleApiClient", "connected");
                        saveLastKnownLocation();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .build();
        googleApiClient.connect();
    }

    /**
     * Clearing the field makes the next allowed connectAndSave build a fresh client.
     */
    public void disconnect() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void saveLastKnownLocation() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // A null location keeps the previously saved coordinates.
            if (location != null) {
                BilliLog.d("LocationManager", String.format("%f,%f", location.getLatitude(), location.getLongitude()));
                app.getPreference().saveGeoLat(Double.toString(location.getLatitude()));
                app.getPreference().saveGeoLon(Double.toString(location.getLongitude()));
            }
        }
    }

    /**
     * Returns an empty map unless both coordinates are stored, so callers never send just one of
     * them.
     */
    public Map<String, String> getGeoParameters() {
        Map<String, String> params = new HashMap<>();
        if (app.getPreference().getGeoLat() == null || app.getPreference().getGeoLon() == null) {
            return params;
        }
        params.put("latitude", app.getPreference().getGeoLat());
        params.put("longitude", app.getPreference().getGeoLon());
        return params;
    }
}
