/*
 * Lists voice-over entries, each with edit and delete actions, a voice progress bar whose width
 * depends on duration, and HTML content text, and plays one entry's audio at a time through a
 * single shared IPlayerManager. Tapping a bar downloads its audio through AsideUtils, then creates
 * or reuses the player, starts it from zero and records that bar in curPg and its row in curPos.
 * mIsPlay turns true once progress callbacks arrive and false on completion or release. Edit,
 * delete and the public releaseVoicePlayer stop playback first; fragmentDestory and
 * onDetachedFromRecyclerView drop the player references.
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

class AsideListAdapter(private val taskType: Int, data: List<AsideBean>?) :
    BaseQuickAdapter<AsideBean, BaseViewHolder>(R.layout.adapter_aside_list, data) {

    interface IAsideListCallback {
        fun onEdit(item: AsideBean?)
        fun onDelete(item: AsideBean?)
    }

    /**
     * Set only by the player's progress callback, and cleared on completion, release or
     * fragmentDestory.
     */
    private var mIsPlay: Boolean = false
    private var mIPlayerManager: IPlayerManager? = null
    private var mPlayerManagerFactory: PlayerManagerFactory? = null
    /**
     * curPg is the bar that is playing and curPos the row it showed when playback started; both
     * are needed because a recycled view can be rebound to another row.
     */
    private var curPg: StudentPreviewProgressGroup? = null
    private var curPos: Int = -1

    @get:JvmName("getiAsideListCallback")
    @set:JvmName("setiAsideListCallback")
    var iAsideListCallback: IAsideListCallback? = null

    override fun convert(helper: BaseViewHolder, item: AsideBean) {
        val tvEdit = helper.getView<TextView>(R.id.tv_edit)
        val tvDelete = helper.getView<TextView>(R.id.tv_delete)
        // Edit and delete act only when a callback is set, and stop any playback before handing
        // the item over.
        tvEdit.setOnClickListener {
            if (null != iAsideListCallback) {
                curPg?.run {
                    releaseVoicePlayer(this)
                }
                iAsideListCallback?.onEdit(item)
            }
        }
        tvDelete.setOnClickListener {
            if (null != iAsideListCallback) {
                curPg?.run {
                    releaseVoicePlayer(this)
                }
                iAsideListCallback?.onDelete(item)
            }
        }
        val pgVoice = helper.getView<StudentPreviewProgressGroup>(R.id.pg_voice)
        // The row position is stored on the view so player callbacks can tell whether a recycled
        // view still shows the playing row.
        pgVoice.position = helper.adapterPosition
        val layoutParams = pgVoice.layoutParams
        layoutParams.width = getProgressLength(item.asideTime)
        pgVoice.layoutParams = layoutParams
        pgVoice.setAudioTime("", item.asideTime)
        // Progress is reset on every bind so a recycled view does not keep another row's progress.
        pgVoice.setPlayProgress(0)
        setPgVoiceSetting(pgVoice, item)

        val tvContent = helper.getView<TextView>(R.id.tv_content)
        // The first argument is true only for task types -1 and -2.
        val contentStr =
            AsideUtils.getContent(taskType == -1 || taskType == -2,
                item)
        tvContent.text = Html.fromHtml(contentStr)
    }

    private fun setPgVoiceSetting(pgVoice: StudentPreviewProgressGroup, item: AsideBean) {
        pgVoice.setOnClickListener {
            if (mIsPlay) {
                // While playing, a tap on a different bar, or on the same view rebound to another
                // row, stops the current audio and starts the new one; a tap on the playing bar
                // only stops it. When nothing is playing the tap starts playback.
                if ((curPg !== pgVoice || pgVoice.position != curPos) && curPg != null) {
                    releaseVoicePlayer(curPg)
                    checkDownload(pgVoice, item)
                } else {
                    releaseVoicePlayer(pgVoice)
                }
            } else {
                checkDownload(pgVoice, item)
            }
        }
    }

    private fun checkDownload(pgVoice: StudentPreviewProgressGroup, item: AsideBean) {
        val filePath = item.asideUrl
        AsideUtils.downLoadVoiceFile(filePath, object : AsideUtils.IDownloadCallback {
            override fun downLoadSuc(path: String) {
                // The bar may have left the window while the download was running; in that case
                // nothing is played.
                if (!pgVoice.isAttachedToWindow) return
                initMediaPlayer(path, pgVoice)
                startPlayer()
                curPg = pgVoice
                curPos = pgVoice.position
            }

            override fun downLoadFail(code: Int, msg: String) {
                // A failed download only shows a toast with the code and message; playback state
                // is left untouched.
                ToastUtils.showLong("音频文件下载失败，code:$code,msg:$msg")
            }
        })
    }

    private fun startPlayer() {
        mIPlayerManager?.run {
            seekToProgress(0)
            startMediaPlayer()
        }
    }

    private fun releaseVoicePlayer(pgVoice: StudentPreviewProgressGroup?) {
        // Playback counts as active if the flag is set or a bar is recorded; curPg is cleared in
        // either case.
        val active = mIsPlay || curPg != null
        curPg = null
        if (!active) {
            return
        }

        // Releasing, rewinding and clearing the flag happen only when a player has been created.
        mIPlayerManager?.run {
            releaseMediaPlayer()
            seekToProgress(0)
            pgVoice?.run {
                // The progress reset is posted to the view's message queue, so it runs after the
                // current work on the main thread.
                post {
                    pgVoice.setPlayProgress(0)
                }
            }
            mIsPlay = false
        }


    }

    fun releaseVoicePlayer() {
        releaseVoicePlayer(curPg)
    }

    /**
     * 配置语音播放器
     *
     * @param fileUrl 文件路径
     */
    private fun initMediaPlayer(fileUrl: String, view: StudentPreviewProgressGroup) {
        HLog.d("jdoe", "setAudioInfo: fileUrl=$fileUrl")
        // Factory and player are created lazily and reused for later entries; the volume is set
        // only when the player is created.
        if (null == mPlayerManagerFactory) {
            mPlayerManagerFactory = PlayerManagerFactory()
        }
        if (null == mIPlayerManager) {
            mIPlayerManager = mPlayerManagerFactory!!.create()
            mIPlayerManager!!.setVolume(6f)
        }
        // The callback is replaced on each initialisation so progress goes to the bar being played
        // now.
        mIPlayerManager!!.setCallBack(object :
            IPlayerManager.PlayProgressCallBack {
            override fun onProgressChange(progress: Int) {
                mIsPlay = true
                // Progress is drawn only while the view still shows the row recorded in curPos, so
                // a recycled view does not display another row's playback.
                if (view.position == curPos) view.setPlayProgress(progress.toLong())
            }

            override fun onCourseAudioPlayCompleted() {
                mIsPlay = false
                view?.setPlayProgress(0)
                curPg = null
            }
        })
        mIPlayerManager!!.initMediaPlayer(fileUrl)
    }

    /**
     * Worked values: 5 s gives 100, 30 s gives 200, 55 s gives 300; 0 s gives 80, raised to 100,
     * and 80 s gives 420, cut to 300. The result is converted from dp to pixels.
     */
    private fun getProgressLength(seconds: Int): Int {
        //100 为起始长度，每秒加4，最短100，最长300
        var length = (seconds - 5) * 4 + 100
        if (length < 100) {
            length = 100
        } else if (length > 300) {
            length = 300
        }
        return Utils.getPixelsFromDp(length)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Only the references are dropped here, so the next playback builds a new factory and
        // player.
        mPlayerManagerFactory = null
        mIPlayerManager = null
    }

    /**
     * Releases and clears the player, resets the flag and drops the factory; curPg and curPos are
     * left as they are.
     */
    fun fragmentDestory() {
        mIPlayerManager?.run {
            releaseMediaPlayer()
            mIPlayerManager = null
        }
        mIsPlay = false
        mPlayerManagerFactory?.run {
            mPlayerManagerFactory = null
        }
    }
}
