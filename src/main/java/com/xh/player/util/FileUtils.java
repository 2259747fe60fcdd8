package com.xh.player.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * File checks used by the players and the image loader.
 */
public class FileUtils {

    /**
     * True when the path is empty or names no readable regular file.
     */
    public static boolean invalidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return !file.isFile() || !file.canRead();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Deletes an existing file of that name, creates the parent folders and a new empty file.
     */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
