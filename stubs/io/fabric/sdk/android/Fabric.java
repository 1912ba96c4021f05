// Stand-in for Fabric (not served by any registry): only the members this project calls. Nothing is recorded.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
