/*
 * Autoplay modes with fixed integer codes, plus a lookup from a code back to its constant.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.support.annotation.NonNull;

public enum AutoplayType {
    DISABLED(1), ENABLED(2), ON_WIFI(3);

    private final int value;

    AutoplayType(int value) {
        this.value = value;
    }

    @NonNull
    public static AutoplayType valueOf(int value) {
        for(AutoplayType type : AutoplayType.values()) {
            if(type.getValue() == value) {
                return type;
            }
        }
        return ON_WIFI;
    }

    public int getValue() {
        return value;
    }
}
