/*
 * Exception carrying an ad-loading failure message, which may be null.
 */
package com.zenvitec.buzzad.benefit.core.ad;

public class AdError extends Exception {
    final String message;

    public AdError(String message) {
        super(message);
        this.message = message;
    }
}
