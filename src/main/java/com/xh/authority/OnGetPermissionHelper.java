/*
 * Keeps a list of permission listeners and calls each one with a type and a yes-or-no answer.
 * Adding ignores null and any listener already present, and every access to the list holds the
 * object's lock.
 */
package com.xh.authority;

import java.util.ArrayList;
import java.util.List;

/** Tells each listener when a feature authority answer arrives. */
public class OnGetPermissionHelper {
    public interface OnGetPermissionListener {
        void onGetPermission(int type, boolean hasPermission);
    }

    private final List<OnGetPermissionListener> listeners = new ArrayList<>();

    public synchronized void addGetPermissionListener(OnGetPermissionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void removeGetPermissionListener(OnGetPermissionListener l) {
        listeners.remove(l);
    }

    public void doGetPermission(int type, boolean hasPermission) {
        List<OnGetPermissionListener> copy;
        synchronized (this) {
            // Copies the list under the lock and calls the listeners outside it. A listener can
            // then add or remove listeners during its callback without a
            // ConcurrentModificationException and without the lock being held.
            copy = new ArrayList<>(listeners);
        }
        for (OnGetPermissionListener l : copy) {
            l.onGetPermission(type, hasPermission);
        }
    }
}
