// Stand-in for the Facebook SDK (not served by any registry): only the members this project calls.
package com.facebook.share.model;

public abstract class ShareContent {

    ShareContent() {
    }
}
