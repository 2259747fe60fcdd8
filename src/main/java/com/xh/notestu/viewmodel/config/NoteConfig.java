package com.xh.notestu.viewmodel.config;

import com.xh.xhcore.common.util.XHSPUtil;

/**
 * When this device last changed or synced the notes of a student in a classroom.
 */
public class NoteConfig {
    private static String key(long userId, String classroomId) {
        return "note_update_time_" + userId + "_" + classroomId;
    }

    public static long getNoteUpdateTime(long userId, String classroomId) {
        Object v = XHSPUtil.get(key(userId, classroomId), "0");
        try {
            return Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setNoteUpdateTime(long userId, String classroomId, long time) {
        XHSPUtil.put(key(userId, classroomId), String.valueOf(time));
    }
}
