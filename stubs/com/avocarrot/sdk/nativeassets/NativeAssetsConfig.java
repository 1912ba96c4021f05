// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk.nativeassets;

/** The plain ad has no icon or image, so there is nothing to prefetch. */
public class NativeAssetsConfig {
    public static class Builder {
        public Builder prefetchIcon(boolean prefetch) {
            return this;
        }

        public Builder prefetchImage(boolean prefetch) {
            return this;
        }
    }
}
