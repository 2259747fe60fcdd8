package com.xh.communits;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Packed resources (a zip package) are unpacked into a folder named like the package before the
 * document inside can be opened; plain documents open as they are.
 */
public class FilePathCheckToos {
    private static class Holder {
        private static final FilePathCheckToos INSTANCE = new FilePathCheckToos();
    }

    public static FilePathCheckToos getInstance() {
        return Holder.INSTANCE;
    }

    public boolean needDecode(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".zip") || p.endsWith(".xhres");
    }
}
