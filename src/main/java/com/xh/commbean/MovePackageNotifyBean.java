/*
 * Holds a move notice: the comma-separated classroom ids and folder ids that were moved, the
 * folder they left, and a map of ClassRoomDetail entries by string key.
 */
package com.xh.commbean;

import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;
import java.util.Map;

/** Classrooms and folders moved out of a folder (ids comma-separated). */
public class MovePackageNotifyBean {
    private String classRoomIds;
    private String folderIds;
    private String fromFolderId;
    /**
     * Starts as an empty HashMap, so getMoveMap returns null only after setMoveMap(null). The
     * getter hands out the live map, not a copy.
     */
    private Map<String, ClassRoomDetail> moveMap = new HashMap<>();

    public String getClassRoomIds() {
        return classRoomIds;
    }

    public void setClassRoomIds(String classRoomIds) {
        this.classRoomIds = classRoomIds;
    }

    public String getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(String folderIds) {
        this.folderIds = folderIds;
    }

    public String getFromFolderId() {
        return fromFolderId;
    }

    public void setFromFolderId(String fromFolderId) {
        this.fromFolderId = fromFolderId;
    }

    public Map<String, ClassRoomDetail> getMoveMap() {
        return moveMap;
    }

    public void setMoveMap(Map<String, ClassRoomDetail> moveMap) {
        this.moveMap = moveMap;
    }
}
