package com.xh.business_module.fileconfig;

import android.content.Context;

import com.xh.common.util.Utils;

import java.io.File;

/** The app's folders, under its external files folder (internal files when there is none). */
public class FilePathUtil {

    /** The app's root folder. */
    public static String getXueHaiPath() {
        Context c = Utils.getContext();
        File base = c.getExternalFilesDir(null);
        if (base == null) base = c.getFilesDir();
        File root = new File(base, "xuehai");
        if (!root.exists()) root.mkdirs();
        return root.getPath();
    }

    /** The folder of the operation logs. */
    public static String getOperationLogPath() {
        File dir = new File(getXueHaiPath(), "operation_log");
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    /** A narration voice file; name is the file name with its leading "/". */
    public static String getVoicePath(String name) {
        File dir = new File(getXueHaiPath(), "voice");
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath() + name;
    }

    /** The marker file that exists while the download of that name is unfinished. */
    public static String getCloudBeanDownloadTempPath(String name) {
        File dir = new File(getXueHaiPath(), "download_temp");
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath() + name + ".temp";
    }

    /** The folder of the photos taken with the app's camera. */
    public static String getFullCameraPath() {
        File dir = new File(getXueHaiPath(), "camera");
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    /** The folder of the downloaded voice answers (deleted when a session closes). */
    public static String getAudioAnswerRoot() {
        File dir = new File(getXueHaiPath(), "audio_answer");
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    /** One downloaded answer (without extension): session folder by create time, then student and record. */
    public static String getAudioAnswerPath(String createTime, int stuId, int recordIndex) {
        File dir = new File(getAudioAnswerRoot(), createTime);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, stuId + "_" + recordIndex).getPath();
    }

    /** A stroke file of a task (handwritten answers saved as text before upload). */
    public static String getStrokeFile(String taskId, String fileName) {
        File dir = new File(new File(getXueHaiPath(), "stroke"), String.valueOf(taskId));
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName).getPath();
    }
}
