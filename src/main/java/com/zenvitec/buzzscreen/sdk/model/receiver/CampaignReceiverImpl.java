/*
 * Listens through LocalBroadcastManager for the two campaign actions and turns each intent into a
 * call on the registered listener. Because it uses that manager, only broadcasts sent within this
 * app's process arrive. register must be given a non-null listener or nothing is registered.
 * unregister detaches the receiver and sets a flag that makes late deliveries no-ops.
 */
package com.zenvitec.buzzscreen.sdk.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.ArrayList;

public class CampaignReceiverImpl extends BroadcastReceiver implements CampaignReceiver {
    private final Context context;
    private OnCampaignEventListener listener;
    private boolean unregistered;

    public CampaignReceiverImpl(Context context) {
        this.context = context;
    }

    @Override
    public void register(OnCampaignEventListener listener) {
        if(listener == null) {
            LogHelper.w("CampaignReceiverImpl", "listener is null");
            return;
        }
        this.listener = listener;
        unregistered = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CAMPAIGN_POOL_CHANGED);
        filter.addAction(ACTION_UPDATE_CAMPAIGN_POINTS);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void unregister() {
        // Does nothing unless register succeeded, so a second call does not try to unregister
        // twice.
        if (listener != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            listener = null;
            unregistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops intents delivered after unregister, when listener is already null.
        if (unregistered) {
            return;
        }

        if (ACTION_UPDATE_CAMPAIGN_POINTS.equals(intent.getAction())) {
            // A missing campaign_id extra is delivered as -1.
            listener.onUpdateCampaignPoint(intent.getIntExtra("campaign_id", -1));
        }

        else if (ACTION_CAMPAIGN_POOL_CHANGED.equals(intent.getAction())) {
            // The list is null when the sender left out the extra, and it is passed on unchanged.
            final ArrayList<Integer> updatedCampaignIds = intent.getIntegerArrayListExtra(EXTRA_KEY_UPDATED_CAMPAIGN_IDS);
            listener.onCampaignPoolChanged(updatedCampaignIds);
        }
    }
}
