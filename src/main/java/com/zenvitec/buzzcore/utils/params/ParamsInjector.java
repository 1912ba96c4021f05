/*
 * Fills empty annotated fields of a @Params object with values from registered Collector
 * instances. Collectors are registered under the value of their class's @Key annotation. inject
 * walks the declared fields, skips any that already hold a value, and asks the collector
 * registered under the field's key. It then converts the returned string to the field's boxed
 * type. ParamsBuilder calls inject before it reads the fields.
 */
package com.zenvitec.buzzcore.utils.params;

import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.ReflectionUtils;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ParamsInjector {

    private static final String TAG = "ParamsInjector";
    /**
     * Maps a key to its collector; registering a second collector with the same key replaces the
     * first.
     */
    private final Map<String, Collector> collectors = new HashMap<>();

    public ParamsInjector addCollector(@NonNull Collector collector) {
        Key keyAnnotation = collector.getClass().getAnnotation(Key.class);
        if (keyAnnotation == null) {
            throw new IllegalArgumentException("Collector must have @Key annotation");
        }

        collectors.put(keyAnnotation.value(), collector);

        return this;
    }

    public <T> void inject(T vo) {

        if (!isValidTarget(vo)) {
            return;
        }

        for (Field field : vo.getClass().getDeclaredFields()) {
            // Every field is made accessible, so private fields can be read here and written in
            // setFieldValue.
            field.setAccessible(true);
            if (!ParamsUtils.isSupportedKeyAnnotation(vo, field)) {
                continue;
            }

            // A keyed field whose type is not String or one of the five accepted boxed types
            // throws instead of being skipped.
            if (!isSupportedType(field)) {
                throw new IllegalStateException("Not Supported Type. field: " + field);
            }

            String value = ReflectionUtils.getFieldString(vo, field);
            // A value that is already set always wins over a collector, so values assigned by the
            // caller are kept.
            if (value != null) {
                continue;
            }

            value = collectValue(ParamsUtils.getKeyFromAnnotation(vo, field));

            if (value == null) {
                continue;
            }

            setFieldValue(vo, field, value);
        }
    }

    private boolean isSupportedType(Field field) {
        Class<?> type = field.getType();

        // Only these exact boxed classes pass, so a primitive int or boolean field is rejected.
        if (type == String.class || type == Integer.class || type == Long.class || type == Double.class || type == Float.class || type == Boolean.class) {
            return true;
        }

        return false;
    }

    /**
     * The parse calls can throw NumberFormatException, for example when "abc" is collected for an
     * Integer field, and that exception propagates; only IllegalAccessException is caught and
     * logged. Boolean.parseBoolean yields false for any text other than "true", ignoring case.
     */
    @SuppressWarnings(value = "IllegalCatch")
    private <T> void setFieldValue(T vo, Field field, String value) {
        try {
            Class<?> type = field.getType();

            if (type == String.class) {
                field.set(vo, value);
            } else if (type == Integer.class) {
                field.set(vo, Integer.parseInt(value));
            } else if (type == Long.class) {
                field.set(vo, Long.parseLong(value));

            } else if (type == Double.class) {
                field.set(vo, Double.parseDouble(value));
            } else if (type == Float.class) {
                field.set(vo, Float.parseFloat(value));
            } else if (type == Boolean.class) {
                field.set(vo, Boolean.parseBoolean(value));
            } else {
                throw new IllegalStateException("Field is not supported type. field: " + field);
            }
        } catch (IllegalAccessException e) {
            LogHelper.e(TAG, "", e);
        }
    }

    private <T> boolean isValidTarget(T vo) {
        return vo != null
                && vo.getClass() != null
                && vo.getClass().getAnnotation(Params.class) != null
                && vo.getClass().getDeclaredFields() != null
                && vo.getClass().getDeclaredFields().length != 0;
    }

    private String collectValue(String key) {
        // Returns null when no collector is registered for the key, and inject then leaves the
        // field untouched.
        if (collectors.containsKey(key)) {
            return collectors.get(key).collect();
        }

        return null;
    }
}
