package com.zenvitec.mediation.mopub;

/**
 * Marks the mopub mediation adapter as built in; core.util.SdkUtils checks that this class is present.
 */
public final class BuildConfig {
}
