// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/** Opens a URL with the system's ACTION_VIEW handler when an open action is supported. */
public class UrlHandler {
    private final Set<UrlAction> supportedActions;

    private UrlHandler(Set<UrlAction> supportedActions) {
        this.supportedActions = supportedActions;
    }

    public void handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("about".equals(uri.getScheme()) && supportedActions.contains(UrlAction.IGNORE_ABOUT_SCHEME)) {
            return;
        }
        if (!supportedActions.contains(UrlAction.OPEN_NATIVE_BROWSER)
                && !supportedActions.contains(UrlAction.OPEN_IN_APP_BROWSER)
                && !supportedActions.contains(UrlAction.FOLLOW_DEEP_LINK)
                && !supportedActions.contains(UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {
        private final Set<UrlAction> supportedActions = EnumSet.noneOf(UrlAction.class);

        public Builder withSupportedUrlActions(UrlAction first, UrlAction... others) {
            supportedActions.add(first);
            supportedActions.addAll(Arrays.asList(others));
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler(supportedActions);
        }
    }
}
