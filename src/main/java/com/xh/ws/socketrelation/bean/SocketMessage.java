/*
 * Builds the outgoing socket payload: a caller gets a message from getInstance(), then chains
 * setters to fill in the command type, JSON or raw data, creator tag, classroom and forward flag.
 * The tag constants name who created the message, and each setMessageCreate builder writes the
 * matching literal into createTag. getInstance() also keeps each new message in a static field
 * that getSocketMessage() returns.
 */
package com.xh.ws.socketrelation.bean;

import com.xh.common.util.GsonUtil;

/**
 * socket发送字段元素
 */

public class SocketMessage<T> {
    /**
     * Values for createTag; the builders below write the literal strings rather than these
     * constants, so a constant and its builder must be changed together.
     */
    public static final String DEFAULT_TAG = "default_tag";
    public static final String ONLINE_TAG = "online_tag";
    public static final String CANVAS_TAG = "canvas_tag";
    public static final String WANGWZ_TAG = "wangwz_tag";
    public static final String SIMPLE_TEA_TAG = "simple_tea";
    public static final String SIMPLE_STU_TAG = "simple_stu";
    public static final String FANGZL_TAG = "fangzl_tag";
    /**
     * 服务器标识符
     */
    public static final String SERVER_TAG="server_tag";
    /**
     * The message most recently made by getInstance().
     */
    private static SocketMessage socketMessage;
    /**
     * 命令字段
     */
    private int type;
    /**
     * 数据内容
     */
    private volatile String data;
    /**
     * socketMessage 创建类型
     */
    private String createTag;
    /**
     * 教室标识
     */
    private String classRoomId;
    /**
     * 是否转发发送
     */
    private int forward;
    private String userIds;


    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    /**
     * Returns a new message each call, so senders on different threads never share fields.
     */
    public static synchronized SocketMessage getInstance() {
        // Overwrites the shared static reference on every call, so getSocketMessage() sees only
        // the latest message, whichever thread made it.
        socketMessage = new SocketMessage();
        return socketMessage;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    /**
     * Chained setters return this message.
     */
    public SocketMessage setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
        return this;
    }

    /**
     * Stores the JSON form from GsonUtil.toJsonStr as data; text that is already JSON should go
     * through setDataString, which stores it unchanged.
     */
    public SocketMessage setDataBean(Object object) {
        this.data = GsonUtil.toJsonStr(object);
        return this;
    }

    public SocketMessage setDataString(String data) {
        this.data = data;
        return this;
    }

    /**
     * Same effect as setType, but returns this so it fits in a setter chain.
     */
    public SocketMessage setMessageType(int type) {
        this.type = type;
        return this;
    }

    public SocketMessage setMessageCreateByCanvas() {
        this.setCreateTag("canvas_tag");
        return this;
    }

    public SocketMessage setMessageCreateByWwz() {
        this.setCreateTag("wangwz_tag");
        return this;
    }

    public SocketMessage setMessageCreateBYSimple(boolean isTeacher) {
        // true gives the teacher tag and false gives the student tag.
        this.setCreateTag(isTeacher ? "simple_tea" : "simple_stu");
        return this;
    }

    public SocketMessage setMessageCreateBFzl() {
        this.setCreateTag("fangzl_tag");
        return this;
    }

    public SocketMessage setMessageCreateBDefault() {
        this.setCreateTag("default_tag");
        return this;
    }

    public SocketMessage setMessageCreateOnline() {
        this.setCreateTag("online_tag");
        return this;
    }

    public SocketMessage setMessageCreateStudentList(){
     // Writes a tag that matches none of the declared constants.
     this.setCreateTag("MessageHandleForStudentList");
     return this;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCreateTag() {
        return createTag;
    }

    public void setCreateTag(String createTag) {
        this.createTag = createTag;
    }

    /**
     * Returns null until getInstance() has run at least once.
     */
    public static SocketMessage getSocketMessage() {
        return socketMessage;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        // Includes data and userIds verbatim, so logging a message prints its whole payload.
        return "SocketMessage{" + "type=" + type + ", data='" + data + '\'' + ", createTag='" + createTag + '\'' + ", classRoomId='" + classRoomId + '\'' + ", forward=" + forward + ", userIds=" + userIds + '}';
    }
}
