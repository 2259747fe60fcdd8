/*
 * Read-only response holder shared by HomePageModel's class list and search calls; data and its
 * fields come only from parsing, as no setters exist.
 */
package com.xh.smartclassstu.homepage.bean;

import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;
import java.util.List;

/** {code, msg, data: {serverTime, list: [ClassRoomDetail]}} of the class list and the search. */
public class ClassRoomListResBean {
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

    public static class Data {
        private long serverTime;
        /**
         * Starts empty, not null, unless parsing replaces it.
         */
        private List<ClassRoomDetail> list = new ArrayList<>();

        public long getServerTime() {
            return serverTime;
        }

        public List<ClassRoomDetail> getList() {
            return list;
        }
    }
}
