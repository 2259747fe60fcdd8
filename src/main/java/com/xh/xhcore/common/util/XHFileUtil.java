package com.xh.xhcore.common.util;

import java.io.File;

/** File helpers of the core SDK. */
public class XHFileUtil {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).isFile() && new File(path).delete();
    }
}
