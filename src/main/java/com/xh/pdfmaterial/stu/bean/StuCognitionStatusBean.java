/*
 * Holds the server's reply on one student's score for a reading. There are only getters, so the
 * values come from deserializing that reply. A reply without a data object leaves data null, and
 * reading submit, submitCount or checked through it would then throw.
 */
package com.xh.pdfmaterial.stu.bean;

/**
 * A student's saved score for a reading: {code, msg, data:{submit, submitCount, checked}}.
 */
public class StuCognitionStatusBean {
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
        return "StuCognitionStatusBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    /**
     * The inner toString prints bare braces so that it nests cleanly inside the outer toString.
     */
    public static class Data {
        private boolean submit;
        private int submitCount;
        private int checked;

        public boolean isSubmit() {
            return submit;
        }

        public int getSubmitCount() {
            return submitCount;
        }

        public int getChecked() {
            return checked;
        }

        @Override
        public String toString() {
            return "{submit=" + submit + ", submitCount=" + submitCount + ", checked=" + checked + '}';
        }
    }
}
