package com.zenvitec.buzzcore.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {
    /**
     * Reads the field, private ones included, as text; null when the value is null or unreadable.
     */
    public static String getFieldString(Object target, Field field) {
        try {
            field.setAccessible(true);
            Object value = field.get(target);
            return value == null ? null : String.valueOf(value);
        } catch (IllegalAccessException e) {
            LogHelper.e("ReflectionUtils", "can not read " + field, e);
            return null;
        }
    }
}
