/*
 * Declares getters and no setters. A field the parser never fills keeps its Java default, which
 * leaves getData null and Data's values at 0 or false.
 */
package com.xh.smartclassstu.bean;

/** Answer of GET /api/v4/app/stu/start: {code, msg, data:{specialRole, uploadToTeacher, presentByDate}}. */
public class StartBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public Data getData() { return data; }

    public static class Data {
        private int specialRole;
        private boolean uploadToTeacher;
        private boolean presentByDate;

        public int getSpecialRole() { return specialRole; }
        public boolean isUploadToTeacher() { return uploadToTeacher; }
        public boolean isPresentByDate() { return presentByDate; }
    }
}
