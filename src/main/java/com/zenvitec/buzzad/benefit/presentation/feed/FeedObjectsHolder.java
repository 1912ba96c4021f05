/*
 * Hands over preloaded ads and articles between callers by unit id. set stores one pair per unit
 * id, replacing any earlier entry, and pop returns that pair once and removes it, filtering out
 * ads that have expired by the time of the pop.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeedObjectsHolder {

    /**
     * A Pair whose first holds the ads and second the articles, with named getters for each.
     */
    public static class FeedObjects extends Pair<Collection<NativeAd>, Collection<NativeArticle>> {

        public FeedObjects(Collection<NativeAd> nativeAds,
                Collection<NativeArticle> articles) {
            super(nativeAds, articles);
        }

        public Collection<NativeAd> getAds() {
            return first;
        }

        public Collection<NativeArticle> getArticles() {
            return second;
        }
    }

    private Map<String, FeedObjects> objectsByUnitId = new HashMap<>();

    public void set(@NonNull String unitId,
            @NonNull Collection<NativeAd> nativeAds, @NonNull Collection<NativeArticle> articles) {
        // Stores the collections as given, so changes the caller makes to them later are visible
        // at pop time.
        objectsByUnitId.put(unitId, new FeedObjects(nativeAds, articles));
    }

    @Nullable
    public FeedObjects pop(String unitId) {

        FeedObjects objects = objectsByUnitId.get(unitId);
        if (objects == null) {
            return null;
        }
        // Removed before filtering, so a second pop for the same unit returns null.
        objectsByUnitId.remove(unitId);

        Collection<NativeAd> unexpiredAds = removeExpired(objects.getAds());
        // Articles are returned as stored; only ads are checked for expiry.
        return new FeedObjects(unexpiredAds, objects.getArticles());
    }

    private Collection<NativeAd> removeExpired(Collection<NativeAd> nativeAds) {
        // Filters a copy, leaving the stored collection unchanged; an empty input yields an empty
        // list.
        List<NativeAd> unexpiredAds = new ArrayList<>(nativeAds);

        Iterator<NativeAd> itr = unexpiredAds.iterator();
        while (itr.hasNext()) {
            if (itr.next().getAd().isExpired()) {
                itr.remove();
            }
        }
        return unexpiredAds;
    }


}
