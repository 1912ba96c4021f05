package com.zenvitec.buzzscreen.sdk.model.receiver;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;

/**
 * Hears BuzzScreen.activate / deactivate calls made in this process.
 */
public class ActivationReceiverImpl implements ActivationReceiver {
    private BuzzScreen.OnActivationListener listener;

    @Override
    public void register(BuzzScreen.OnActivationListener listener) {
        unregister();
        this.listener = listener;
        BuzzScreen.getInstance().registerOnActivationListener(listener);
    }

    @Override
    public void unregister() {
        if (listener != null) {
            BuzzScreen.getInstance().unregisterOnActivationListener(listener);
            listener = null;
        }
    }
}
