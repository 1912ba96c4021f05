// Stand-in for Google Play services (not served by any registry): only the members this project calls.
package com.google.android.gms.common.api;

public final class Api {
}
