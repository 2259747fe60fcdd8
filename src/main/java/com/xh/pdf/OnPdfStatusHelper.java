/*
 * Fans PDF status changes out to registered listeners. The list is guarded by this object's lock,
 * and dispatch works on a snapshot.
 */
package com.xh.pdf;

import java.util.ArrayList;
import java.util.List;

/** Tells listeners when a PDF task (homework) of a calendar step changes status. */
public class OnPdfStatusHelper {
    public interface OnPdfStatusListener {
        void onPdfStatus(int schemeNo, int status);
    }

    private final List<OnPdfStatusListener> listeners = new ArrayList<>();

    public synchronized void add(OnPdfStatusListener l) {
        // Null listeners and duplicates are ignored, so each listener is called once per change.
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public synchronized void remove(OnPdfStatusListener l) {
        listeners.remove(l);
    }

    public void doPdfStatus(int schemeNo, int status) {
        List<OnPdfStatusListener> copy;
        synchronized (this) {
            // Taking the snapshot under the lock lets listeners add or remove themselves during
            // dispatch. The callbacks then run outside the lock.
            copy = new ArrayList<>(listeners);
        }
        for (OnPdfStatusListener l : copy) l.onPdfStatus(schemeNo, status);
    }
}
