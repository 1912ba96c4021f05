/*
 * Takes the package name from the scheme-specific part of the broadcast's data URI, so
 * "package:com.example.app" gives "com.example.app". Only for a registered user, it passes that
 * name to the install tracker to check against its log.
 */
package com.zenvitec.adhours.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliLog;

public class InstallPackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BilliLog.d("InstallPackageReceiver", "called!!");
        Uri uri = intent.getData();
        String packageName = uri.getSchemeSpecificPart();
        BilliApp app = (BilliApp)context.getApplicationContext();
        if(app.getUser_2().isRegistered()) {
            app.getInstallTracker().checkPackageInstalledFromLog(packageName);
            BilliLog.d("InstallPackageReceiver", packageName);
        }
    }
}
