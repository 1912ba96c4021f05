package com.zenvitec.mediation.avocarrot;

/**
 * Marks the avocarrot mediation adapter as built in; core.util.SdkUtils checks that this class is present.
 */
public final class BuildConfig {
}
