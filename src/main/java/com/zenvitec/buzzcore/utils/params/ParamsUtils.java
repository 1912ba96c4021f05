/*
 * Chooses which annotation names a field's parameter key, based on the isGson flag of the object's
 * @Params annotation. Gson's @SerializedName is used when the flag is set, and the project's @Key
 * otherwise.
 */
package com.zenvitec.buzzcore.utils.params;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class ParamsUtils {

    public static <T> boolean isSupportedKeyAnnotation(T vo, Field field) {
        // The class must carry @Params, because a missing annotation throws a NullPointerException
        // here; both callers check this first.
        Params paramsAnnotation = vo.getClass().getAnnotation(Params.class);
        boolean isSupported = false;

        if (paramsAnnotation.isGson()) {
            isSupported = (field.getAnnotation(SerializedName.class) != null);
        } else {
            isSupported = (field.getAnnotation(Key.class) != null);
        }

        return isSupported;
    }

    public static <T> String getKeyFromAnnotation(T vo, Field field) {
        Params paramsAnnotation = vo.getClass().getAnnotation(Params.class);
        // Stays null when the field lacks the chosen annotation; callers skip such fields.
        String key = null;

        if (paramsAnnotation.isGson()) {
            SerializedName keyAnnotation = field.getAnnotation(SerializedName.class);
            if (keyAnnotation != null) {
                key = keyAnnotation.value();
            }
        } else {
            Key keyAnnotation = field.getAnnotation(Key.class);
            if (keyAnnotation != null) {
                key = keyAnnotation.value();
            }
        }

        return key;
    }
}
