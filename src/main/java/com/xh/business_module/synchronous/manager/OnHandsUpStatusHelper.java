package com.xh.business_module.synchronous.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's raised hand. A tap raises it (message TYPE_HANDS_UP to the teacher); the teacher
 * lowers it (TYPE_HANDS_DOWN), which tells the tap's cancel listener. While the teacher has a
 * student explaining (TYPE_START_EXPLAIN .. TYPE_STOP_EXPLAIN) the status listeners hear it.
 */
public class OnHandsUpStatusHelper {
    /** Student to teacher: data = student id. */
    public static final int TYPE_HANDS_UP = 640;
    /** Teacher to student: the hand is put down. */
    public static final int TYPE_HANDS_DOWN = 641;
    public static final int TYPE_START_EXPLAIN = 642;
    public static final int TYPE_STOP_EXPLAIN = 643;

    public interface OnHandsUpStatusListener {
        void onStartExplain();

        void onStopExplain();

        default void onCloseSync(SyncCloseConfirmListener listener) {
        }
    }

    public interface OnHandsUpCancleListener {
        void onHandsUpCancel();
    }

    public interface SyncCloseConfirmListener {
        void onSyncCloseConfirmed(boolean confirmed);
    }

    private static final OnHandsUpStatusHelper INSTANCE = new OnHandsUpStatusHelper();
    private final List<OnHandsUpStatusListener> listeners = new ArrayList<>();
    private OnHandsUpCancleListener cancelListener;
    private boolean handsUp;
    private boolean explaining;

    private OnHandsUpStatusHelper() {
        ContextMessage.addMessageListener((action, data) -> {
            if (data instanceof SocketMessage) {
                onSocketMessage(((SocketMessage) data).getType());
            }
        });
    }

    public static OnHandsUpStatusHelper getInstance() {
        return INSTANCE;
    }

    public void addHandsUpStatusListener(OnHandsUpStatusListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeHandsUpStatusListener(OnHandsUpStatusListener l) {
        listeners.remove(l);
    }

    /** Raises the hand; the listener hears when the teacher puts it down. */
    public void doHandsUpClick(OnHandsUpCancleListener listener) {
        cancelListener = listener;
        handsUp = true;
        SocketMessage message = new SocketMessage();
        message.setType(TYPE_HANDS_UP);
        message.setData(String.valueOf(StudentClassRoomConfig.getInstance().getStudentId()));
        message.setCreateTag(SocketMessage.SIMPLE_STU_TAG);
        message.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    public boolean isHandsUp() {
        return handsUp;
    }

    public boolean isExplaining() {
        return explaining;
    }

    void onSocketMessage(int type) {
        switch (type) {
            case TYPE_HANDS_DOWN:
                handsUp = false;
                if (cancelListener != null) {
                    OnHandsUpCancleListener l = cancelListener;
                    cancelListener = null;
                    l.onHandsUpCancel();
                }
                break;
            case TYPE_START_EXPLAIN:
                explaining = true;
                for (OnHandsUpStatusListener l : new ArrayList<>(listeners)) {
                    l.onStartExplain();
                }
                break;
            case TYPE_STOP_EXPLAIN:
                explaining = false;
                for (OnHandsUpStatusListener l : new ArrayList<>(listeners)) {
                    l.onStopExplain();
                }
                break;
            default:
                break;
        }
    }
}
