/*
 * Defines the player model contract for presenters: course layout values, PDF cover blocks and
 * resource paths, playback status, and audio controls such as start, pause, seek, volume, speed
 * and pitch. It extends both the action-model and audio-status provider interfaces, so a single
 * object serves both roles.
 */
package com.xh.player.model

import com.xh.player.action.base.BaseAction
import com.xh.player.action.pdf.PDFStrokesAction
import com.xh.player.audio.IPlayerManager
import com.xh.player.cover.model.CoverBlock
import com.xh.player.presenter.IActionModelProvider
import com.xh.player.presenter.IAudioPlayerStatusProvider

interface IPlayerModel : IActionModelProvider, IAudioPlayerStatusProvider {
    val courseType : String
    val handWiringViewType : Int
    val axisUnit : Int
    val courseWidthHeight : IntArray
    val courseFullHeight : Int
    val PDFCoverBlockList : List<CoverBlock>
    fun initCwpData()

    /**
     * The player status is a mutable integer code that callers can read and write.
     */
    var currentStatus: Int
    fun equalsStatus(status: Int): Boolean

    fun onDestroy()
    /**
     * PowerPoint 画布的高度
     */
    val powerPointCanvasHeight: Int
    /**
     * 设置播放/预览时间点
     */
    var previewTimePoint: Int
    var pdfResourcePath : String?
    /**
     * 默认笔迹路径
     */
    val defaultStrokePath: String
    /**
     * 获取笔迹action路径
     */
    override fun getStrokeActionNotePath(strokesAction: PDFStrokesAction): String?
    override val isPlaying: Boolean


    /**
     * The parameter is nullable, so callers may pass null.
     */
    fun setFrameVolumeCallback(callback: IPlayerManager.FrameVolumeCallBack?)
    /**
     * 音频总时长
     */
    val duration: Int
    /**
     * 速度
     */
    override var playerSpeed: Float
    val audioAmplitudeFile: String?

    /**
     * 首次播放是否初始化失败
     */
    val isInitError: Boolean


    fun pausePlayer()
    fun startPlayer()
    fun seekTo(progress: Int)

    fun setVolume(volume: Float)

    fun shouldCachePointEnable() : Boolean
    /**
     * The return type is nullable, so callers must handle actions that yield no value.
     */
    fun cachePointMapGetAndRemove(action: BaseAction) : Int?

    /**
     * 更改音调
     */
    fun  setPitchSemi(pitchSemi: Float)

    fun isMicroRecord() : Boolean

}
