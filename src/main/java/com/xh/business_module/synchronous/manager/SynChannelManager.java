/*
 * Builds socket messages for the synchronous classroom channel and hands each one to
 * StartServiceHelper to deliver. Every method wraps one bean, or a raw string, in a new
 * SocketMessage and stamps a fixed message type. It then sets a creation mode, either
 * setMessageCreateByWwz or setMessageCreateBYSimple, and picks a route. The route is a teacher
 * broadcast to all, a teacher send to the students named by an id string, or a student send to the
 * synchronous teacher. The class holds no state besides its single shared instance, so its methods
 * can be called in any order.
 */
package com.xh.business_module.synchronous.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * describe:同步通道 老师发送命令封装
 */
public class SynChannelManager {

    private final static String TAG = "SynChannelManager";
    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static SynChannelManager instance = null;

    private SynChannelManager() {
    }

    /**
     * Returns the shared instance, building it on the first call when the field is still null.
     */
    public static SynChannelManager getInstance() {
        if (instance == null) {
            instance = new SynChannelManager();
        }
        return instance;
    }


    /**
     * 发送实时动作
     *
     * @param stokesBean
     */
    public void sendRealTimeAction(ChannelStokesBean stokesBean) {
        final SocketMessage<ChannelStokesBean> socketMessage = new SocketMessage<>();
        // Stroke data goes out as message type 113 using the Wwz creation mode. Only this method
        // and sendOpenOrCloseState use that mode; the rest use setMessageCreateBYSimple.
        socketMessage.setMessageType(113);
        socketMessage.setDataBean(stokesBean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }


    /**
     * 发送滚动事件
     *
     * @param bean
     */
    public void sendScrollViewPosition(SynScrollViewPosition bean) {
        LLog.d(TAG, "sendScrollViewPosition: 群发单个滚动事件");
        final SocketMessage<SynScrollViewPosition> socketMessage = new SocketMessage<>();
        socketMessage.setMessageType(287);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Routing rests only on TextUtils.isEmpty(studentId). A null or empty id broadcasts the page
     * to everyone, and any other string is passed unchanged to sendSocketMsgTeacherToMoreStudent.
     */
    public void sendOnePageInfo(ChannelPageInfoBean pageInfoBean, String studentId) {
        LLog.d(TAG, "sendOnePageInfo: 发一个页面所有信息 stuId=" + studentId);
        final SocketMessage<ChannelPageInfoBean> socketMessage = new SocketMessage<>();
        socketMessage.setMessageType(289);
        socketMessage.setDataBean(pageInfoBean);
        socketMessage.setMessageCreateBYSimple(true);
        if (TextUtils.isEmpty(studentId)) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        } else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, studentId);
        }
    }

    public void sendScaleInfo(SynScaleInfoBean scaleInfoBean) {
        final SocketMessage<SynScaleInfoBean> socketMessage = new SocketMessage<>();
        socketMessage.setMessageType(290);
        socketMessage.setDataBean(scaleInfoBean);
        socketMessage.setMessageCreateBYSimple(true);
        // getData is read after setDataBean and the creation call. When it is null or empty the
        // method returns without sending and without logging, so a caller gets no signal that
        // nothing went out.
        if (TextUtils.isEmpty(socketMessage.getData())) {
            return;
        }
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 发送草稿纸的显示和隐藏
     *
     * @param bean
     */
    public void sendScratchPaperVisible(SynScratchPaperVisible bean) {
        LLog.d(TAG, "sendScratchPaperVisible: 群发单个草稿纸的显示和隐藏");
        final SocketMessage<SynScratchPaperVisible> socketMessage = new SocketMessage<>();
        socketMessage.setMessageType(285);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 发送绘制的图形一段连续轨迹
     *
     * @param gs
     */
    public void sendGeometryStokes(Gs gs) {
        HLog.d(TAG, "sendGeometryStokes: 群发图形");
        final SocketMessage<Gs> socketMessage = new SocketMessage<>();
        socketMessage.setDataBean(gs);
        socketMessage.setMessageType(282);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Uses the same empty-id broadcast rule as sendOnePageInfo, but with the Wwz creation mode and
     * message type 117.
     */
    public void sendOpenOrCloseState(SynAttachMaterialBean materialBean, String stuid) {
        LLog.d(TAG, "sendOpenOrCloseState: 群发打开or关闭了材料");
        final SocketMessage<SynAttachMaterialBean> socketMessage = new SocketMessage<>();
        socketMessage.setDataBean(materialBean);
        socketMessage.setMessageType(117);
        socketMessage.setMessageCreateByWwz();
        if (TextUtils.isEmpty(stuid)) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        } else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuid);
        }
    }

    public void sendImageTouch(SynScaleInfoBean synScaleInfoBean) {
        final SocketMessage<SynScaleInfoBean> socketMessage = new SocketMessage<>();
        socketMessage.setDataBean(synScaleInfoBean);
        socketMessage.setMessageType(2255);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * The string is stored with setData rather than setDataBean, which is why the message is typed
     * as SocketMessage<Object>.
     */
    public void sendAllClear(String all) {
        final SocketMessage<Object> socketMessage = new SocketMessage<>();
        socketMessage.setData(all);
        socketMessage.setMessageType(2253);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Unlike the other methods, this one sends from the student to the teacher. The recipient is
     * the synchronous teacher id, read from StudentClassRoomConfig at the moment of sending.
     */
    public void studentAskNewestData(StuAskNewestDataBean bean) {
        HLog.d(TAG, "studentAskNewestData: 学生问老师要数据");
        final SocketMessage<StuAskNewestDataBean> socketMessage = new SocketMessage<>();
        socketMessage.setDataBean(bean);
        socketMessage.setMessageType(280);
        // This is the only place that passes false to setMessageCreateBYSimple.
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
    }

    /**
     * 老师给学生发当前同步学生题目的答题情况的信息
     */
    public void teacherSendOneStudentFinalScore(StudentScoreChannelBean bean, String studentId) {
        HLog.d(TAG, "teacherSendOneStudentFinalScore: 老师给学生发当前同步学生的得分");
        final SocketMessage<StudentScoreChannelBean> socketMessage = new SocketMessage<>();
        socketMessage.setDataBean(bean);
        socketMessage.setMessageType(291);
        socketMessage.setMessageCreateBYSimple(true);
        // Same rule as the other targeted sends: an empty id reaches every student, and a
        // non-empty one goes only to the students that id names.
        if (TextUtils.isEmpty(studentId)) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        } else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, studentId);
        }
    }
}
