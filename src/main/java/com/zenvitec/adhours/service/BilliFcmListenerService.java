/*
 * Handles incoming Firebase Cloud Messaging data messages. For reward messages, it first runs
 * reward handling. For notification messages, it builds a view intent from the link and shows it
 * as either a reward notification or a plain notification through the application. For action
 * campaigns, the reward path reports the action to the app's tracker and, when the message carries
 * a campaign id, broadcasts a removal request for that campaign to the SDK receiver.
 */
package com.zenvitec.adhours.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.buzzscreen.sdk.BuzzCustomReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class BilliFcmListenerService extends FirebaseMessagingService {
    static final String TAG = BilliFcmListenerService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        BilliLog.d(TAG, "onMessageReceived");
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        // Missing keys give null. A NullPointerException from them stops the rest of the handling.
        try {
            String ticker = data.get("ticker");
            String title = data.get("title");
            String content = data.get("content");
            String type = data.get("type");
            String linkType = data.get("link_type");
            String link = data.get("link");
            String category = data.get("category");
            String ext = data.get("ext");
            String campaignType = data.get("campaign_type");
            String reward = data.get("reward");
            String payload = data.get("payload");
            BilliApp app = (BilliApp) getApplicationContext();
            // Reward handling runs before any notification is built, so it also happens for reward
            // messages whose type is not "notification".
            if ("reward".equals(category)) {
                handleRewardAction(app, campaignType, ext, reward);
            }

            if ("notification".equals(type)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ONE_SHOT lets this pending intent be sent only once; Android 12+ needs the
                // mutability stated.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                // The same category check as above chooses the reward style of notification.
                if ("reward".equals(category)) {
                    app.showRewardNotification(pendingIntent, ticker, title, content);
                } else {
                    app.showNotification(pendingIntent, ticker, title, content);
                }
            }


            if (!"".equals(payload))
                BilliLog.d(TAG, String.format("payload : %s", payload));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        from.startsWith("/topics/");
    }

    private void handleRewardAction(BilliApp app, String campaignType, String ext, String reward) {
        // Only the "action" campaign type is handled; any other campaign type, or a null one, does
        // nothing here.
        if ("action".equals(campaignType)) {
            app.getTracker().trackingAction();
            // ext must parse as a decimal int, so "1024" removes campaign 1024. Text such as "abc"
            // is silently dropped, but the tracking call above has already run by then.
            if (ext != null && ext.compareTo("") != 0) {
                try {
                    int campaignId = Integer.parseInt(ext);
                    removeCampaign(campaignId);
                    BilliLog.d(TAG, String.format("remove action campaign : %d", campaignId));
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * The broadcast names the receiver class, so it is explicit, and it carries the build-config
     * app key and the campaign id as an int extra.
     */
    private void removeCampaign(int id) {
        Intent i = new Intent(this, BuzzCustomReceiver.class);
        i.setAction("com.zenvitec.buzzscreen.sdk.action.BUZZ_REMOVE_CAMPAIGN");
        i.putExtra("com.zenvitec.buzzscreen.sdk.intent.extra.APP_KEY", com.zenvitec.adhours.BuildConfig.BS_UNIT_ID);
        i.putExtra("com.zenvitec.buzzscreen.sdk.intent.extra.CAMPAIGN_ID", id);
        sendBroadcast(i);
    }
}
