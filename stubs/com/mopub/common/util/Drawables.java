// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    /** A plain grey square stands for the privacy information icon. */
    public Drawable createDrawable(Context context) {
        return new ColorDrawable(Color.GRAY);
    }
}
