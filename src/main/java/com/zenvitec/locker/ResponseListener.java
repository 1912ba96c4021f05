package com.zenvitec.locker;

import org.json.JSONObject;

/**
 * Result of a LockerRequest: the parsed JSON body, or an error without detail.
 */
public interface ResponseListener {
    void onSuccess(JSONObject response);

    void onError();
}
