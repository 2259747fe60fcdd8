/*
 * Singleton that implements the reading manager interface by forwarding each call to
 * TeaReadingManager's singleton. Its one piece of added logic wraps the status listener: on each
 * status change it records or clears the reading as the keep-sync feature and starts or stops the
 * keep-sync service, then passes the status on. Wrapping happens only in setOnTeaReadingListener,
 * so sync bookkeeping runs only after that has been called.
 */
package com.xh.moduleconfig.reading;

import com.xh.business_module.arouter.IReadingTeaManager;
import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.reading.tea.manager.TeaReadingManager;

/**
 * Reading module facade: forwards the teacher screen's calls to TeaReadingManager.
 */
public class ReadingTeaModuleManager implements IReadingTeaManager {
    /**
     * Feature type written to KeepSyncManager for an open reading.
     */
    public static final int FEATURE_READING = 9;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ReadingTeaModuleManager instance;

    public static ReadingTeaModuleManager getInstance() {
        if (instance == null) {
            synchronized (ReadingTeaModuleManager.class) {
                // This second check, inside the lock, keeps two racing threads from both creating
                // an instance.
                if (instance == null) {
                    instance = new ReadingTeaModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private ReadingTeaModuleManager() {
    }

    @Override
    public void init() {
        TeaReadingManager.getInstance().init();
        // Both setups run on each init, always in this order.
        TeaReadingManager.getInstance().messageInit();
    }

    @Override
    public void clear() {
        TeaReadingManager.getInstance().clear();
    }

    @Override
    public void clearAll() {
        TeaReadingManager.getInstance().clearAll();
    }

    /**
     * The screen's listener hears every status; while a reading is open it is also the classroom's
     * keep-sync feature (type 9), so a student who comes back online is sent the current state.
     */
    @Override
    public void setOnTeaReadingListener(OnTeaReadingListener listener) {
        TeaReadingManager.getInstance().setOnTeaReadingListener(status -> {
            // Read on every status, before the sync checks below use it.
            String readingId = TeaReadingManager.getInstance().getReadingId();
            // On close, sync info is cleared only when the current feature is reading, so another
            // feature's sync is left running.
            if (status == TeaReadingManager.STATUS_CLOSE) {
                if (KeepSyncManager.getFeatureType() == FEATURE_READING) {
                    KeepSyncManager.setSynTaskInfo(-1, null);
                    StartServiceHelper.getInstance().stopKeepSyncIntentService();
                }
            } else if (readingId != null && KeepSyncManager.getFeatureType() != FEATURE_READING) {
                // Any other status with a known id registers reading once; the type check skips
                // this on repeated statuses, so two events for the same id start the service only
                // once.
                KeepSyncManager.setSynTaskInfo(FEATURE_READING, readingId);
                StartServiceHelper.getInstance().startKeepSyncIntentService();
            }
            // The screen's listener hears every status after the sync bookkeeping; a null listener
            // just skips this.
            if (listener != null) listener.onStatusChange(status);
        });
    }

    @Override
    public void requestToStart() {
        TeaReadingManager.getInstance().requestOpenReading();
    }

    @Override
    public void autoRequestToStart(boolean showMaterial) {
        TeaReadingManager.getInstance().autoOpenReadingWithMaterial(showMaterial);
    }

    @Override
    public void requestToClose() {
        TeaReadingManager.getInstance().requestCloseReading();
    }

    @Override
    public void requestForceToClose(boolean isLiveChat) {
        TeaReadingManager.getInstance().requestForceCloseReading(isLiveChat);
    }

    @Override
    public void requestToShow() {
        TeaReadingManager.getInstance().showReadingList();
    }
}
