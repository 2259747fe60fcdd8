package com.xh.business_module.arouter;

/**
 * Reading check state for the teacher screen (TeaReadingManager.STATUS_*).
 */
public interface OnTeaReadingListener {
    void onStatusChange(int status);
}
