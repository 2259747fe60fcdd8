/*
 * Sends the teacher's voice-answer requests to the classroom server and passes each reply back to
 * the caller. Each method builds a URL from ClassRoomConfig's user and classroom ids plus a
 * desktop id, then hands it with an HTTP verb and a body to HttpBusinessBaseReq. The reply arrives
 * in an anonymous BaseRequestCallBack. A reply counts as a success only when its code is 200; a
 * null reply, any other code or a transport failure takes the failure path. Open, count, stop and
 * close record a clear counter when they start, so clearObserver silences replies still in flight;
 * the list query reports through lambdas and is not affected.
 */
package com.xh.audioanswer.tea.manager

import com.xh.audioanswer.comm.bean.BaseResBean
import com.xh.audioanswer.stu.bean.channel.GetStudentAnswerCountBean
import com.xh.audioanswer.tea.bean.AudioAnswerListDataBean
import com.xh.audioanswer.tea.bean.AudioAnswerListResBean
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * Builds the teacher voice-answer REST calls from ClassRoomConfig. Every request except the list
 * query reports to the observer passed with that call, until clearObserver is called.
 */
object AudioAnswerReqManager {
    private const val TAG = "AudioAnswerReqManager"

    /**
     * Holds only the observer from the most recent open, count, stop or close call. Each response
     * goes to the observer of its own call.
     */
    private var mIRequestResultObserver: IRequestResultObserver? = null

    /**
     * Generation counter for clearObserver. Each request copies its current value when it starts,
     * and a reply is delivered only if the value has not changed since then.
     */
    private var mClearCount = 0

    /**
     * Returns the request's own observer only when no clearObserver call happened during the
     * request. For example, open starts with count 0, clearObserver raises it to 1, and when the
     * reply arrives 0 != 1, so null is returned and the safe call drops the callback.
     */
    private fun activeObserver(observer: IRequestResultObserver?, clearCount: Int): IRequestResultObserver? =
        if (clearCount == mClearCount) observer else null

    /**
     * onSuccess receives the reply's data field as is. onFailed receives either the server's
     * non-200 code and message or the transport layer's code and message.
     */
    interface IRequestResultObserver {
        fun onSuccess(data: Any?)
        fun onFailed(code: Int, msg: String?)
    }

    /**
     * POSTs with an empty body to the v3 voice_answer path. The desktop id comes from the current
     * view pager position, not from a parameter.
     */
    fun openAudioAnswer(observer: IRequestResultObserver?) {
        this.mIRequestResultObserver = observer
        // Taken before the request is sent, so a clearObserver call made at any point before the
        // reply arrives suppresses delivery.
        val clearCount = mClearCount

        // Locale.ROOT keeps the %d user id in ASCII digits whatever the device locale is. A null
        // id passed to %s is written into the path as the text "null".
        var requestUrl = String.format(
            Locale.ROOT, "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answer",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()
        )

        HLog.d(TAG, "老师开启音答 请求url: $requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            requestUrl,
            "",
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    // A non-null body with code 200 is the only success case. A reply with any
                    // other code is reported as a failure even though the transport succeeded.
                    if (resBean != null && resBean.code == 200) {
                        HLog.d(TAG, "老师开启音答成功，resBean：$resBean")
                        activeObserver(observer, clearCount)?.onSuccess(resBean.data)
                    } else {
                        HLog.d(TAG, "老师开启音答失败，resBean：$resBean")
                        // When the body is null there is no server code, so 0 is reported with a
                        // null message.
                        activeObserver(observer, clearCount)?.onFailed(resBean?.code ?: 0, resBean?.msg)
                    }
                }

                // Transport-level failure. Its code and message come from the HTTP layer, not from
                // a response body.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "老师开启音答失败，code：$code,msg:$msg")
                    activeObserver(observer, clearCount)?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * Unlike open, stop and close, this takes the desktop id as an argument. It posts the student
     * ids to the v4 student_answer_times path; a null audioAnswerId or currDesktopId becomes
     * "null" in the URL.
     */
    fun getStudentAudioAnswerCount(
        audioAnswerId: String?,
        currDesktopId: String?,
        stuIds: List<Int>?,
        observer: IRequestResultObserver?
    ) {

        this.mIRequestResultObserver = observer
        val clearCount = mClearCount

        var requestUrl = String.format(
            Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/student_answer_times",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            currDesktopId,
            audioAnswerId
        )

        // Request body wraps stuIds in GetStudentAnswerCountBean; the list query below reuses the
        // same body type.
        HLog.d(TAG, "老师获取音答列表中学生的回答次数 请求url: $requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            requestUrl,
            GetStudentAnswerCountBean(stuIds),
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    if (resBean != null && resBean.code == 200) {
                        HLog.d(TAG, "老师获取学生音答回答次数成功，resBean：$resBean")
                        activeObserver(observer, clearCount)?.onSuccess(resBean.data)
                    } else {
                        HLog.d(TAG, "老师获取学生音答回答次数失败，resBean：$resBean")
                        activeObserver(observer, clearCount)?.onFailed(resBean?.code ?: 0, resBean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "老师获取学生音答回答次数失败，code：$code,msg:$msg")
                    activeObserver(observer, clearCount)?.onFailed(code, msg)
                }
            }
        )

    }

