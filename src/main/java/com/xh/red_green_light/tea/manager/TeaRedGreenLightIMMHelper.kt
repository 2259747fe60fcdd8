/*
 * Acts as the teacher-side hub for the red/green light feature, linking the app-wide
 * ContextMessage bus, a single RedGreenLightListener and the socket sender. init() stores the
 * listener and registers messageListener, which dispatches on the action string. When a student
 * comes online or state is being recovered, the current light state is sent again through
 * TeaRedGreenLightManager; student taps, switch and visibility changes, status updates and list
 * data are forwarded to the listener, some only for simplified-app or assistant roles. The send
 * methods wrap a RedGreenLightStatusBean in a SocketMessage, either broadcast or addressed to one
 * student, while simpleToTeaTimeClick() sends a bare message to the teacher. clear() unregisters
 * from the bus but keeps the listener reference.
 */
package com.xh.red_green_light.tea.manager

import android.text.TextUtils
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.desktophelper.KeepSyncManager
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.communits.OnSyncStatusHelper
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.SelectedStudentListBean
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean
import com.xh.ws.socketrelation.bean.SocketMessage

/**
 * Helper ：这里提供所需要的相关信息
 */
class TeaRedGreenLightIMMHelper {

    /**
     * The holder object is initialised on first use, and JVM class initialisation guarantees that
     * exactly one helper is created even under concurrent access.
     */
    companion object {
        val instance = TeaRedGreenLightIMMHelperHolder.holder
        val TAG = "TeaRedGreenLightIMMHelper"
    }

    private object TeaRedGreenLightIMMHelperHolder {
        val holder = TeaRedGreenLightIMMHelper()
    }

    /**
     * This is null until init() or the setter runs; every dispatch goes through ?., so messages
     * that arrive with no listener are dropped silently.
     */
    private var redGreenLightListener: RedGreenLightListener? = null


    /**
     * Pair each call with clear(), because registration on ContextMessage lasts beyond the
     * caller's lifetime.
     */
    fun init(redGreenLightListener: RedGreenLightListener) {
        this.redGreenLightListener = redGreenLightListener
        ContextMessage.addMessageListener(messageListener)
    }


    /**
     * Each branch casts data to the type its action expects, without checking; a payload of
     * another type throws ClassCastException inside the bus callback.
     */
    var messageListener: ContextMessage.IMessageListener = object : ContextMessage.IMessageListener {
        override fun onMessage(action: String?, data: Any?) {
            if ("action_socket_stu_get_sync_task_action" == action) {
                // State is resent only when OnSyncStatusHelper reports isNotSync and a class is in
                // session; otherwise the online notice is ignored.
                val stuOnline = OnSyncStatusHelper.getInstance().isNotSync && UpClassStateHelper.isUpClass()
                if (stuOnline) {
                    HLog.d(TAG, "学生上线 测试")
                    val recovery = data as ClassRoomTaskSyncRecovery
                    // Recovery data for a different classroom is ignored, so students of another
                    // session never receive this state.
                    if (ClassRoomConfig.getInstance().classRoomId == recovery.classRoomId) {
                        val userIds: String = recovery.userIds
                        if (!TextUtils.isEmpty(userIds)) {
                            // This path passes true as the second argument, while the recover path
                            // below passes false.
                            TeaRedGreenLightManager.instance.sendReaGreenLightToStu(userIds, true)
                        }
                    }
                }
            } else if ("teacher_connbax_status" == action) {
                val isEnterClass = data as Boolean
            } else if (KeepSyncManager.isRecoverAction(action)) {
                HLog.d(TAG, " action=" + action + "  ")
                // A null payload throws NullPointerException here because of the !! operator.
                val userIds: String = KeepSyncManager.getRecoverActionUserIds(data!!)
                if (!TextUtils.isEmpty(userIds)) {
                    HLog.d("xhhyj", "恢复：$action")
                    TeaRedGreenLightManager.instance.sendReaGreenLightToStu(userIds, false)
                }
            } else if (action == "ACTION_TEA_RED_GREEN_LIGHT") {
                val isOpen = data as Boolean
                redGreenLightListener?.lightSwitch(isOpen)
            } else if ("SHOW_OR_HIDE_SYN_HEAD_BAR" == action
                    || "SHOW_OR_HIDE_RED_GREEN_LIGHT_WITH_QUICK_ANSWER" == action) {
                val isOpen = data as Boolean
                HLog.d(TAG, "右侧工具isOpen： $isOpen")
                // The flag is inverted: when the bar or tool is reported open, the light is
                // hidden, and when it is closed, the light is shown again.
                redGreenLightListener?.lightVisible(!isOpen)
            } else if ("action_stu_red_green_light_status" == action) {
                //学生点击红绿灯之后的消息
                val lightStatusBean = GsonUtil.fromJson(StuRedGreenLightStatusBean::class.java, data as String)

                // A failed parse returns null and is reported with a toast instead of reaching the
                // listener.
                if (lightStatusBean == null) {
                    ToastUtils.showShort("数据错误")
                    return
                }
                redGreenLightListener?.stuLightStatus(lightStatusBean.stuId, lightStatusBean.status)
            } else if ("action_stu_red_green_light_time" == action) {
                // The payload is a student id in text form; a value that is not an integer throws
                // NumberFormatException. The reply goes only to that student, carrying
                // TeaRedGreenLightManager's visibility negated and its current time.
                sendLightStatusMsgToSingle(RedGreenLightStatusBean(false, !TeaRedGreenLightManager.instance.redGreenVisible,
                        TeaRedGreenLightManager.instance.redGreenTime), data.toString().toInt())
            } else if ("action_tea_red_green_light_status" == action) {
                HLog.d("xhhyj", "红绿灯 action = $action")
                // The full teacher app ignores this action; only simplified-app and assistant
                // clients apply status pushed from elsewhere.
                if (RoleJudgmentHelper.getInstance().isSimpleApp || RoleJudgmentHelper.getInstance().isAssistant) {
                    val lightStatusBean: RedGreenLightStatusBean = GsonUtil.fromJson(RedGreenLightStatusBean::class.java, data as String?)
                    redGreenLightListener?.onStatusChanged(lightStatusBean)
                }
            } else if ("action_simple_red_green_light_time" == action) {
                //简化版点击了 红绿灯
                redGreenLightListener?.simpleTimeClick()
            } else if ("action_red_green_light_data" == action) {
                HLog.d(TAG, "红绿灯 action = $action")
                if (RoleJudgmentHelper.getInstance().isSimpleApp) {
                    val lightStatusBean = GsonUtil.fromJson(SelectedStudentListBean::class.java, data as String)
                    if (lightStatusBean != null) {
                        redGreenLightListener?.setData(lightStatusBean.data)
                    }
                }
            } else if ("classroom_stu_relation_finish" == action) {
                HLog.d("xhhyj", "课堂班级关系处理完毕id:$data" + ",dtId:" + ClassRoomConfig.getInstance().beginClassRoomDeskTopId)
                // Restoring happens only when the finished relation id equals the desktop id the
                // class began with, so completions from other desktops are ignored.
                if (data == ClassRoomConfig.getInstance().beginClassRoomDeskTopId) {
                    redGreenLightListener?.recoverRedGreenLightStatus()
                }
            } else if ("action_tea_studying_list_show" == action) {
                redGreenLightListener?.studyingListShow()
            }
        }
    }

