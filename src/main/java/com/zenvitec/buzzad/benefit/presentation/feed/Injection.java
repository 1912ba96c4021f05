/*
 * Supplies one lazily created FeedObjectsHolder per process, so FeedHandler and FeedViewModel
 * share the same handover store.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

public class Injection {
    private static Injection instance;

    private FeedObjectsHolder feedObjectsHolder;

    private static Injection getInstance() {
        // Locks on the class so concurrent first calls still create a single instance.
        synchronized (Injection.class) {
            if (instance == null) {
                instance = new Injection();
            }
        }
        return instance;
    }

    static FeedObjectsHolder getFeedObjectsHolder() {
        Injection instance = getInstance();
        if (instance.feedObjectsHolder == null) {
            instance.feedObjectsHolder = new FeedObjectsHolder();
        }
        return instance.feedObjectsHolder;
    }
}
