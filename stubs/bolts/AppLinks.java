// Stand-in for the Bolts app-link helper (not served by any registry): only the members this project calls.
// The target URL is the "target_url" of the intent's "al_applink_data" bundle, or null.
package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppLinks {

    private AppLinks() {
    }

    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        Bundle appLinkData = intent.getBundleExtra("al_applink_data");
        if (appLinkData == null) {
            return null;
        }
        String targetUrl = appLinkData.getString("target_url");
        return targetUrl == null ? null : Uri.parse(targetUrl);
    }
}
