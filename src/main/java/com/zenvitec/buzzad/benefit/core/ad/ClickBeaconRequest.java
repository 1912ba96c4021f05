/*
 * Fire-and-forget GET to a click URL; no response or error listener is attached.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.android.volley.toolbox.StringRequest;

public class ClickBeaconRequest extends StringRequest {
    public ClickBeaconRequest(String url) {
        super(url, null, null);
    }
}
