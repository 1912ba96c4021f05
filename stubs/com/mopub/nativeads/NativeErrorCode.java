// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.nativeads;

/** The stand-in never fails a request, so no error code is defined. */
public enum NativeErrorCode {
}
