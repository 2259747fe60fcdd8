/*
 * Told when the course player starts and ends loading a course; PlayerView calls both even when no
 * audio is found.
 */
package com.xh.player.base;

public interface IPlayerPrepareListener {
    void onPrepareStart();

    void onPrepareComplete();
}
