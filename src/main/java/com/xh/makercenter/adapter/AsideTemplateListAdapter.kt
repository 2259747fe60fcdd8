/*
 * Shows a list of narration items, each with an HTML text line and a voice bar whose width follows
 * the item's duration. Tapping a bar downloads that item's audio through AsideUtils and plays it
 * on one player shared by every row. curPg and curPos record which bar owns playback, and mIsPlay
 * records whether the player has reported progress. Tapping another bar stops the current one
 * first. releaseVoicePlayer, fragmentDestory and detaching from the RecyclerView release the
 * player.
 */
package com.xh.makercenter.adapter

import android.text.Html
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.ui.widget.StudentPreviewProgressGroup
import com.xh.makercenter.utils.AsideUtils
import com.xh.player.audio.IPlayerManager
import com.xh.player.audio.PlayerManagerFactory
import com.xh.template.R

class AsideTemplateListAdapter(data: MutableList<AsideBean>?) :
    BaseQuickAdapter<AsideBean, BaseViewHolder>(R.layout.adapter_aside_template_list, data) {
    interface IAsideListCallback {
        fun onEdit(item: AsideBean)
        fun onDelete(item: AsideBean)
    }

    @get:JvmName("getiAsideListCallback")
    @set:JvmName("setiAsideListCallback")
    var iAsideListCallback: AsideListAdapter.IAsideListCallback? = null
    /**
     * Created lazily in initMediaPlayer and cleared on detach or in fragmentDestory, so the next
     * play builds a new one.
     */
    private var mPlayerManagerFactory: PlayerManagerFactory? = null
    /**
     * One player is shared by every row, so only one narration can sound at a time.
     */
    private var mIPlayerManager: IPlayerManager? = null
    /**
     * Set to true only when the player reports progress, not when start is called, and set back to
     * false on completion or release.
     */
    private var mIsPlay: Boolean = false
    /**
     * The playing bar and its adapter position are both kept because a recycled view can be
     * rebound to another row, so a match needs both.
     */
    private var curPg: StudentPreviewProgressGroup? = null
    private var curPos: Int = -1
    override fun convert(helper: BaseViewHolder, item: AsideBean) {
        val pgVoice = helper.getView<StudentPreviewProgressGroup>(R.id.pg_voice)
        // The position is stored on the view so the player callbacks can check whether this view
        // still shows the playing row.
        pgVoice.position = helper.adapterPosition
        val layoutParams = pgVoice.layoutParams
        layoutParams.width = getProgressLength(item.asideTime)
        pgVoice.layoutParams = layoutParams
        // Every bind resets the bar to zero, so a bar rebound while playing shows empty until the
        // next progress tick.
        pgVoice.setAudioTime("", item.asideTime)
        pgVoice.setPlayProgress(0)
        setPgVoiceSetting(pgVoice, item)
        // The flag is true only for asideType -1 or -2; what it changes is decided inside
        // AsideUtils.getContent.
        val content = AsideUtils.getContent(
            item.asideType == -1 || item.asideType == -2,
            item
        )
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        tvContent.text = Html.fromHtml(content)
    }


    private fun setPgVoiceSetting(pgVoice: StudentPreviewProgressGroup, item: AsideBean) {
        pgVoice.setOnClickListener {
            if (mIsPlay) {
                // This item is the one playing: stop it
                if ((curPg == pgVoice && pgVoice.position == curPos) || curPg == null) {
                    releaseVoicePlayer(pgVoice)
                } else {// Stop the item currently playing, then play this one
                    // The old bar is released before the download starts, so the new bar starts
                    // only when the download callback succeeds.
                    releaseVoicePlayer(curPg)
                    checkDownload(pgVoice, item)
                }
            } else {
                checkDownload(pgVoice, item)
            }
        }
    }

    private fun checkDownload(
        pgVoice: StudentPreviewProgressGroup?,
        item: AsideBean
    ) {
        AsideUtils.downLoadVoiceFile(
            item.asideUrl,
            object : AsideUtils.IDownloadCallback {
                override fun downLoadSuc(path: String) {
                    // If the bar left the window during the download, nothing is played and curPg
                    // stays null.
                    if (pgVoice?.isAttachedToWindow != true) return
                    initMediaPlayer(path, pgVoice)
                    startPlayer()
                    // These are set after start, so progress ticks draw on the bar only once
                    // curPos equals its stored position.
                    curPg = pgVoice
                    curPos = pgVoice?.position ?: -1
                }

                override fun downLoadFail(code: Int, msg: String) {
                    // Shows a long toast that includes the failure code and message; playback
                    // state is left unchanged.
                    ToastUtils.showLong("音频文件下载失败，code:$code,msg:$msg")
                }

            })
    }

    private fun startPlayer() {
        mIPlayerManager?.run {
            // Always start playback from the beginning
            seekToProgress(0)
            startMediaPlayer()
        }
    }

    private fun releaseVoicePlayer(pgVoice: StudentPreviewProgressGroup?) {
        // curPg is cleared first, even when no player exists.
        curPg = null
        // mIsPlay is reset only inside the block below, so with no player it keeps its value.
        if (mIsPlay || pgVoice != null) {
            mIPlayerManager?.run {
                releaseMediaPlayer()
                seekToProgress(0)
                pgVoice?.run {
                    post {
                        setPlayProgress(0)
                    }
                }
                mIsPlay = false
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Stops playback and releases the player before dropping the references.
        releaseVoicePlayer(curPg)
        // The player is released a second time and both references are dropped, so a later play
        // creates a fresh factory and player.
        mIPlayerManager?.releaseMediaPlayer()
        mIPlayerManager = null
        mPlayerManagerFactory = null
    }

    private fun initMediaPlayer(fileUrl: String?, pgVoice: StudentPreviewProgressGroup?) {
        HLog.d("xhhyj", "setAudioInfo: fileUrl=$fileUrl")
        if (mPlayerManagerFactory == null) {
            mPlayerManagerFactory = PlayerManagerFactory()
        }
        if (mIPlayerManager == null) {
            // The volume of 6f is applied only when the player is first created.
            mIPlayerManager = mPlayerManagerFactory!!.create().apply {
                setVolume(6f)
            }
        }
        mIPlayerManager!!.apply {
            // The callback is replaced on every play, so only the most recently tapped bar
            // receives progress and completion.
            setCallBack(object : IPlayerManager.PlayProgressCallBack {
                override fun onProgressChange(i: Int) {
                    mIsPlay = true
                    // If the view was recycled to another row, its position no longer equals
                    // curPos and the tick is not drawn.
                    if (pgVoice?.position == curPos) pgVoice?.setPlayProgress(i.toLong())
                }

                override fun onCourseAudioPlayCompleted() {
                    // Resetting these state values makes the next tap on any bar take the
                    // not-playing path.
                    mIsPlay = false
                    pgVoice?.setPlayProgress(0)
                    curPg = null
                }
            })
            // This is the player's one-argument initMediaPlayer; the adapter's own version takes
            // two arguments.
            initMediaPlayer(fileUrl)
        }
    }

    /**
     * Bar width: 100dp up to 5 seconds, then 4dp more per second, capped at 300dp.
     */
    private fun getProgressLength(configLength: Int): Int {
        // Example: 3 s gives 100+(-2)*4=92, clamped to 100dp; 30 s gives 200dp; 60 s gives 320,
        // capped at 300dp.
        return when {
            (100 + (configLength - 5) * 4) < 100 -> {
                Utils.getPixelsFromDp(100)
            }
            (100 + (configLength - 5) * 4) > 300 -> {
                Utils.getPixelsFromDp(300)
            }
            else -> {
                Utils.getPixelsFromDp(100 + (configLength - 5) * 4)
            }
        }
    }

    /**
     * Releases and drops the player and factory but leaves curPg, curPos and mIsPlay as they are.
     */
    fun fragmentDestory() {
        mIPlayerManager?.run {
            releaseMediaPlayer()
            mIPlayerManager = null
        }
        mPlayerManagerFactory?.run {
            mPlayerManagerFactory = null
        }
    }

    /**
     * Public entry that stops whichever bar currently owns playback.
     */
    fun releaseVoicePlayer() {
        releaseVoicePlayer(curPg)
    }


}
