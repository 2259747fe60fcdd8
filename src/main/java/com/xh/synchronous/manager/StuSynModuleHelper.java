package com.xh.synchronous.manager;

import android.graphics.Bitmap;

/**
 * The sync scene's bridge to the Q&A: the screenshots and handwriting of the student's question.
 */
public class StuSynModuleHelper {
    private static final StuSynModuleHelper INSTANCE = new StuSynModuleHelper();
    private StuSynCallback callback;

    public interface StuSynCallback {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }

    public static StuSynModuleHelper getInstance() {
        return INSTANCE;
    }

    public void setStuSynCallback(StuSynCallback callback) {
        this.callback = callback;
    }

    public StuSynCallback getStuSynCallback() {
        return callback;
    }
}
