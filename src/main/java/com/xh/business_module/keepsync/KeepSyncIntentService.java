/*
 * Runs a background loop that, for as long as the service lives, wakes every 6 seconds and
 * broadcasts a keep-sync heartbeat to all students whenever the teacher socket reports it is
 * online. The static sendHeartbeat builds the same message for one student or for everyone, on
 * demand. executeTag is shared between the worker thread running onHandleIntent and onDestroy.
 * Clearing it in onDestroy ends the loop and reports the stopped status to KeepSyncManager.
 */
package com.xh.business_module.keepsync;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.ZhLog;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class KeepSyncIntentService extends IntentService {

    public static final String KEEPSYNC_SERVICE_ACTION = "keepsync_service_action";

    /**
     * volatile because onDestroy writes it on the main thread while the IntentService worker
     * thread reads it in the loop.
     */
    private volatile boolean executeTag = true;

    public KeepSyncIntentService() {
        super("");
    }

    public KeepSyncIntentService(String name) {
        super(name);

    }

    /**
     * 开始每隔6秒发送一次保活
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Reports true when the loop starts; onDestroy later reports false.
        KeepSyncManager.getInstance().setKeepSyncStatus(executeTag);

        while (executeTag) {

            try {
                //noinspection BusyWait
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop keeps running until executeTag turns
                // false.
                e.printStackTrace();
            }

            // Checked again after the sleep, so a destroy during the 6-second wait sends no
            // further heartbeat.
            if (!executeTag) {
                return;
            }

            if (TeacherWebSocketHelper.getInstance().checkOnlineOnly()) {//只检测是否连上服务器  不区分 状态
                // -1 表示发送给全部学生
                realSendHeartbeat(-1);
                ZhLog.logNoToSave("老师同步中  每隔6秒向学生发送是否是同步中指令");
            }
        }
    }

    /**
     * Static, so it works whether or not the loop is running; pass -1 to reach every student.
     */
    public static void sendHeartbeat(int studentID) {
        realSendHeartbeat(studentID);
    }

    private static void realSendHeartbeat(int studentID) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(HandleSocketMsgHelper.TYPE_KEEP_SYNC_HEARTBEAT);
        socketMessage.setDataBean(KeepSyncManager.getHeartbeatInfo());
        socketMessage.setMessageCreateByCanvas();
        // -1 selects a broadcast; any other value is treated as a single student ID.
        if (studentID == -1) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        } else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executeTag = false;
        KeepSyncManager.getInstance().setKeepSyncStatus(executeTag);
        ZhLog.log("老师同步中  心跳包服务销毁:");
    }
}
