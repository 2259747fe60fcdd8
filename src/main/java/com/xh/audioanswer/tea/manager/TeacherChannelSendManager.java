/*
 * Builds teacher-to-student socket messages for the voice-answer flow and hands them to
 * StartServiceHelper for delivery. Each public method gets a typed message from the shared factory
 * and attaches either the answer id as a string or a bean as data. It then picks one of three
 * routes: a broadcast to all students, one student by int id, or several students by a string id.
 * The class keeps no state of its own, so calls may come in any order and each send stands alone;
 * only the singleton instance is shared.
 */
package com.xh.audioanswer.tea.manager;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 音答：老师发给学生的通道消息（simple_tea）。
 * 1000 开始，1001 邀请，1002 停止回答，1003 播放/暂停，1004 恢复自己的回答，1005 无权限打开，1006 结束。
 */
public class TeacherChannelSendManager {
    private static final String TAG = TeacherChannelSendManager.class.getSimpleName();
    private static TeacherChannelSendManager instance;

    private TeacherChannelSendManager() {
    }

    /**
     * Creates the one instance on first use; it is synchronized so that two first callers cannot
     * each build their own.
     */
    public static synchronized TeacherChannelSendManager getInstance() {
        if (instance == null) {
            instance = new TeacherChannelSendManager();
        }
        return instance;
    }

    /**
     * Every send goes through here, so the type code and the simple-creation flag are set the same
     * way before data is attached.
     */
    private static SocketMessage message(int type) {
        SocketMessage message = new SocketMessage();
        message.setMessageType(type);
        message.setMessageCreateBYSimple(true);
        return message;
    }

    public void sendAudioAnswerStartMsg(String audioAnswerId) {
        HLog.d(TAG, "sendAudioAnswerStartMsg: " + audioAnswerId);
        SocketMessage m = message(1000);
        m.setDataString(audioAnswerId);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(m);
    }

    public void sendInviteAnswerMsg(AudioAnswerInviteBean bean, int stuId) {
        SocketMessage m = message(1001);
        m.setDataBean(bean);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(m, stuId);
    }

    public void stopAnswerMsg(String audioAnswerId) {
        SocketMessage m = message(1002);
        m.setDataString(audioAnswerId);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(m);
    }

    public void startOrStopPreviewMsg(AudioAnswerPreviewBean bean) {
        SocketMessage m = message(1003);
        m.setDataBean(bean);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(m);
    }

    /**
     * Uses the same type code as the broadcast overload, but sends to several students named by
     * the string id instead of to everyone.
     */
    public void startOrStopPreviewMsg(AudioAnswerPreviewBean bean, String stuId) {
        SocketMessage m = message(1003);
        m.setDataBean(bean);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(m, stuId);
    }

    public void sendStudentSelfInfo(RestoreSelfAnswerBean bean) {
        SocketMessage m = message(1004);
        m.setDataBean(bean);
        // The target comes from the bean itself, so a null bean throws a NullPointerException at
        // this call.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(m, bean.getStuId());
    }

    public void sendShowAudioAnswerLayout(String audioAnswerId, int stuId) {
        SocketMessage m = message(1005);
        m.setDataString(audioAnswerId);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(m, stuId);
    }

    public void closeAudioAnswerMsg(String audioAnswerId) {
        SocketMessage m = message(1006);
        m.setDataString(audioAnswerId);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(m);
    }
}
