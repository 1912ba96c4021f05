/*
 * Reads facts about the host app from the PackageManager, using the application context supplied
 * by SdkContext. Version code and version name are cached in static fields after the first lookup.
 * The fallback values are cached as well, so a failed lookup is never retried. The other helpers
 * query every time and return 0, "" or null instead of throwing. The exception is
 * getUserInstalledPackages, which lets NameNotFoundException propagate.
 */
package com.zenvitec.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenvitec.core.SdkContext;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    static final String TAG = "AppUtils";

    /**
     * null means not looked up yet; after the first call each holds either the real value or the
     * fallback.
     */
    static String versionNameCache;
    static Integer versionCodeCache;

    public static int getVersionCode() {
        if (versionCodeCache == null) {
            try {
                versionCodeCache = SdkContext.getAppContext().getPackageManager().getPackageInfo(SdkContext.getAppContext().getPackageName(), 0).versionCode;
            } catch (Throwable e) {
                Log.w(TAG, e);
                // -1 is cached, so every later call returns -1 without querying again.
                versionCodeCache = -1;
            }
        }

        return versionCodeCache;
    }

    public static String getVersionName() {
        if (versionNameCache == null) {
            try {
                versionNameCache = SdkContext.getAppContext().getPackageManager().getPackageInfo(SdkContext.getAppContext().getPackageName(), 0).versionName;
            } catch (Throwable e) {
                Log.w(TAG, e);
                // The fallback "0" is cached just like a real version name.
                versionNameCache = "0";
            }
        }

        return versionNameCache;
    }

    public static int getAppIconResId() {
        try {
            Context appContext = SdkContext.getAppContext();
            return appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0).icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Android never assigns 0 as a resource id, so 0 signals that the lookup failed.
        return 0;
    }

    public static String getAppLabel() {
        try {
            Context context = SdkContext.getAppContext();
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }

    }

    public static List<PackageInfo> getUserInstalledPackages()
            throws PackageManager.NameNotFoundException {

        PackageManager pkgmanager = SdkContext.getAppContext().getPackageManager();
        List<PackageInfo> list = new ArrayList<>();

        for (PackageInfo package_info : pkgmanager.getInstalledPackages(0)) {
            // A NameNotFoundException for any single package aborts the whole listing rather than
            // skipping that package.
            ApplicationInfo application_info = pkgmanager.getApplicationInfo(package_info.packageName, 0);

            boolean user_installed = (application_info.flags & ApplicationInfo.FLAG_SYSTEM) == 0; // non system packages
            if (!user_installed) {
                continue;
            }

            list.add(package_info);
        }
        return list;
    }

    public static String getMetaData(String key){
        try {
            Context context = SdkContext.getAppContext();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key or a missing metadata bundle into the text
            // "null", not a null reference; the method returns real null only when the package
            // lookup itself fails.
            Object value = ai.metaData != null ? ai.metaData.get(key) : null;
            return String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
