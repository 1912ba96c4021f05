package com.zenvitec.mediation.outbrain;

/**
 * Marks the outbrain mediation adapter as built in; core.util.SdkUtils checks that this class is present.
 */
public final class BuildConfig {
}
