package com.xh.player.presenter;

import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

/**
 * Controls the course player: load an unpacked course folder, then play, seek and pause.
 */
public interface IPlayerController {
    void initCourse(String courseDir);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener);

    void setPlayerPrepareCallBack(IPlayerPrepareListener listener);

    void startPlayer();

    /** Seeks to {@code ms} and plays. */
    void startPlayer(int ms);

    void pausePlayer();

    int getDuration();
}
