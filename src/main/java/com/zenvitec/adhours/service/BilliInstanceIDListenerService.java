/*
 * Responds to a Firebase instance-id token refresh by logging it and passing this service as the
 * context to the helper's token registration.
 */
package com.zenvitec.adhours.service;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliFCMHelper;
import com.zenvitec.adhours.util.BilliLog;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class BilliInstanceIDListenerService extends FirebaseInstanceIdService {
    BilliApp app;

    @Override
    public void onTokenRefresh() {
        BilliLog.d("BilliInstanceIDListenerService", "onTokenRefresh");
        app = (BilliApp)getApplicationContext();
        BilliFCMHelper.registerToken(this);
    }

}
