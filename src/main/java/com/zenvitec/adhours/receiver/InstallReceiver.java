/*
 * Handles the Play Store install-referrer broadcast by storing the referrer string and splitting
 * off a Base64-encoded recommender code when one is present. It then forwards the same intent to
 * the Adjust and Google Analytics receivers. Any exception is caught and logged, including one
 * thrown before the forwarding, which then skips both forwards.
 */
package com.zenvitec.adhours.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliLog;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReceiver extends BroadcastReceiver {

    public InstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            BilliApp app = (BilliApp) context.getApplicationContext();
            if (intent != null) {
                if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                    String referrer = intent.getStringExtra("referrer");
                    if (referrer != null) {
                        BilliLog.d("InstallReceiver",
                                "ReferrerReceiver.onReceive(Context, Intent)\nReferrer: " + referrer);
                        // For "utm_source=x&recommender_code=QUJD", "utm_source=x" is kept as the
                        // referrer and "QUJD" is decoded to "ABC". If the marker ends the string,
                        // split drops the trailing empty piece, and the index access throws into
                        // the outer catch, so nothing is stored.
                        if(referrer.contains("&recommender_code=")){
                            String[] referrerElements = referrer.split("&recommender_code=");
                            referrer = referrerElements[0];
                            String recommenderCode = new String(Base64.decode(referrerElements[1], Base64.NO_WRAP));
                            app.getPreference().setRecommenderCode(recommenderCode);
                        }
                        app.getPreference().saveInstallReferrer(referrer);
                    }
                }
            }
            //adjust 연동
            AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
            adjustReferrerReceiver.onReceive(context, intent);

            //Google Analytic 연동
            CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
            receiver.onReceive(context, intent);
        }catch (Exception e){
            BilliLog.d("InstallReceiver", e.toString());
        }
    }

}
