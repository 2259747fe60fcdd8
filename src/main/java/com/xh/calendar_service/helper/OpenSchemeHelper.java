package com.xh.calendar_service.helper;

import com.xh.business_module.db.TaskDetail;

/**
 * Listener type of CalendarServiceManager: a step of the calendar opens (its task), and the second-level
 * schedule of a micro-lesson step (as JSON).
 */
public class OpenSchemeHelper {
    public interface IOpenSchemeListener {
        default void openScheme(TaskDetail taskDetail) {
        }

        void openSedScheme(TaskDetail taskDetail, String sedSchemeJsonStr);
    }
}
