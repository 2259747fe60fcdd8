/*
 * Renders a view into a bitmap and writes it as a PNG file under a "thumbnail" folder in the app
 * cache. executeThumbnail first draws the view, then makes sure the folder exists, then names the
 * file after the current time in milliseconds. It reports the file's absolute path or a failure
 * code to the observer on the calling thread.
 */
package com.xh.comm.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xh.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws a view into a PNG thumbnail in the app's cache folder.
 */
public class SaveThumbAndUploadManager {
    public interface ISaveThumbAndUploadResultObserver {
        void onExecuteSuccess(String path);

        void onExecuteFail(int code, String msg);
    }

    private static final SaveThumbAndUploadManager INSTANCE = new SaveThumbAndUploadManager();

    public static SaveThumbAndUploadManager getInstance() {
        return INSTANCE;
    }

    public static Bitmap draw(View view) {
        // Clamping to at least 1 px keeps createBitmap from throwing on a view that has not been
        // laid out (width or height 0); such a view yields a 1x1 bitmap.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void executeThumbnail(View view, boolean upload, ISaveThumbAndUploadResultObserver observer) {
        try {
            Bitmap bitmap = draw(view);
            File dir = new File(Utils.getContext().getCacheDir(), "thumbnail");
            // Code -1 means the folder neither existed nor could be made. Code -2 below covers any
            // exception while drawing or writing, and a null message arrives as the text "null".
            if (!dir.exists() && !dir.mkdirs()) {
                observer.onExecuteFail(-1, "no folder");
                return;
            }
            File file = new File(dir, System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            observer.onExecuteSuccess(file.getAbsolutePath());
        } catch (Exception e) {
            observer.onExecuteFail(-2, String.valueOf(e.getMessage()));
        }
    }
}
