package com.xh.audioanswer.tea.manager

import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import java.util.Timer
import java.util.TimerTask
import java.util.Vector

/**
 * Batches download results and broadcasts them once 50 have collected or 1000 ms have passed since
 * the window started.
 */
object DownloadAudioAnswerHelper {

    private var TAG = "DownloadAudioAnswerHelper"

    private val tempDownloadBeanList = Vector<AudioAnswerDownloadBean>() //下载列表

    const val LIST_HOLDER_NUM =
        50 //缓存列表数量达到此值时，立即发送一次

    private const val PERIOD_TIME =
        1000  //距离开始收集时间（startCollectTime）达到 PERIOD_TIME 毫秒时，发送一次

    @Volatile
    private var startCollectTime: Long = 0L //开始收集时间

    private val flushTimer = Timer()

    @Synchronized
    fun downloadSuccess(audioAnswerDownloadBean: AudioAnswerDownloadBean) {
        // Zero means no window is open, so the first success starts one.
        if (startCollectTime == 0L) {
            startCollectTime = System.currentTimeMillis()
        }

        tempDownloadBeanList.add(audioAnswerDownloadBean)
        if (tempDownloadBeanList.size >= LIST_HOLDER_NUM || (System.currentTimeMillis() - startCollectTime) >= PERIOD_TIME) {
            HLog.d(TAG, "downloadSuccess: 缓存列表超过$LIST_HOLDER_NUM，或者距离上次超过${PERIOD_TIME / 1000}s了。发送吧....")
            sendSuccessList()
        } else {
            HLog.d(
                TAG, "downloadSuccess: 没有超过${LIST_HOLDER_NUM}" +
                        " 并且没有到${PERIOD_TIME / 1000}s。。。${PERIOD_TIME / 1000}s后再看。。。"
            )
            if (tempDownloadBeanList.size < LIST_HOLDER_NUM) {
                // The delay is always positive, because this branch is only reached when under
                // 1000 ms have elapsed. For example, with the window opened at t=0 and an item at
                // t=400, the timer fires at t=1000. Each such item schedules its own timer task. After
                // one task flushes, the others see the reset start time and do nothing.
                flushTimer.schedule(
                    object : TimerTask() {
                        override fun run() {
                            if ((System.currentTimeMillis() - startCollectTime) >= PERIOD_TIME) {
                                sendSuccessList()
                            }
                        }
                    },
                    startCollectTime + PERIOD_TIME - System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Sends a copy, so the clear below does not empty what receivers get.
     */
    @Synchronized
    private fun sendSuccessList() {
        if (tempDownloadBeanList.size > 0) {
            HLog.d(TAG, "sendSuccessList: 发送${tempDownloadBeanList.size}条")

            //发送已下载列表：
            ContextMessage.sendMsg("action_down_audio_answer_success", Vector(tempDownloadBeanList))

            // Resets to now rather than 0. An item arriving over 1 s after a flush is therefore
            // sent alone at once, e.g. a flush at t=1000 followed by an item at t=2500.
            startCollectTime =
                System.currentTimeMillis() //发送后，在此重置收集起点

            tempDownloadBeanList.clear()
        } else {
            HLog.d(TAG, "sendSuccessList: 0条，不发送")
        }
    }

}
