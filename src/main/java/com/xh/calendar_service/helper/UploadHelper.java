package com.xh.calendar_service.helper;

import com.xh.calendar_service.bean.ServiceReportBean;

/**
 * Listener type of CalendarServiceManager: A progress upload ended; a failed one carries its report.
 */
public class UploadHelper {
    public interface IUploadListener {
        void onUpload(boolean isFinished, boolean isSuccess, ServiceReportBean failedReportBean);
    }
}
