package com.xh.stu.answer.upload;

/** Told when every upload of a task's answers has finished. */
public interface OnAllTaskSuccess {
    void onAllTaskSuccess();
}
