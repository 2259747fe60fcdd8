package com.xh.sign.tea.worker;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Result of SignWorker: either "nothing to do, refresh later" or the new header counts.
 */
public class SignCallback {
    public boolean isDelayRefreshTask;
    public List<MultiItemEntity> mAllFinalRefreshStudents;
}
