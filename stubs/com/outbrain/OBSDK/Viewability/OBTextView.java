// Stand-in for the Outbrain SDK (not served by any registry): only the members this project calls.
package com.outbrain.OBSDK.Viewability;

import android.content.Context;
import android.widget.TextView;

public class OBTextView extends TextView {
    public OBTextView(Context context) {
        super(context);
    }
}
