package frame.utils;

import java.io.File;
import java.io.FileNotFoundException;

/** 文件大小。 */
public class FileSizeUtil {
    /** Size in bytes of a file; throws when it does not exist. */
    public static long getFileSize(String path) throws FileNotFoundException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new FileNotFoundException(path);
        }
        return f.length();
    }

    /** The size of a file or folder as text with its unit ("12.5KB"), "0B" when missing. */
    public static String getAutoFileOrFilesSize(String path) {
        java.io.File f = path == null ? null : new java.io.File(path);
        long size = sizeOf(f);
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return df.format(size / 1024.0) + "KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / 1048576.0) + "MB";
        return df.format(size / 1073741824.0) + "GB";
    }

    private static long sizeOf(java.io.File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        java.io.File[] children = f.listFiles();
        if (children != null) {
            for (java.io.File c : children) total += sizeOf(c);
        }
        return total;
    }
}