    /**
     * Uses the same message type as sendLightStatusMsgToSingle; only the delivery differs, going
     * to every student instead of one.
     */
    fun sendLightStatusMsgToAll(lightStatusBean: RedGreenLightStatusBean) {
        val message = SocketMessage<Any>()
        message.setDataBean(lightStatusBean)
        message.setMessageType(626)
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    fun sendLightStatusMsgToSingle(lightStatusBean: RedGreenLightStatusBean, stuId: Int) {
        val message = SocketMessage<Any>()
        message.setDataBean(lightStatusBean)
        message.setMessageType(626)
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId)
    }

    /**
     * 简化版 反馈到 教师端
     */
    fun simpleToTeaTimeClick() {
        // No data bean is attached, so the message type alone carries the meaning, and it is
        // addressed with this client's own userId.
        val message = SocketMessage<Any>()
        message.setMessageType(631)
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, ClassRoomConfig.getInstance().userId)
    }

    interface RedGreenLightListener {

        /**
         * 红绿灯的状态发生了变化
         */
        fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean)

        /**
         * 学生的红绿灯状态发送了变化
         */
        fun stuLightStatus(stuId: Long, status: Int)

        /**
         * 关闭或者打开
         */
        fun lightSwitch(isOn: Boolean)

        /**
         * 恢复或隐藏
         */
        fun lightVisible(isVisible: Boolean)

        /**
         * 简化版点击了时间
         */
        fun simpleTimeClick()

        /**
         * 红绿灯的数据
         */
        fun lightData(): ArrayList<RedGreenLightDetailBean>

        fun setData(dataList: ArrayList<RedGreenLightDetailBean>)

        fun recoverRedGreenLightStatus()

        fun studyingListShow()
    }

    /**
     * 回收
     */
    fun clear() {
        // After this call, bus messages no longer arrive, but the listener stays referenced until
        // setRedGreenLightListener(null) is called.
        ContextMessage.removeMessageListener(messageListener)
    }

    /**
     * 设置回调接口
     *
     * @param redGreenLightListener
     */
    fun setRedGreenLightListener(redGreenLightListener: RedGreenLightListener?) {
        // Passing null detaches the callback while the bus registration stays active; dispatched
        // messages then reach no one.
        this.redGreenLightListener = redGreenLightListener
    }

    /**
     * 获取回调的接口
     *
     * @return 获取回调的接口
     */
    fun getRedGreenLightListener(): RedGreenLightListener? {
        return redGreenLightListener
    }
}
