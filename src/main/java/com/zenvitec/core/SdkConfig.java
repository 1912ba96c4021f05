/*
 * Keeps SDK-wide settings in static fields and hands the application context to SdkContext and the
 * image loader setup. The namespace given to init only names the image loader
 * ("<namespace>-images"); getNamespace returns whatever setNamespace stored. Other settings are
 * plain static getters and setters, shared across the process.
 */
package com.zenvitec.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenvitec.core.util.ImageLoaderConfigurator;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {

    /**
     * Only the application context is kept, never the context that was passed in.
     */
    @SuppressLint("StaticFieldLeak")
    private final static SdkConfig instance = new SdkConfig();

    private static String namespace = "";
    private static String appKey;
    private static int mode;
    private static Class entryClass;
    private static Map<Class, Integer> classIdMap = new HashMap<Class, Integer>();
    private static boolean testMode = false;

    private Context appContext = null;

    public static void init(Context context, String namespace) {
        instance.setAppContext(context);
        ImageLoaderConfigurator.init(context, namespace + "-images");
    }

    /**
     * A null context fails with ExceptionInInitializerError before SdkContext is touched.
     */
    private void setAppContext(Context context) {
        if(context == null) {
            throw new ExceptionInInitializerError("context shouldn't be null");
        }
        appContext = context.getApplicationContext();
        SdkContext.init(appContext);
    }

    public static void setNamespace(String namespace) {
        SdkConfig.namespace = namespace;
    }

    public static String getNamespace() {
        return namespace;
    }

    public static void setAppKey(String appKey) {
        SdkConfig.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void registerClassId(Class clazz, int id) {
        classIdMap.put(clazz, id);
    }

    /**
     * The class must be registered first: a missing key unboxes null and throws
     * NullPointerException.
     */
    public static int getClassId(Class clazz) {
        return classIdMap.get(clazz);
    }

    public static void setMode(int mode) {
        SdkConfig.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static void setEntryClass(Class clazz) {
        SdkConfig.entryClass = clazz;
    }

    public static Class getEntryClass() {
        return SdkConfig.entryClass;
    }

    public static void setTestMode(boolean testMode) {
        SdkConfig.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

}
