// Stand-in for the Adjust SDK (not served by any registry): only the members this project calls.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The install referrer is not reported anywhere. */
public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
