package com.xh.calendar_service.bean;

/**
 * A progress report of the class calendar (which step the student reached), kept when its upload failed so
 * that it can be sent again.
 */
public class ServiceReportBean {
    private final ReportBean reportBean;

    public ServiceReportBean(ReportBean reportBean) {
        this.reportBean = reportBean;
    }

    public ReportBean getReportBean() {
        return reportBean;
    }

    public static class ReportBean {
        private final int schemeIndex;
        private final boolean finished;
        private final CalendarBean.SchemeBean scheme;

        public ReportBean(int schemeIndex, boolean finished, CalendarBean.SchemeBean scheme) {
            this.schemeIndex = schemeIndex;
            this.finished = finished;
            this.scheme = scheme;
        }

        public int getSchemeIndex() {
            return schemeIndex;
        }

        public boolean isFinished() {
            return finished;
        }

        public CalendarBean.SchemeBean getScheme() {
            return scheme;
        }
    }
}
