/*
 * Maps the network name in a Creative.Sdk to the matching NetworkItem subclass, building it only
 * when SdkUtils reports that network available. Any Throwable from the switch is logged and
 * swallowed. That includes constructor SdkExceptions, the invalid-name exception from the default
 * branch, and Errors. Every failure therefore surfaces as the same "optoutted" SdkException from
 * the final null check.
 */
package com.zenvitec.core.model;

import android.content.Context;

import com.zenvitec.core.errors.SdkException;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.model.object.Creative;
import com.zenvitec.core.util.SdkUtils;

public class SdkItemFactory {

    public static NetworkItem create(Context context, Creative.Sdk sdk) throws SdkException {
        NetworkItem item = null;
        try {
            // The match is exact and case-sensitive. A null network makes the String switch throw
            // NullPointerException, which the catch below absorbs.
            switch (sdk.getNetwork()) {
                case "ADMOB": {
                    // When the network is reported unavailable, item stays null and no constructor
                    // runs.
                    if(SdkUtils.isAdmobAvailable()) {
                        item = new AdmobItem(context, sdk);
                    }

                    break;
                }
                case "APPNEXT": {
                    if(SdkUtils.isAppnextAvailable()) {
                        item = new AppnextItem(context, sdk);
                    }

                    break;
                }
                case "BAIDU": {
                    if(SdkUtils.isBaiduAvailable()) {
                        item = new BaiduItem(context, sdk);
                    }

                    break;
                }
                case "YANDEX": {
                    if(SdkUtils.isYandexAvailable()) {
                        item = new YandexNativeAd(context, sdk);
                    }

                    break;
                }
                case "MOPUB": {
                    if(SdkUtils.isMopubAvailable()) {
                        item = new MopubItem(context, sdk);
                    }

                    break;
                }
                case "MYTARGET": {
                    if(SdkUtils.isMytargetAvailable()) {
                        item = new MyTargetItem(context, sdk);
                    }

                    break;
                }
                case "OUTBRAIN": {
                    if(SdkUtils.isOutbrainAvailable()) {
                        item = new OutbrainItem(context, sdk);
                    }

                    break;
                }
                case "AVOCARROT": {
                    if(SdkUtils.isAvocarrotAvailable()) {
                        item = new AvocarrotItem(context, sdk);
                    }
                    break;
                }
                default:
                    throw new SdkException("SdkItem has invalid name : " + sdk.getNetwork());
            }
        } catch (Throwable t) {
            Logger.debug("AdType", String.format("not integrated : %s - ", sdk.getNetwork()) + t);
        }

        // For example, network "FOO" throws "invalid name" in the default branch, that exception
        // is logged, and the caller then receives "SdkItem is optoutted : FOO".
        if(item == null) {
            throw new SdkException("SdkItem is optoutted : " + sdk.getNetwork());
        }

        return item;
    }
}
