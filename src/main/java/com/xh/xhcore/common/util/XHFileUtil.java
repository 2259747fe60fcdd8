package com.xh.xhcore.common.util;

import java.io.File;

public class XHFileUtil {
    /** Deletes the file at path; a null or missing path is ignored. */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
