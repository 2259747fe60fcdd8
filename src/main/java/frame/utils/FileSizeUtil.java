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
}
