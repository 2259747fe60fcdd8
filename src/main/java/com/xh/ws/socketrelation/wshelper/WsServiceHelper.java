/*
 * Passes incoming socket text to HandleSocketMsgHelper on a background thread, and starts or stops
 * the keep-alive service. Both handle methods queue onto the same single-thread executor, so
 * messages from the teacher and student paths are processed one at a time, in the order they were
 * submitted.
 */
package com.xh.ws.socketrelation.wshelper;

import android.content.Intent;

import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.common.util.Utils;
import com.xh.ws.sockethelper.KeepAliveIntentService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WsServiceHelper<T> {
    private static WsServiceHelper startServiceHelper;
    public static final String KEEP_ALIVE_ACTION="keep_alive_action";
    public static final String DOHANDEL_ALL_MSG_INTENTSERVICE_ACTION="dohandel_all_msg_intentservice_action";

    /**
     * The method lock already serializes callers, so the inner check runs under both locks.
     */
    public static synchronized WsServiceHelper getInstance() {

        if (startServiceHelper == null) {
            synchronized (WsServiceHelper.class) {
                if (startServiceHelper == null) {
                    startServiceHelper = new WsServiceHelper<>();
                }
            }
        }
        return startServiceHelper;
    }

    public void doHandleTeacherSocketMsgService(final String message) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // false marks the teacher path, and the student method passes true.
                HandleSocketMsgHelper.onHandleMsg(message,false);
            }
        });
     }

    public void doHandleStudentSocketMsgService(final String message) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HandleSocketMsgHelper.onHandleMsg(message,true);
            }
        });
    }

    /**
     * Static, so all callers share one worker thread, which exists from class initialization
     * onward.
     */
    static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public void startStudentKeepAliveService(boolean isStudent) {
        // Returns without sending an intent while KeepAliveIntentService.executeTag is true.
        if (KeepAliveIntentService.executeTag) return;
        Intent intent = new Intent();
        intent.putExtra("isStudent", isStudent);
        intent.setAction(KEEP_ALIVE_ACTION);
        // Limits resolution of the action to this app's own package.
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    public void stopStudentKeepAliveService() {
        // The service is matched by action and package alone, so the isStudent extra is not needed
        // here.
        Intent intent = new Intent();
        intent.setAction(KEEP_ALIVE_ACTION);
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().stopService(intent);
    }


}
