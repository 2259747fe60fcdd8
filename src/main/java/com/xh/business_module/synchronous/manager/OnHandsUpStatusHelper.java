/*
 * Keeps the hand-raise and explain state of the process in one eagerly created instance. Its
 * constructor subscribes to ContextMessage, so every posted SocketMessage is routed by type into
 * onSocketMessage, which updates the flags and then calls the listeners. doHandsUpClick sets the
 * raised flag, remembers one cancel listener and sends the raise to the teacher id from the
 * student classroom config. The same instance also holds view, sync-type and page data that the
 * teacher's explain screen reads back.
 */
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

        /**
         * Empty by default, so listeners that don't override it ignore close requests, and the
         * confirm listener passed in gets no answer from them.
         */
        default void onCloseSync(SyncCloseConfirmListener listener) {
        }
    }

    public interface OnHandsUpCancleListener {
        void onHandsUpCancel();
    }

    public interface SyncCloseConfirmListener {
        void onSyncCloseConfirmed(boolean confirmed);
    }

    /** The material button of the teacher's explain view. */
    public static class StemImageView extends android.widget.ImageView {
        private int mNormal;
        private int mChecked;
        private boolean mIsChecked;

        public StemImageView(android.content.Context context) {
            super(context);
        }

        public void setImageRes(int normal, int checked) {
            mNormal = normal;
            mChecked = checked;
            refresh();
        }

        public void setChecked(boolean checked) {
            mIsChecked = checked;
            refresh();
        }

        public boolean isChecked() {
            return mIsChecked;
        }

        /**
         * A resource id of 0 means none is set yet, so nothing changes. For example,
         * setChecked(true) before setImageRes keeps the old image, and the later setImageRes call
         * then shows the checked one.
         */
        private void refresh() {
            int res = mIsChecked ? mChecked : mNormal;
            if (res != 0) setImageResource(res);
        }
    }

    /** Views of the teacher's explain screen that follow the sync screen. */
    public static class ViewHolder {
        private final StemImageView mStemIv;

        public ViewHolder(android.content.Context context) {
            mStemIv = new StemImageView(context);
        }

        public StemImageView getStemIv() {
            return mStemIv;
        }
    }

    private ViewHolder viewHolder;
    private int syncType;
    private int page;
    private int pageCount;

    /** The sync type of the teacher's running sync screen. */
    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    /** Page shown on the teacher's sync screen, for the explain view. */
    public void setPageChange(int position, int count) {
        page = position;
        pageCount = count;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean hasListener(OnHandsUpStatusListener l) {
        return listeners.contains(l);
    }

    /** The explain view asks the teacher's sync screen to close. */
    public void doCloseSync(SyncCloseConfirmListener listener) {
        // Iterates over a copy so a listener may add or remove itself inside onCloseSync without
        // breaking the loop; with no listeners registered the request is dropped.
        for (OnHandsUpStatusListener l : new ArrayList<>(listeners)) {
            l.onCloseSync(listener);
        }
    }

    private static final OnHandsUpStatusHelper INSTANCE = new OnHandsUpStatusHelper();
    private final List<OnHandsUpStatusListener> listeners = new ArrayList<>();
    private OnHandsUpCancleListener cancelListener;
    private boolean handsUp;
    private boolean explaining;

    private OnHandsUpStatusHelper() {
        // Registered once, when the instance is created, and never removed. The action string is
        // ignored and only the message type is used, so any posted message with a matching type
        // counts, whatever its tag or classroom.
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
        // Null and duplicates (by equals) are skipped, so a listener added twice is still called
        // once per event.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeHandsUpStatusListener(OnHandsUpStatusListener l) {
        listeners.remove(l);
    }

    /** Raises the hand; the listener hears when the teacher puts it down. */
    public void doHandsUpClick(OnHandsUpCancleListener listener) {
        // A second tap replaces the earlier cancel listener, so only the latest one hears the
        // teacher lower the hand.
        cancelListener = listener;
        handsUp = true;
        SocketMessage message = new SocketMessage();
        message.setType(TYPE_HANDS_UP);
        // The body is the student id as a decimal string, e.g. id 57 is sent as "57".
        message.setData(String.valueOf(StudentClassRoomConfig.getInstance().getStudentId()));
        message.setCreateTag(SocketMessage.SIMPLE_STU_TAG);
        message.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        // The teacher id becomes userIds with forward set to FORWARD_USERS, so the relay delivers
        // only to the teacher.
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
                // A lowering with no earlier raise just clears the flag; no listener is called.
                handsUp = false;
                if (cancelListener != null) {
                    // The field is cleared before the call, so each raise is answered at most
                    // once, and a callback that raises again keeps the new listener it just set.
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
