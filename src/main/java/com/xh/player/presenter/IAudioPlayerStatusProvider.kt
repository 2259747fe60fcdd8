package com.xh.player.presenter

/**
 * Audio state the player's views read.
 */
interface IAudioPlayerStatusProvider {
    val isPlaying: Boolean
    var playerSpeed: Float
}
