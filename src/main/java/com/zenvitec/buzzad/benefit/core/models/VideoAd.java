/*
 * Contract for a video ad's tracking and landing: postback and play-time URLs with a parameter map
 * for each, a minimum play time given the real video duration, a landing URL and an overlay flag.
 */
package com.zenvitec.buzzad.benefit.core.models;

import java.util.Map;

public interface VideoAd {
    String getPostbackUrl();

    String getPlayTimeTrackingUrl();

    Map<String, String> getPostbackParams();

    Map<String, String> getPlayTimeParams();

    int getMinimumTime(long actualVideoDuration);

    String getLandingUrl();

    boolean isShowLandingPageOnOverlay();
}
