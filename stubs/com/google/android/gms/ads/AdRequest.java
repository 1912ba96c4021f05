// Stand-in for Google Play services ads (not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // The plain ad does not vary with the network extras.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