    /**
     * Same URL shape and body as the count query, but it ends in student_answers and replies
     * through the two lambdas. Because it does not check mClearCount, its callbacks still run
     * after clearObserver.
     */
    fun getStudentAudioAnswerList(
        audioAnswerId: String?,
        currDesktopId: String?,
        stuIds: List<Int>?,
        onSuccessInvoke: (List<AudioAnswerListDataBean>) -> Unit,
        onFailureInvoke: (Int, String?) -> Unit
    ) {

        var requestUrl = String.format(
            Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/student_answers",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            currDesktopId,
            audioAnswerId
        )

        HLog.d(TAG, "老师获取音答列表中学生的回答集合 请求url: $requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            requestUrl,
            GetStudentAnswerCountBean(stuIds),
            object : BaseRequestCallBack<AudioAnswerListResBean>() {
                override fun successCallBack(resBean: AudioAnswerListResBean?) {
                    if (resBean != null && resBean.code == 200) {
                        HLog.d(TAG, "老师获取音答列表中学生的回答集合成功，resBean：$resBean")
                        // resBean.data is handed over without a null or empty check, so an empty
                        // list reaches onSuccessInvoke unchanged.
                        onSuccessInvoke.invoke(resBean.data)
                    } else {
                        HLog.d(TAG, "老师获取音答列表中学生的回答集合失败，resBean：$resBean")
                        // Non-200 or null reply; a null body maps to code 0 and a null message, as
                        // in the observer-based calls.
                        onFailureInvoke.invoke(resBean?.code ?: 0, resBean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "老师获取音答列表中学生的回答集合失败，code：$code,msg:$msg")
                    onFailureInvoke.invoke(code, msg)
                }
            }
        )
    }

    /**
     * Sends a PUT to the same v3 voice_answers/{id} path that closeAudioAnswer uses; only the HTTP
     * verb distinguishes the two requests.
     */
    fun stopAudioAnswer(audioAnswerId: String?, observer: IRequestResultObserver?) {

        this.mIRequestResultObserver = observer
        val clearCount = mClearCount
        var requestUrl = String.format(
            Locale.ROOT, "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
            audioAnswerId
        )

        HLog.d(TAG, "老师停止音答 请求url: $requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PUT,
            requestUrl,
            "",
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    if (resBean != null && resBean.code == 200) {
                        HLog.d(TAG, "老师停止音答成功，resBean：$resBean")
                        activeObserver(observer, clearCount)?.onSuccess(resBean.data)
                    } else {
                        HLog.d(TAG, "老师停止音答失败，resBean：$resBean")
                        activeObserver(observer, clearCount)?.onFailed(resBean?.code ?: 0, resBean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "老师停止音答失败，code：$code,msg:$msg")
                    activeObserver(observer, clearCount)?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * Sends a DELETE to the path stopAudioAnswer uses, with an empty body and the desktop taken
     * from the current view pager position.
     */
    fun closeAudioAnswer(audioAnswerId: String?, observer: IRequestResultObserver?) {
        this.mIRequestResultObserver = observer
        val clearCount = mClearCount
        var requestUrl = String.format(
            Locale.ROOT, "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
            audioAnswerId
        )

        HLog.d(TAG, "关闭音答 请求url: $requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.DELETE,
            requestUrl,
            "",
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    if (resBean != null && resBean.code == 200) {
                        HLog.d(TAG, "老师关闭音答成功，resBean：$resBean")
                        activeObserver(observer, clearCount)?.onSuccess(resBean.data)
                    } else {
                        HLog.d(TAG, "老师关闭音答失败，resBean：$resBean")
                        activeObserver(observer, clearCount)?.onFailed(resBean?.code ?: 0, resBean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "老师关闭音答失败，code：$code,msg:$msg")
                    activeObserver(observer, clearCount)?.onFailed(code, msg)
                }
            }
        )
    }

    /**
     * Raising the counter invalidates every request started before this call, so their replies
     * reach no observer. Requests started afterwards capture the new value and are delivered
     * normally.
     */
    fun clearObserver() {
        mIRequestResultObserver = null
        mClearCount++
    }
}
