/*
 * Callback interface that receives an integer error code on a no-fill event.
 */
package com.zenvitec.buzzcore.model;

public interface NofillListener {
    void onNoFill(int errorCode);
}
