package com.xh.moduleconfig.reading;

import com.xh.business_module.arouter.IReadingTeaManager;
import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.reading.tea.manager.TeaReadingManager;

/**
 * Reading module facade: forwards the teacher screen's calls to TeaReadingManager.
 */
public class ReadingTeaModuleManager implements IReadingTeaManager {
    private static volatile ReadingTeaModuleManager instance;

    public static ReadingTeaModuleManager getInstance() {
        if (instance == null) {
            synchronized (ReadingTeaModuleManager.class) {
                if (instance == null) {
                    instance = new ReadingTeaModuleManager();
                }
            }
        }
        return instance;
    }

    private ReadingTeaModuleManager() {
    }

    @Override
    public void init() {
        TeaReadingManager.getInstance().init();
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

    @Override
    public void setOnTeaReadingListener(OnTeaReadingListener listener) {
        TeaReadingManager.getInstance().setOnTeaReadingListener(listener);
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
