// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
