// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber.requesters;

/** The stand-in fails a request only when the SDK was not started. */
public enum RequestError {
    SDK_NOT_STARTED
}
