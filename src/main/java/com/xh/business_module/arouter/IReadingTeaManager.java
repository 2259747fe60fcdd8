package com.xh.business_module.arouter;

/**
 * Facade of the teacher reading check that the teacher classroom screen calls.
 */
public interface IReadingTeaManager {
    void init();

    void clear();

    void clearAll();

    void setOnTeaReadingListener(OnTeaReadingListener listener);

    void requestToStart();

    void autoRequestToStart(boolean showMaterial);

    void requestToClose();

    void requestForceToClose(boolean isLiveChat);

    void requestToShow();
}
