package com.xh.ppt.manager;

import android.graphics.Bitmap;

/**
 * The PPT scene's bridge to the Q&A: the screenshots and handwriting of the student's question.
 */
public class StuPptModuleHelper {
    private static final StuPptModuleHelper INSTANCE = new StuPptModuleHelper();
    private StuPptCallback callback;

    public interface StuPptCallback {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }

    public static StuPptModuleHelper getInstance() {
        return INSTANCE;
    }

    public void setStuPptCallback(StuPptCallback callback) {
        this.callback = callback;
    }

    public StuPptCallback getStuPptCallback() {
        return callback;
    }
}
