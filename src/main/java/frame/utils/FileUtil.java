/*
 * Static file-system helpers: age-based cleanup of the app's resource folder, deletion of single
 * files and whole folders, existence checks, and reading, writing and moving UTF-8 text. I/O
 * failures come back as false, 0 or an empty string instead of being thrown, and failed reads and
 * writes are logged through HLog.
 */
package frame.utils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers; paths are plain file-system paths. */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /** Deletes the files under the app's resource folder not modified in the last {@code days} days. */
    public static void deleteResource(int days) {
        // days is widened to long before multiplying, so 30 days gives 30 × 86,400,000 =
        // 2,592,000,000 ms with no int overflow; anything last modified before limit counts as
        // old.
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        File root = new File(FilePathUtil.getXueHaiPath());
        int n = deleteOlder(root, limit, root);
        if (n > 0) HLog.d(TAG, "deleteResource: " + n + " files older than " + days + " days");
    }

    /**
     * Depth-first: a folder's children are cleaned before the folder itself is checked, and the
     * folder is removed only if it is then empty and its own modification time is older than
     * limit. Only deleted files are counted, not folders.
     */
    private static int deleteOlder(File dir, long limit, File root) {
        File[] list = dir.listFiles();
        // listFiles() gives null for a non-folder or an unreadable folder, which counts as zero
        // deletions.
        if (list == null) return 0;
        int n = 0;
        for (File f : list) {
            if (f.isDirectory()) {
                n += deleteOlder(f, limit, root);
                String[] left = f.list();
                if (left != null && left.length == 0 && f.lastModified() < limit) f.delete();
            } else if (f.lastModified() < limit && f.delete()) {
                n++;
            }
        }
        return n;
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Only regular files are deleted; a folder path returns false.
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDirectoryFile(String path) {
        // Subfolders are emptied first because File.delete() removes only empty folders. The
        // result only says whether the top path itself went away; a plain file path is deleted
        // too, since listFiles() is null for it.
        if (path == null) return false;
        File dir = new File(path);
        if (!dir.exists()) return false;
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isDirectory()) deleteDirectoryFile(f.getPath());
                else f.delete();
            }
        }
        return dir.delete();
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /** The file's text (UTF-8), or "" when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            HLog.e(TAG, "readFile " + path + ": " + e);
            return "";
        }
    }

    /** Writes text (UTF-8) to the file, creating its folder; true on success. */
    public static boolean writeFile(String path, String content) {
        File f = new File(path);
        File parent = f.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            HLog.e(TAG, "writeFile " + path + ": " + e);
            return false;
        }
    }

    /** Moves a file, creating the target folder; true on success. */
    public static boolean moveFile(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        if (!src.isFile()) return false;
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // renameTo can fail, for example across file systems, so the code falls back to copying
        // (replacing any existing target) and then deleting the source; it returns true only if
        // that delete succeeds.
        if (src.renameTo(dst)) return true;
        try {
            Files.copy(src.toPath(), dst.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return src.delete();
        } catch (IOException e) {
            return false;
        }
    }
}
