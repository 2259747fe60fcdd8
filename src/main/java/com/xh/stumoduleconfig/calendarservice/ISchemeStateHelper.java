/*
 * Keeps the listeners for scheme state changes and relays each change to them as just its integer
 * type. CalendarServiceModuleManager calls doStateChange from the service's callback. The list is
 * created lazily on the first add and set back to null by clearListenerList, after which the next
 * add starts a fresh list.
 */
package com.xh.stumoduleconfig.calendarservice;

import com.xh.calendar_service.bean.SchemeStateBean;

import java.util.ArrayList;
import java.util.List;

public class ISchemeStateHelper {
    private List<ISchemeStateListener> iSchemeStateListeners;

    private volatile static ISchemeStateHelper instance;

    public static ISchemeStateHelper getInstance() {
        if (instance == null) {
            synchronized (ISchemeStateHelper.class) {
                if (instance == null) {
                    instance = new ISchemeStateHelper();
                }
            }
        }
        return instance;
    }

    private ISchemeStateHelper() {
    }

    public void doStateChange(SchemeStateBean stateBean){
        if (iSchemeStateListeners != null) {
            // Iterating over a copy lets a listener add or remove listeners from inside its
            // callback without a ConcurrentModificationException on the live list.
            List<ISchemeStateListener> listeners = new ArrayList<>(iSchemeStateListeners);
            for (ISchemeStateListener listener : listeners) {
                // stateBean is dereferenced without a null check.
                listener.onStateChange(stateBean.getType());
            }
        }
    }

    public interface ISchemeStateListener{
        /**
         * 当状态切换时回调
         * @param type 状态类型
         */
        void onStateChange(int type);
    }

    public void addSchemeStateListener(ISchemeStateListener iSchemeStateListener){
        if (iSchemeStateListeners == null) {
            iSchemeStateListeners = new ArrayList<>();
        }
        // Null is ignored, and contains uses equals, so registering the same listener twice still
        // gives one call per change.
        if (iSchemeStateListener != null && !iSchemeStateListeners.contains(iSchemeStateListener)) {
            iSchemeStateListeners.add(iSchemeStateListener);
        }
    }

    public void removeSchemeStateListener(ISchemeStateListener iSchemeStateListener){
        if(iSchemeStateListeners!=null&&iSchemeStateListener!=null){
            iSchemeStateListeners.remove(iSchemeStateListener);
        }
    }

    public void clearListenerList() {
        // Dropping the list rather than emptying it makes doStateChange a no-op until the next add
        // recreates it.
        iSchemeStateListeners = null;
    }
}
