/*
 * Checked exception that carries only a message.
 */
package com.zenvitec.core.errors;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
