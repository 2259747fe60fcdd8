package com.xh.business_module.helper;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which students of the classroom are online; listeners hear of every change.
 */
public class PersonStatisticsHelper {
    public interface OnlineChangedListener {
        void onChanged(CopyOnWriteArrayList<Integer> onlineIds, List<Integer> offlineIds);
    }

    private static final PersonStatisticsHelper INSTANCE = new PersonStatisticsHelper();
    private final CopyOnWriteArrayList<Integer> mOnline = new CopyOnWriteArrayList<>();
    private final List<OnlineChangedListener> mListeners = new CopyOnWriteArrayList<>();

    public static PersonStatisticsHelper getInstance() {
        return INSTANCE;
    }

    /** Follows the relay's server messages 10005 (a student connected) and 10006 (left); never claims them. */
    private PersonStatisticsHelper() {
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(message -> {
            int type = message.getType();
            String data = message.getData();
            if ((type == 10005 || type == 10006) && data != null && android.text.TextUtils.isDigitsOnly(data)) {
                int stuId = Integer.parseInt(data);
                com.xh.common.util.ViewHandler.runOnMain(() -> setOnline(stuId, type == 10005));
            }
            return false;
        });
    }

    public boolean checkUserOnLine(int stuId) {
        return mOnline.contains(stuId);
    }

    /** Online students of the classroom roster. */
    public List<ClassRoomStuListBean> getOnlineList() {
        List<ClassRoomStuListBean> list = new ArrayList<>();
        for (ClassRoomStuListBean s : RelationManager.getInstance().getAllStudentClassItems()) {
            if (mOnline.contains((int) s.getStuUserId())) list.add(s);
        }
        return list;
    }

    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return new CopyOnWriteArrayList<>(mOnline);
    }

    public void setOnline(int stuId, boolean online) {
        if (online) {
            if (!mOnline.contains(stuId)) mOnline.add(stuId);
        } else {
            mOnline.remove((Integer) stuId);
        }
        List<Integer> offline = new ArrayList<>();
        for (ClassRoomStuListBean s : RelationManager.getInstance().getAllStudentClassItems()) {
            if (!mOnline.contains((int) s.getStuUserId())) offline.add((int) s.getStuUserId());
        }
        for (OnlineChangedListener l : mListeners) l.onChanged(new CopyOnWriteArrayList<>(mOnline), offline);
    }

    public void setOnlineChangedListener(OnlineChangedListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public void removeOnlineChangedListener(OnlineChangedListener l) {
        mListeners.remove(l);
    }

    public void clearData() {
        mOnline.clear();
    }
}
