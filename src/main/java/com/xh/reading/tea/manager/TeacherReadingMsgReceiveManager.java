/*
 * Registers one handler on MessageHelperFromSimpleStudent that parses the two student message
 * types it knows and passes the results to the teacher managers through ViewHandler.runOnMain.
 * init() can be repeated without duplicate registration, and clearAll() detaches the handler.
 */
package com.xh.reading.tea.manager;

import com.xh.business_module.socketmsg.MessageHelperFromSimpleStudent;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.tea.bean.ReadingExplainBean;

/**
 * Student -> teacher reading messages while a reading check runs: 616 a submission
 * (StuReadingBean) into TeaReadingManager.addStuReadingNum, 618 the student gave the pen back.
 */
public class TeacherReadingMsgReceiveManager {
    private static final String TAG = "TeacherReadingMsgReceive";
    public static final int TYPE_STU_SUBMIT = 616;
    private static volatile TeacherReadingMsgReceiveManager instance;

    public static TeacherReadingMsgReceiveManager getInstance() {
        if (instance == null) {
            synchronized (TeacherReadingMsgReceiveManager.class) {
                if (instance == null) {
                    instance = new TeacherReadingMsgReceiveManager();
                }
            }
        }
        return instance;
    }

    private TeacherReadingMsgReceiveManager() {
    }

    /**
     * Returns true only for types 616 and 618, even when parsing yields null, and false for every
     * other type.
     */
    private final MessageHelperFromSimpleStudent.OnMessageHandlerListener mListener = message -> {
        switch (message.getType()) {
            case TYPE_STU_SUBMIT:
                StuReadingBean bean = GsonUtil.fromJson(StuReadingBean.class, message.getData());
                HLog.d(TAG, "student reading: " + bean);
                // A null parse result is still logged but not forwarded. The update is handed to
                // ViewHandler.runOnMain instead of being called directly from this handler.
                if (bean != null) {
                    ViewHandler.runOnMain(() -> TeaReadingManager.getInstance().addStuReadingNum(bean));
                }
                return true;
            case ReadingExplainManager.TYPE_STU_STOP:
                ReadingExplainBean explain = GsonUtil.fromJson(ReadingExplainBean.class, message.getData());
                if (explain != null) {
                    ViewHandler.runOnMain(() -> ReadingExplainManager.getInstance().onStudentStopExplain(explain.getStuId()));
                }
                return true;
            default:
                return false;
        }
    };

    public void init() {
        // Removing before adding keeps repeated init() calls from registering twice, since the
        // same mListener object is used each time.
        MessageHelperFromSimpleStudent.getInstance().removeOnMessageHandlerListener(mListener);
        MessageHelperFromSimpleStudent.getInstance().addOnMessageHandlerListener(mListener);
    }

    public void clearAll() {
        MessageHelperFromSimpleStudent.getInstance().removeOnMessageHandlerListener(mListener);
    }
}
