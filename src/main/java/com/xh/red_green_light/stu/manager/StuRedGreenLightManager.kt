/*
 * Drives the student-side red/green light overlay from the teacher's IM status messages and the
 * classroom sync state. The single instance registers its IM listener and sync listener in init().
 * onStatusChanged stores each teacher bean and maps its status code to opening, showing, hiding,
 * clearing or closing the layout, or to re-sending the student's choice. showStuRedGreenLight runs
 * only while sync or comment mode is active and restores lastStatus, the student's last pick.
 * Picks go to the teacher over the socket, and clearStuRedGreenLight unregisters the listeners and
 * drops the layout and bean.
 */
package com.xh.red_green_light.stu.manager

import android.app.Activity
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.base.AppManager
import com.xh.common.helper.BuryHelper
import com.xh.common.log.HLog
import com.xh.communits.OnSyncStatusHelper
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean
import com.xh.red_green_light.stu.model.StuRedGreenLightModel
import com.xh.red_green_light.stu.ui.StuRedGreenLightLayout
import com.xh.ws.socketrelation.bean.SocketMessage
import frame.activity.PageChangeHelper

class StuRedGreenLightManager private constructor() {
    val TAG = "StuRedGreenLightManager"
    /**
     * Codes are compared with RedGreenLightStatusBean.status; a code matching none of them, such
     * as 5, falls through every branch of onStatusChanged and does nothing.
     */
    val STATUS_OPEN = 1
    var STATUS_CLOSE = 0
        private set
    val STATUS_CLEAR = 2
    val STATUS_HIDE = 3
    val STATUS_SHOW = 4
    val STATUS_REQUEST = 6
    var isShow: Boolean = false
    /**
     * The latest teacher bean; synState uses it to decide whether to reopen the light when sync
     * resumes.
     */
    var curRedGreenLightStatusBean: RedGreenLightStatusBean? = null
    /**
     * Gate for showStuRedGreenLight, set in synState; it is true only when the last sync state was
     * SYN or COMMENT.
     */
    var isSynOrComment: Boolean = false
    /**
     * Built when the instance is first created, from the application of whatever activity is
     * current at that moment.
     */
    var pageChangeHelper = PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(),
            "红绿灯")
    var stuRedGreenLightLayout: StuRedGreenLightLayout? = null
    var stuRedGreenLightModel: StuRedGreenLightModel? = null
    /**
     * The student's last selected light; it is passed to the layout on every show and sent back to
     * the teacher on STATUS_REQUEST.
     */
    var lastStatus = RedGreenLightDetailBean.UNSELECTED
    var teaTime: Long = 0//老师发送的时间
    var teaSendTime: Long = 0//收到老师消息的时间

    /**
     * 处理IM消息
     */
    var redGreenLightListener: StuRedGreenLightIMMHelper.RedGreenLightListener = object : StuRedGreenLightIMMHelper.RedGreenLightListener {

        // The bean is stored before branching, so a later sync change can replay it even if
        // nothing is shown now.
        override fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean) {
            curRedGreenLightStatusBean = redGreenLightStatusBean
            val status = redGreenLightStatusBean.status
            HLog.d("xhhyj", "学生收到老师红绿灯状态status:  $status")
            if (status == STATUS_CLOSE) {//关闭
                lastStatus = RedGreenLightDetailBean.UNSELECTED
                close()
            } else if (status == STATUS_OPEN) {//开启
                if (redGreenLightStatusBean.realRest) {
                    lastStatus = RedGreenLightDetailBean.UNSELECTED
                }
                // The show comes first because it calls close(), which zeroes teaTime and
                // teaSendTime; assigning them after the show keeps the new values.
                showStuRedGreenLight(redGreenLightStatusBean.time)
                teaTime = redGreenLightStatusBean.time
                teaSendTime = System.currentTimeMillis()
            } else if (status == STATUS_SHOW) {//默认即显示
                if (stuRedGreenLightLayout == null) {
                    //收到了showStatus，但是本地为空的话，拷贝openStatus
                    if (redGreenLightStatusBean.realRest) {
                        lastStatus = RedGreenLightDetailBean.UNSELECTED
                    }
                }
                showStuRedGreenLight(redGreenLightStatusBean.time)
                // Passes 0 to the layout's reShow.
                setVisible(0)
            } else if (status == STATUS_HIDE) {
                if (stuRedGreenLightLayout == null) {
                    if (redGreenLightStatusBean.realRest) {
                        lastStatus = RedGreenLightDetailBean.UNSELECTED
                    }
                    // The layout is built only when none exists, so that setInVisible has
                    // something to hide. If showStuRedGreenLight returns early because sync is
                    // off, the layout stays null and the hide does nothing.
                    showStuRedGreenLight(redGreenLightStatusBean.time)
                }
                setInVisible()
            } else if (status == STATUS_CLEAR) {
                lastStatus = RedGreenLightDetailBean.UNSELECTED
                // When the light is already up, only its data is cleared; otherwise it is built
                // first so the clear has a layout to act on.
                if (stuRedGreenLightLayout == null || !isShow) {//暂未显示
                    showStuRedGreenLight(redGreenLightStatusBean.time)
                }
                clearData()
            } else if (status == STATUS_REQUEST) {
                // Replies with the stored pick, which may be UNSELECTED.
                sendOnLineNotification(lastStatus)//已选中的发送
            }
        }

        override fun lightSwitch(isOn: Boolean) {

        }
    }

    /**
     * Must run before teacher messages or sync changes can reach this manager, since both
     * listeners are attached here.
     */
    fun init() {
        StuRedGreenLightIMMHelper.Companion.getInstance().init(redGreenLightListener)
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSynStatusListener)
        //注册一个Page变化监听
        pageChangeHelper.setPageIndex(1)
        pageChangeHelper.setPageChangeListener(pageChangeListener)
    }

    /**
     * 显示红绿灯
     */
    private fun showStuRedGreenLight(time: Long) {
        // Returns before close(), so an existing layout is left as it is while not in sync or
        // comment mode.
        if (!isSynOrComment) {
            HLog.d("xhhyj", "非桌面 而且不是同步中 不显示红绿灯")
            return
        }
        // close() removes the old view and zeroes the teacher times; the layout object itself is
        // reused if it already exists.
        close()
        isShow = true
        if (stuRedGreenLightLayout == null) {
            stuRedGreenLightLayout = StuRedGreenLightLayout()
        }
        val activity = AppManager.getAppManager().currentActivity()
        stuRedGreenLightLayout!!.show(activity, time, lastStatus)
        // The click handler ignores UNSELECTED. Any other pick is sent to the teacher, reported,
        // and kept in lastStatus so later shows restore it.
        stuRedGreenLightLayout!!.stuRedGreenLightClick = (object : StuRedGreenLightLayout.IStuRedGreenLightClick {
            override fun onClick(type: Int) {
                if (type != RedGreenLightDetailBean.UNSELECTED) {
                    HLog.d("xhhyj", "学生选中了$type")
                    sendOnLineNotification(type)
                    //上报埋点数据
                    BuryHelper.setClassRedGreenLightBury(type)
                    lastStatus = type
                }
            }
        })
        // Reapplies a pick made before this show, for example after a hide-and-show cycle.
        if (lastStatus != RedGreenLightDetailBean.UNSELECTED) {
            if (stuRedGreenLightLayout != null) {
                stuRedGreenLightLayout!!.onSelect(lastStatus)
            }
        }
    }


    /**
     * Asks the model for the saved status. A null result or UNSELECTED selects GREEN_LIGHT; any
     * other value is selected as returned. lastStatus is not updated here.
     */
    fun stuRecover() {
        if (stuRedGreenLightModel == null) {
            stuRedGreenLightModel = StuRedGreenLightModel()
        }
        if (stuRedGreenLightModel != null) {
            stuRedGreenLightModel!!.stuGetStatus(object : StuRedGreenLightModel.IStuStatusCallback {
                override fun onSuc(stuRedGreenLightStatusBean: StuRedGreenLightStatusBean?) {
                    if (stuRedGreenLightStatusBean != null) {
                        val status = stuRedGreenLightStatusBean!!.status
                        HLog.d("xhhyj", "学生恢复选中了" + status)
                        if (status == RedGreenLightDetailBean.UNSELECTED) {
                            if (stuRedGreenLightLayout != null) {
                                stuRedGreenLightLayout!!.onSelect(RedGreenLightDetailBean.GREEN_LIGHT)
                            }
                        } else {
                            if (stuRedGreenLightLayout != null) {
                                stuRedGreenLightLayout!!.onSelect(status)
                            }
                        }
                    } else {
                        if (stuRedGreenLightLayout != null) {
                            stuRedGreenLightLayout!!.onSelect(RedGreenLightDetailBean.GREEN_LIGHT)
                        }
                    }
                }
            })
        }
    }

    /**
     * 同步状态回调
     */
    var mSynStatusListener: OnSyncStatusHelper.OnSyncStatusListener = object : OnSyncStatusHelper.OnSyncStatusListener() {
        override fun synState(synState: OnSyncStatusHelper.SynState?) {
            super.synState(synState)
            // Any other state, null included, turns the gate off.
            isSynOrComment = (synState == OnSyncStatusHelper.SynState.SYN
                    || synState == OnSyncStatusHelper.SynState.COMMENT)
            HLog.d("xhhyj", " 红绿灯 同步状态 isSynOrComment: $isSynOrComment" +
                    " ,curRedGreenLightStatusBean:$curRedGreenLightStatusBean" +
                    " ,status:${curRedGreenLightStatusBean?.status}")
            val bean = curRedGreenLightStatusBean
            // The light reopens only during formal live with a bean whose status is not close. A
            // HIDE bean is rebuilt and then hidden at once. Every other case resets the pick and
            // closes.
            if (isSynOrComment && StudentClassRoomConfig.getInstance().isFormalLive()
                    && bean != null && bean.status != STATUS_CLOSE) {
                showStuRedGreenLight(bean.time)
                if (bean.status == STATUS_HIDE) {
                    setInVisible()
                }
            } else {
                //不在同步中
                lastStatus = RedGreenLightDetailBean.UNSELECTED
                close()
            }
        }

        override fun isSync(isSync: Boolean) {

        }

    }


    /**
     * 监听Activity的返回
     */
    var pageChangeListener: PageChangeHelper.BasePageChangeListener = object : PageChangeHelper.BasePageChangeListener() {
        override fun activityResume(activity: Activity?) {
            super.activityResume(activity)
        }
    }


    private fun checkActivity(): Boolean {
        var activity = AppManager.getAppManager().currentActivity()
        if ("StudentDeskTopActivity" == activity!!.javaClass.getSimpleName()) {
            return true
        }
        return false
    }

    /**
     * 发送IM状态
     */
    fun sendOnLineNotification(type: Int) {
        // Wraps the student id and chosen type in a socket message and addresses it to the current
        // teacher id.
        val bean = StuRedGreenLightStatusBean(StudentClassRoomConfig.getInstance().getStudentId(), type)
        val message = SocketMessage<Any>()
        message.setDataBean(bean)
        message.setMessageType(627)
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId())
    }

    /**
     * 退出
     */
    fun clearStuRedGreenLight() {
        // Unlike close(), this also drops the layout object and the stored bean, so the next show
        // builds a fresh layout and a sync change cannot replay the old status.
        lastStatus = RedGreenLightDetailBean.UNSELECTED
        if (stuRedGreenLightLayout != null) {
            //移除红绿灯
            stuRedGreenLightLayout!!.remove()
        }
        StuRedGreenLightIMMHelper.Companion.getInstance().clear()
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSynStatusListener)
        stuRedGreenLightLayout = null
        curRedGreenLightStatusBean = null
    }


    /**
     * 关闭
     */
    fun close() {
        // Removes the view but keeps the layout instance, lastStatus and all listeners, so the
        // next show reuses them.
        if (stuRedGreenLightLayout != null) {
            //移除红绿灯
            stuRedGreenLightLayout!!.remove()
        }
        isShow = false
        teaTime = 0
        teaSendTime = 0
    }

    /**
     * 设置为显示
     */
    fun setVisible(time: Long) {
        if (stuRedGreenLightLayout != null) {
            stuRedGreenLightLayout!!.reShow(time)
        }
    }

    /**
     * 设置为隐藏
     */
    fun setInVisible() {
        if (stuRedGreenLightLayout != null) {
            stuRedGreenLightLayout!!.hide()
        }
    }


    /**
     * 清空数据
     */
    fun clearData() {
        // Clears the layout's data without removing it; isShow becomes false, so a later
        // STATUS_CLEAR rebuilds the light before clearing.
        if (stuRedGreenLightLayout != null) {
            stuRedGreenLightLayout!!.clearData()
        }
        isShow = false
        teaTime = 0
        teaSendTime = 0
    }

    /**
     * 上报红绿灯
     */
    fun report(type: Int) {
        // The model is created lazily and shared with stuRecover.
        if (stuRedGreenLightModel == null) {
            stuRedGreenLightModel = StuRedGreenLightModel()
        }
        if (stuRedGreenLightModel != null) {
            stuRedGreenLightModel!!.stuReport(type)
        }
    }


    /**
     * The getter on instance creates the manager on first access; get() is synchronized, so that
     * creation happens once even when several threads call get().
     */
    companion object {
        private var instance: StuRedGreenLightManager? = null
            get() {
                if (field == null) {
                    field = StuRedGreenLightManager()
                }
                return field
            }

        @Synchronized
        fun get(): StuRedGreenLightManager {
            return instance!!
        }
    }

}
