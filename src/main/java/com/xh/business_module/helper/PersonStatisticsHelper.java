package com.xh.business_module.helper;

import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Teacher side: the students of the classroom (all desktops) and which of them are online in the
 * message channel. The roster comes from the class list, the online ids from the relay.
 */
public class PersonStatisticsHelper {
    private static volatile PersonStatisticsHelper instance;

    public static PersonStatisticsHelper getInstance() {
        if (instance == null) {
            synchronized (PersonStatisticsHelper.class) {
                if (instance == null) {
                    instance = new PersonStatisticsHelper();
                }
            }
        }
        return instance;
    }

    public interface OnlineChangedListener {
        void onChanged(CopyOnWriteArrayList<Integer> onlineIds, List<Integer> offlineIds);
    }

    private final Map<Integer, ClassRoomStuListBean> roster = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<Integer> onlineIds = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnlineChangedListener> listeners = new CopyOnWriteArrayList<>();

    /** Follows the relay's server messages 10005 (a student connected) and 10006 (left); never claims them. */
    private PersonStatisticsHelper() {
        com.xh.business_module.socketmsg.MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(message -> {
            int type = message.getType();
            String data = message.getData();
            if ((type == HandleSocketMsgHelper.SERVER_STUDENT_ONLINE || type == HandleSocketMsgHelper.SERVER_STUDENT_OFFLINE) && data != null && android.text.TextUtils.isDigitsOnly(data)) {
                int stuId = Integer.parseInt(data);
                com.xh.common.util.ViewHandler.runOnMain(() -> setOnline(stuId, type == HandleSocketMsgHelper.SERVER_STUDENT_ONLINE));
            }
            return false;
        });
    }

    /** The students of the classroom, replacing the earlier roster. */
    public synchronized void setStudents(Collection<ClassRoomStuListBean> students) {
        roster.clear();
        for (ClassRoomStuListBean bean : students) {
            roster.put((int) bean.getStuUserId(), bean);
        }
        notifyChanged();
    }

    public synchronized int getTotalNum() {
        return roster.size();
    }

    /** A student connected (true) or left (false) the channel. */
    public void setOnline(int stuId, boolean online) {
        boolean changed = online ? onlineIds.addIfAbsent(stuId) : onlineIds.remove(Integer.valueOf(stuId));
        if (changed) notifyChanged();
    }

    /** The full set of online students, as the relay reports it. */
    public void setOnlineIds(Collection<Integer> ids) {
        onlineIds.clear();
        for (Integer id : ids) onlineIds.addIfAbsent(id);
        notifyChanged();
    }

    public boolean checkUserOnLine(int stuId) {
        return onlineIds.contains(stuId);
    }

    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return onlineIds;
    }

    /** The online students of the roster (a student online but unknown to the roster is listed by id). */
    public synchronized List<ClassRoomStuListBean> getOnlineList() {
        List<ClassRoomStuListBean> list = new ArrayList<>();
        for (Integer id : onlineIds) {
            ClassRoomStuListBean bean = roster.get(id);
            if (bean == null) {
                bean = new ClassRoomStuListBean();
                bean.setStuUserId(id);
                bean.setStuName(String.valueOf(id));
            }
            list.add(bean);
        }
        return list;
    }

    /** The roster students not online. */
    public synchronized List<Integer> getOfflineIds() {
        List<Integer> list = new ArrayList<>();
        for (Integer id : roster.keySet()) {
            if (!onlineIds.contains(id)) list.add(id);
        }
        return list;
    }

    public void setOnlineChangedListener(OnlineChangedListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeOnlineChangedListener(OnlineChangedListener listener) {
        listeners.remove(listener);
    }

    /** Forgets who is online (the roster stays). */
    public void clearData() {
        if (onlineIds.isEmpty()) return;
        onlineIds.clear();
        notifyChanged();
    }

    private void notifyChanged() {
        List<Integer> offline = getOfflineIds();
        for (OnlineChangedListener listener : listeners) {
            listener.onChanged(onlineIds, offline);
        }
    }
}
