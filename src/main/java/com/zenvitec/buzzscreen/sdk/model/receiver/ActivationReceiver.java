package com.zenvitec.buzzscreen.sdk.model.receiver;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;

public interface ActivationReceiver extends Receiver<BuzzScreen.OnActivationListener> {
}
