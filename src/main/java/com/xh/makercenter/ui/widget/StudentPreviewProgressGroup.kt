/*
 * A ConstraintLayout that inflates a preview strip showing a student's name, a total-duration
 * label, a mute-or-wave icon and a progress bar, and slides itself in and out with paired
 * translation and alpha animations. setAudioTime has to run before setPlayProgress, because it
 * turns the duration into milliseconds and sets the bar maximum that later progress values are
 * measured against. showAnimator and hideAnimator share the isPreviewing flag, so each runs only
 * when the view is in the opposite state. Showing first ends any hide still running.
 */
package com.xh.makercenter.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.template.R

/**
 * 学生音频预览进度组件
 */
class StudentPreviewProgressGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var mProgressBar: ProgressBar? = null

    private var mIvPreviewState: ImageView? = null

    private var mTvStudentName: TextView? = null

    private var mTvAudioTime: TextView? = null

    /**
     * Duration in milliseconds (seconds × 1000), which also serves as the progress bar maximum.
     */
    private var mAudioTime: Int = 0

    private var mShowAnimatorSet: AnimatorSet? = null

    private var mHideAnimatorSet: AnimatorSet? = null

    /**
     * Set to true once a show starts and to false once a hide starts; each animation method
     * returns early unless the flag is in the opposite state.
     */
    private var isPreviewing: Boolean = false

    /**
     * Defaults to -1; nothing in this class reads or writes it.
     */
    var position: Int = -1

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_preview_progress_group, this)
        mProgressBar = findViewById<View>(R.id.progress_bar_audio_answer_progress_group) as ProgressBar
        mIvPreviewState = findViewById<View>(R.id.iv_audio_answer_progress_group) as ImageView
        mTvStudentName = findViewById<View>(R.id.tv_audio_student_name) as TextView
        mTvAudioTime = findViewById<View>(R.id.tv_time_audio_answer_progress_group) as TextView
    }

    /**
     * 设置播放图标状态
     *
     * @param isMute 是否禁言
     */
    fun setPreviewState(isMute: Boolean) {
        mIvPreviewState!!.setImageResource(if (isMute) R.mipmap.audio_answer_student_mute else R.mipmap.audio_answer_teacher_audio_wave)
    }

    /**
     * 设置音频时间及学生姓名
     *
     * @param stuName   学生姓名
     * @param audioTime 总时长
     */
    fun setAudioTime(stuName: String, audioTime: Int) {
        HLog.d(TAG, "setAudioTime: stuName=$stuName audioTime=$audioTime")
        // Example: audioTime 65 gives max 65000 and the label "1′5″".
        mAudioTime = audioTime * 1000
        mProgressBar!!.max = mAudioTime
        mProgressBar!!.secondaryProgress = 0
        mProgressBar!!.progress = 0
        mTvAudioTime!!.text = second2Time(mAudioTime)
        mTvStudentName!!.text = stuName
    }

    /**
     * 设置音频播放进度条
     *
     * @param playProgress 已经播放的进度
     */
    fun setPlayProgress(playProgress: Long) {
        LLog.d("devlog", "setPlayProgress: mAudioTime=$mAudioTime playProgress=$playProgress$this")
        // A zero value clears both bars. Any other value fills the primary bar to the maximum and
        // puts the played milliseconds in the secondary bar, e.g. max 65000 and playProgress 30000
        // give progress 65000 and secondary 30000.
        if (playProgress == 0L) {
            mProgressBar!!.progress = 0
            mProgressBar!!.secondaryProgress = 0
        } else {
            mProgressBar!!.progress = mAudioTime
            mProgressBar!!.secondaryProgress = playProgress.toInt()
        }
    }

    /**
     * 音频播放控制组件显示动画
     */
    fun showAnimator() {
        if (isPreviewing) {
            return
        }
        // 防止隐藏动画没执行完，直接显示
        mHideAnimatorSet?.run {
            this.end()
        }
        if (mShowAnimatorSet == null) {
            mShowAnimatorSet = AnimatorSet()
        }
        LLog.d(TAG, "showAnimator: ")
        visibility = VISIBLE
        // Starts one view-height below its resting place and rises to 0. If height is still 0
        // before layout, only the fade is visible.
        val translationY = ObjectAnimator.ofFloat(this, "translationY", height.toFloat(), 0f)
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        mShowAnimatorSet!!.play(translationY).with(alpha)
        mShowAnimatorSet!!.duration = 500
        mShowAnimatorSet!!.start()
        isPreviewing = true
    }

    /**
     * 音频播放控制组件隐藏动画
     */
    fun hideAnimator() {
        if (!isPreviewing) {
            return
        }
        LLog.d(TAG, "hideAnimator: ")
        if (mHideAnimatorSet == null) {
            mHideAnimatorSet = AnimatorSet()
        }
        // Rises by its own height while fading, so it leaves upward rather than back the way it
        // came.
        val translationY = ObjectAnimator.ofFloat(this, "translationY", 0f, -height.toFloat())
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        mHideAnimatorSet!!.play(translationY).with(alpha)
        mHideAnimatorSet!!.duration = 500
        mHideAnimatorSet!!.start()
        // Clearing first keeps a single end listener on the reused set. The listener added right
        // after start still receives the end of this run.
        mHideAnimatorSet!!.removeAllListeners()
        mHideAnimatorSet!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = INVISIBLE
            }
        })
        // Cleared at once rather than when the animation ends, so showAnimator can interrupt a
        // hide in progress.
        isPreviewing = false
    }

    companion object {
        private const val TAG = "StudentPreviewProgressGroup"

        /**
         * 播放时间
         *
         * @param secondCount 录音总时长
         * @return 返回时间
         */
        fun second2Time(secondCount: Int): String {
            var secondCount = secondCount
            val time = StringBuilder()
            if (secondCount < 1000) {
                time.append("0″")
                return time.toString()
            }
            secondCount /= 1000
            val seconds = secondCount % 60
            val minutes = secondCount / 60
            if (minutes > 0) {
                if (seconds > 0) {
                    time.append(minutes)
                            .append("′")
                            .append(seconds)
                            .append("″")
                } else {
                    time.append(minutes)
                            .append("′")
                }
            } else {
                time.append(seconds)
                        .append("″")
            }
            return time.toString()
        }
    }
}
