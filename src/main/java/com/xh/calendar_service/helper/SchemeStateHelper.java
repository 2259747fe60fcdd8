package com.xh.calendar_service.helper;

import com.xh.calendar_service.bean.SchemeStateBean;

/**
 * Listener type of CalendarServiceManager: The state of the current step changed.
 */
public class SchemeStateHelper {
    public interface ISchemeStateListener {
        void onStateChange(SchemeStateBean stateBean);
    }
}
