package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Ads kept per unit id, handed out oldest first; expired ads are dropped when met.
 */
public class AdCache {
    private final Map<String, LinkedList<Ad>> ads = new HashMap<>();

    public synchronized Ad popCachedAd(String unitId) {
        LinkedList<Ad> cached = ads.get(unitId);
        while (cached != null && !cached.isEmpty()) {
            Ad ad = cached.removeFirst();
            if (!ad.isExpired()) {
                return ad;
            }
        }
        return null;
    }
}
