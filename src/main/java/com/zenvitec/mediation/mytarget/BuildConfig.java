package com.zenvitec.mediation.mytarget;

/**
 * Marks the mytarget mediation adapter as built in; core.util.SdkUtils checks that this class is present.
 */
public final class BuildConfig {
}
