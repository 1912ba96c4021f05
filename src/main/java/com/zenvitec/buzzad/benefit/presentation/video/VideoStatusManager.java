/*
 * A process-wide registry that maps int ids to VideoStatus objects through weak references, so
 * registering a status does not keep it alive. Every put and get first drops entries whose status
 * has been collected.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoStatusManager {

    private final Map<Integer, WeakReference<VideoStatus>> statuses = new HashMap<>();
    private static VideoStatusManager instance;

    public static VideoStatusManager getInstance() {
        synchronized (VideoStatusManager.class) {
            if (instance == null) {
                instance = new VideoStatusManager();
            }
            return instance;
        }
    }

    public void putWeak(int id, VideoStatus status) {
        purgeClearedReferences();
        statuses.put(id, new WeakReference<>(status));
    }

    public VideoStatus get(int id) {
        purgeClearedReferences();
        WeakReference<VideoStatus> statusWeakReference = statuses.get(id);
        // Returns null both for an id that was never registered and for one whose status was
        // collected.
        return statusWeakReference == null ? null : statusWeakReference.get();
    }

    void purgeClearedReferences() {
        Iterator<Integer> iterator = statuses.keySet().iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            WeakReference<VideoStatus> statusWeakReference = statuses.get(id);
            if (statusWeakReference == null || statusWeakReference.get() == null) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // statuses.remove would cause inside this loop.
                iterator.remove();
            }
        }
    }
}
