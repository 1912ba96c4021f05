/*
 * Gets the Firebase Cloud Messaging token, stores it in preferences when it changes, and sends it
 * to the server through DeviceInfo.update once the user is registered. Preference flags record
 * whether the token was obtained and whether it was sent. BilliApp's processing flag marks a
 * registration in progress, so retryRegisterToken can redo only the step still missing.
 */
package com.zenvitec.adhours;

import android.content.Context;
import android.support.annotation.Nullable;

import com.zenvitec.adhours.util.BilliLog;
import com.google.firebase.iid.FirebaseInstanceId;

public class BilliFCMHelper {
		@Nullable
    public static String getToken() {
			try {
				// Any exception from Firebase is printed and turned into null, which registerToken
				// treats as a failed fetch.
				return FirebaseInstanceId.getInstance().getToken();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

    public static void sendTokenToServer(Context context) {
    	BilliApp app = (BilliApp) context.getApplicationContext();
    	app.getDeviceInfo().update(null);
    }

    /**
     * FCM 에 토큰 등록 및 서버로 전송하는 함수
     * refreshedToken 을 서버로 전송해놓는 역할을 함
     * FCM 에 등록된 토큰이 없으면 FCM 에 등록해서 받아옴
     */
    public static void registerToken(Context context) {
    	BilliApp app = (BilliApp) context.getApplicationContext();
			app.setIsProcessingFcmToken(true);
    	// Cleared first so that a failed fetch leaves the success flag false for a later retry.
    	app.getPreference().setGetFCMTokenSuccess(false);

			String token = getToken();

    	if(token != null){
        // 토큰이 갱신되면 서버로 전송
        if (!app.getPreference().getPushtoken().equals(token)) {
        	app.getPreference().setSentTokentoServer(false);
          app.getPreference().savePushtoken(token);
        }
        app.getPreference().setGetFCMTokenSuccess(true);
        BilliLog.d("BilliFCMHelper", "FCM Registration Token received");
      } else {
    		// We have to wait until token generated
        BilliLog.d("BilliFCMHelper", "Failed to complete getToken");
      }

    	if (app.getPreference().isGetFCMTokenSuccess() && !app.getPreference().isSentTokentoServer()) {
    		// An unregistered user keeps the sent flag false, so a later retry sends the token.
    		if (app.getUser_2().isRegistered()) {
					sendTokenToServer(app);
				}
			}

			app.setIsProcessingFcmToken(false);
    }

		public static void retryRegisterToken(Context context) {
			BilliApp app = (BilliApp) context.getApplicationContext();
			// Nothing happens while a registration is in progress; otherwise only the first
			// missing step is redone.
			if (!app.isProcessingFcmToken()) {
				if (!app.getPreference().isGetFCMTokenSuccess()) {
					registerToken(context);
				} else if (!app.getPreference().isSentTokentoServer()) {
					sendTokenToServer(context);
				}
			}
		}
}
