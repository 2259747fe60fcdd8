/*
 * Tracks at most one student holding the pen and sends each hand-over or take-back to that student
 * over socket type 617, stamped with TeaReadingManager's current reading id. The screen drives it
 * through the object from getiReadingExplainManagerInterface. teaOpenExplain must come before
 * changedStuExplain, which is ignored otherwise. TeacherReadingMsgReceiveManager calls
 * onStudentStopExplain when socket 618 arrives. A stuId of 0 means no student holds the pen.
 */
package com.xh.reading.tea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.reading.tea.bean.ReadingExplainBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Pen hand-over of the reading check: while reading is paused the teacher gives the pen to one
 * student (socket 617 explain=true) and takes it back (617 explain=false). A student that gives the
 * pen back (socket 618) ends the explain and the listener's onStopCall runs.
 */
public class ReadingExplainManager {
    private static final String TAG = "ReadingExplainManager";
    public static final int TYPE_EXPLAIN = 617;
    public static final int TYPE_STU_STOP = 618;
    private static volatile ReadingExplainManager instance;

    public static ReadingExplainManager getInstance() {
        if (instance == null) {
            synchronized (ReadingExplainManager.class) {
                if (instance == null) {
                    instance = new ReadingExplainManager();
                }
            }
        }
        return instance;
    }

    public interface IReadingExplainManagerInterface {
        void teaRecoveryStuExplain();

        void addTeaExplainListener(OnTutorTeaExplainListener listener);

        void teaOpenExplain();

        void teaCloseExplain();

        void changedStuExplain(int stuId, String name);

        void teaClear();
    }

    /**
     * Single listener slot; addTeaExplainListener replaces the previous listener rather than
     * adding another.
     */
    private OnTutorTeaExplainListener mListener;
    private boolean mOpen;
    private int mExplainStuId;
    private String mExplainStuName;

    private final IReadingExplainManagerInterface mInterface = new IReadingExplainManagerInterface() {
        @Override
        public void teaRecoveryStuExplain() {
            takeBack();
        }

        @Override
        public void addTeaExplainListener(OnTutorTeaExplainListener listener) {
            mListener = listener;
        }

        @Override
        public void teaOpenExplain() {
            mOpen = true;
        }

        @Override
        public void teaCloseExplain() {
            takeBack();
            mOpen = false;
        }

        @Override
        public void changedStuExplain(int stuId, String name) {
            if (!mOpen) {
                HLog.d(TAG, "explain not open, pen stays with the teacher");
                return;
            }
            // Taking the pen back from the current holder first keeps a single holder. Moving it
            // from student 5 to 8 sends 617 false to 5, then 617 true to 8.
            takeBack();
            mExplainStuId = stuId;
            mExplainStuName = name;
            send(stuId, name, true);
            if (mListener != null) mListener.onStartStuExplain();
        }

        @Override
        public void teaClear() {
            // Only local state is reset here. Unlike teaCloseExplain, no take-back message goes to
            // a student who still holds the pen.
            mExplainStuId = 0;
            mExplainStuName = null;
            mOpen = false;
        }
    };

    private ReadingExplainManager() {
    }

    public IReadingExplainManagerInterface getiReadingExplainManagerInterface() {
        return mInterface;
    }

    public int getExplainStuId() {
        return mExplainStuId;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** Socket 618: the student gave the pen back. */
    void onStudentStopExplain(int stuId) {
        // A 618 from a student who no longer holds the pen, for example one passed over when the
        // teacher moved it on, is dropped, so it cannot end the new holder's explain.
        if (stuId == 0 || stuId != mExplainStuId) return;
        mExplainStuId = 0;
        mExplainStuName = null;
        if (mListener != null) mListener.onStopCall();
    }

    /**
     * Sends the take-back only when someone holds the pen, then clears the holder either way.
     */
    private void takeBack() {
        if (mExplainStuId != 0) {
            send(mExplainStuId, mExplainStuName, false);
        }
        mExplainStuId = 0;
        mExplainStuName = null;
    }

    /**
     * Addressed to the single student stuId, not broadcast to the class.
     */
    private void send(int stuId, String name, boolean explain) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(new ReadingExplainBean(stuId, name, explain, TeaReadingManager.getInstance().getReadingId()));
        message.setMessageCreateByWwz();
        message.setType(TYPE_EXPLAIN);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId);
    }
}
