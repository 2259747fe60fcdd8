package com.xh.narrator;

import android.text.TextUtils;

import com.xh.common.util.Utils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where downloaded narration clips live: one folder per task kind under the app's files dir
 * ("aside/&lt;index&gt;"), one file per clip URL, named by the MD5 of the URL plus its extension.
 */
public class AsideDownloadHelpter {
    private static File sRootDir;

    /** Folder index of a task type: the narration of each task kind is kept apart. */
    public static int getIndex(int taskType) {
        return taskType < 0 ? 0 : taskType;
    }

    public static boolean checkFileDownload(int index, String url) {
        String path = getSuccessFileName(index, url);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Local path of the finished download of {@code url}, or null for an empty URL. */
    public static String getSuccessFileName(int index, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = md5(url);
        int q = url.indexOf('?');
        String clean = q >= 0 ? url.substring(0, q) : url;
        int dot = clean.lastIndexOf('.');
        int slash = clean.lastIndexOf('/');
        if (dot > slash && clean.length() - dot <= 6) {
            name += clean.substring(dot);
        }
        return new File(getDir(index), name).getPath();
    }

    public static File getDir(int index) {
        File root = sRootDir != null ? sRootDir : new File(Utils.getContext().getFilesDir(), "aside");
        return new File(root, String.valueOf(index));
    }

    /** Points the clip store at another folder (tests, external storage). */
    public static void setRootDir(File rootDir) {
        sRootDir = rootDir;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
