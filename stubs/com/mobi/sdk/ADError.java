// Stand-in for the Altamob SDK com.mobi.sdk (not served by any registry): only the members this project calls.
package com.mobi.sdk;

public class ADError {
    private final String message;

    public ADError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
