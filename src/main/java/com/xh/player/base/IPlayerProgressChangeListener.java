/*
 * Receives the course player's position and its end, posted on the main thread by PlayerView.
 */
package com.xh.player.base;

public interface IPlayerProgressChangeListener {
    /** Position in milliseconds. */
    void onProgressChange(int progress);

    void onPlayComplete();
}
