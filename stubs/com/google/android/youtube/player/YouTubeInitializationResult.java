// Stand-in for the YouTube player API (not served by any registry): only the members this project calls.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
