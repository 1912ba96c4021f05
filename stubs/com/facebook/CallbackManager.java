// Stand-in for the Facebook SDK (not served by any registry): only the members this project calls.
// Login and share results are delivered straight to the registered callbacks on the main looper,
// so no activity result is left for this manager to route.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
