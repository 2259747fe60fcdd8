/*
 * Maps the current classroom id to a folder record_screen/<id> under the app's private files
 * directory. Null or empty ids fall back to "default", and init creates the folder.
 */
package com.xh.recordscreen.viewmodel.config;

import com.xh.common.util.Utils;

import java.io.File;

/**
 * Where the recordings of the current classroom are kept.
 */
public class RecordScreenConfig {
    private static String sClassroomId = "default";

    public static void init(String classroomId) {
        sClassroomId = classroomId == null || classroomId.isEmpty() ? "default" : classroomId;
        new File(getSaveDir()).mkdirs();
    }

    public static String getSaveDir() {
        // Recomputed on each call, so it follows the latest init; id "c3" gives
        // <filesDir>/record_screen/c3.
        return new File(new File(Utils.getContext().getFilesDir(), "record_screen"), sClassroomId).getPath();
    }
}
