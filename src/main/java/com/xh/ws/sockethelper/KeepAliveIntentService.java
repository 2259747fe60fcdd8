package com.xh.ws.sockethelper;

import android.app.IntentService;
import android.content.Intent;

/**
 * Holds the classroom socket open while it runs (started by WsServiceHelper.startStudentKeepAliveService
 * with action keep_alive_action and extra isStudent); the connection itself pings and reconnects.
 * Stopping the service closes the socket.
 */
public class KeepAliveIntentService extends IntentService {

    public static volatile boolean executeTag;

    public KeepAliveIntentService() {
        super("KeepAliveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        executeTag = true;
        boolean isStudent = intent == null || intent.getBooleanExtra("isStudent", true);
        TeacherWebSocketHelper.getInstance().connect(isStudent);
        while (executeTag) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        executeTag = false;
        TeacherWebSocketHelper.getInstance().disconnect();
        super.onDestroy();
    }
}
