package com.xh.player.audio;

/**
 * Creates the audio back end used by the narration and course players.
 */
public class PlayerManagerFactory {

    public IPlayerManager create() {
        return new MediaPlayerManager();
    }
}
