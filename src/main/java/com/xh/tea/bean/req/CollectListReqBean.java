/*
 * Request body for one page of a teacher's collected items: offset and limit select the page and
 * type selects the kind of item. The short constructor leaves teacherId at 0 and classRoomId null,
 * so it suits calls where both are sent some other way.
 */
package com.xh.tea.bean.req;

/**
 * Query of the teacher's collection list (page offset, limit, type).
 */
public class CollectListReqBean {
    private int teacherId;
    private String classRoomId;
    private int offset;
    private int limit;
    private int type;

    public CollectListReqBean(int offset, int limit, int type) {
        this.offset = offset;
        this.limit = limit;
        this.type = type;
    }

    /**
     * Delegates the paging fields to the short constructor first, then adds the teacher and
     * classroom that own the collection.
     */
    public CollectListReqBean(int teacherId, String classRoomId, int offset, int limit, int type) {
        this(offset, limit, type);
        this.teacherId = teacherId;
        this.classRoomId = classRoomId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getType() {
        return type;
    }
}
