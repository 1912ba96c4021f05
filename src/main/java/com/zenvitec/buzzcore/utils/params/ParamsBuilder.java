/*
 * Turns an object whose class carries @Params into a string map of request parameters. An optional
 * ParamsInjector first fills empty annotated fields. Then each annotated field's key from
 * ParamsUtils is paired with its string value from ReflectionUtils. Null values are dropped unless
 * the field is @Required, in which case build throws.
 */
package com.zenvitec.buzzcore.utils.params;

import android.support.annotation.NonNull;

import com.zenvitec.buzzcore.utils.ReflectionUtils;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {

    private static final String TAG = "ParamsBuilder";
    private ParamsInjector paramsInjector;

    public ParamsBuilder(ParamsInjector paramsInjector) {
        this.paramsInjector = paramsInjector;
    }

    @NonNull public <T> Map<String, String> build(@NonNull T vo) {
        Map<String, String> paramsMap = new HashMap<>();

        // A null object, a class without @Params, or a class with no declared fields yields an
        // empty map rather than an error.
        if (!isValidTarget(vo)) {
            return paramsMap;
        }

        // Injection runs before the fields are read, so values supplied by collectors reach the
        // map.
        if (paramsInjector != null) {
            paramsInjector.inject(vo);
        }

        // Only fields declared by the object's own class are read; inherited fields are not
        // visited.
        for (Field field : vo.getClass().getDeclaredFields()) {
            if (!ParamsUtils.isSupportedKeyAnnotation(vo, field)) {
                continue;
            }

            String key = ParamsUtils.getKeyFromAnnotation(vo, field);
            if (key == null) {
                continue;
            }

            String value = ReflectionUtils.getFieldString(vo, field);

            if (value == null && isRequiredField(field)) {
                throw new IllegalStateException("This field must be not null. filed : " + field);
            }

            if (value == null) {
                continue;
            }

            paramsMap.put(key, value);
        }

        return paramsMap;
    }

    private boolean isRequiredField(Field field) {
        return (field.getAnnotation(Required.class) != null);
    }

    private <T> boolean isValidTarget(T vo) {
        return vo != null
                && vo.getClass() != null
                && vo.getClass().getAnnotation(Params.class) != null
                && vo.getClass().getDeclaredFields() != null
                && vo.getClass().getDeclaredFields().length != 0;
    }
}
