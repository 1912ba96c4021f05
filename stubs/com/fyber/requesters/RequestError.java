// Stand-in for the Fyber SDK (not served by any registry): only the members this project calls.
package com.fyber.requesters;

/** The stand-in never fails a request, so no error is defined. */
public enum RequestError {
}
