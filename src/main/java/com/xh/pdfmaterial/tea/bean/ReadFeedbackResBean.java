/*
 * The reply that lists reading feedback, filled only by deserialization since it has no setters.
 * data, and the student list inside it, stay null when the reply lacks them, so iterating without
 * a null check would throw.
 */
package com.xh.pdfmaterial.tea.bean;

import java.util.List;

/**
 * {code, msg, data:{readingId, studentReadFeedbacks:[ReadFeedbackBean]}}
 */
public class ReadFeedbackResBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ReadFeedbackResBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    /**
     * readingId names the reading that the listed rows belong to.
     */
    public static class Data {
        private String readingId;
        private List<ReadFeedbackBean> studentReadFeedbacks;

        public String getReadingId() {
            return readingId;
        }

        public List<ReadFeedbackBean> getStudentReadFeedbacks() {
            return studentReadFeedbacks;
        }

        @Override
        public String toString() {
            return "{readingId='" + readingId + "', studentReadFeedbacks=" + studentReadFeedbacks + '}';
        }
    }
}
