package com.xh.calendar_service.bean;

import java.util.List;
import java.util.Map;

/**
 * A class's calendar for one student: its steps (schemes) in order and where the student stands.
 */
public class CalendarBean {
    private ReportDTO reportDTO;
    private List<SchemeBean> schemes;

    public ReportDTO getReportDTO() {
        return reportDTO;
    }

    public List<SchemeBean> getSchemes() {
        return schemes;
    }

    /** The student's progress: the index of the current step, and when the calendar took effect. */
    public static class ReportDTO {
        private long effectiveTime;
        private int currentIndex;

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }
    }

    /** One step: a task of a type (10/24 micro-lesson, 18 PDF, 13 sign, 26 eye care ...). */
    public static class SchemeBean {
        private String taskId;
        private int taskType;
        private String desktopId;
        private String sourceId;
        private int teaWidth;
        private int teaHeight;
        private Map<String, String> subTaskIdRelationMap;
        /** The second-level schedule of a micro-lesson, as JSON. */
        private String secondScheme;

        public String getTaskId() {
            return taskId;
        }

        public int getTaskType() {
            return taskType;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public String getSourceId() {
            return sourceId;
        }

        public int getTeaWidth() {
            return teaWidth;
        }

        public int getTeaHeight() {
            return teaHeight;
        }

        public Map<String, String> getSubTaskIdRelationMap() {
            return subTaskIdRelationMap;
        }

        public String getSecondScheme() {
            return secondScheme;
        }
    }
}
