/*
 * Posts a RequestSave body to the recordings URL built from the user and classroom ids, takes the
 * reply as raw text, and reduces it to a boolean and an error message for the callback. Only a
 * JSON reply whose code is 200 counts as success.
 */
package com.xh.recordscreen.viewmodel.task;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import java.util.List;

/**
 * Reports an uploaded recording to the server (POST .../screen_records).
 */
public class SaveRecordTask {

    public interface Callback {
        void onResult(boolean success, String errorMsg);
    }

    public static void saveRecord(RequestSave request, String userId, String classroomId, Callback callback) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, RecordScreenNetWork.recordsUrl(userId, classroomId),
                request, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        try {
                            // Malformed text, a non-object reply, or a missing or non-numeric code
                            // throws a RuntimeException subclass, which the catch below handles.
                            JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                            int code = o.get("code").getAsInt();
                            // {"code":200} gives (true, null); {"code":403,"msg":"x"} gives
                            // (false, "x"). A non-200 reply without a string msg throws and ends
                            // up in the catch.
                            callback.onResult(code == 200, code == 200 ? null : o.get("msg").getAsString());
                        } catch (RuntimeException e) {
                            // Every parse problem reports the same fixed message, so the cause is
                            // not passed on.
                            callback.onResult(false, "数据解析失败");
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        // Transport failures keep their message but lose errCode.
                        callback.onResult(false, errMsg);
                    }
                });
    }

    /**
     * The POST body, filled through setters and passed to baseHttpBusinessRequest as is.
     */
    public static class RequestSave {
        private String classroomId;
        private String classroomName;
        private long createTime;
        /**
         * Student ids; the list is kept as given.
         */
        private List<Long> students;
        private long timeLength;
        private String taskId;
        private String taskName;
        private String mediaUrl;
        private int type;
        /**
         * An int here, while saveRecord takes the URL's user id as a separate String, so the two
         * must be kept in step by the caller.
         */
        private int userId;
        private String fileName;

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public void setClassroomName(String classroomName) {
            this.classroomName = classroomName;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setStudents(List<Long> students) {
            this.students = students;
        }

        public void setTimeLength(long timeLength) {
            this.timeLength = timeLength;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
