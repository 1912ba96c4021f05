package com.zenvitec.buzzscreen.sdk.model.receiver;

/**
 * Something that passes events to one listener between register and unregister.
 */
public interface Receiver<L> {
    void register(L listener);

    void unregister();
}
