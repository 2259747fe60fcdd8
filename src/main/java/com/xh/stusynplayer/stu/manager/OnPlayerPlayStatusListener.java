/*
 * Callbacks for one play, keyed by taskId: a start carrying the mark points, then progress
 * updates, then an end.
 */
package com.xh.stusynplayer.stu.manager;

import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.List;

/**
 * The micro-lesson player's play events.
 */
public interface OnPlayerPlayStatusListener {
    void doStartPlay(String taskId, List<MarkpointStuRes> markpointStuRes);

    void onProgressChanged(String taskId, int progress, boolean isUserSeekBar);

    void doEndPlay(String taskId);
}
