package com.xh.stu.answer.upload;

/** Told when a task's answers are ready to be saved. */
public interface OnReadySaveListener {
    void onReadySave(boolean ready);
}
