package com.zenvitec.mediation.yandex;

/**
 * Marks the yandex mediation adapter as built in; core.util.SdkUtils checks that this class is present.
 */
public final class BuildConfig {
}
