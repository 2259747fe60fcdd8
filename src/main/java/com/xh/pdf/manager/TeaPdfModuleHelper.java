package com.xh.pdf.manager;

/**
 * Teacher PDF module registry: the classroom screen that hosts the PDF tools registers its
 * callback here, and the reading-material manager reports a failed start through it.
 */
public class TeaPdfModuleHelper {
    private TeaPdfCallback mTeaPdfCallback;

    private static class Holder {
        private static final TeaPdfModuleHelper INSTANCE = new TeaPdfModuleHelper();
    }

    public static TeaPdfModuleHelper getInstance() {
        return Holder.INSTANCE;
    }

    public TeaPdfCallback getTeaPdfCallback() {
        return mTeaPdfCallback;
    }

    public void setTeaPdfCallback(TeaPdfCallback teaPdfCallback) {
        mTeaPdfCallback = teaPdfCallback;
    }

    public interface TeaPdfCallback {
        /** The prepared material task was closed (for example because it could not start). */
        void closePrepareTask();

        /** The reading status changed (TeaPdfMaterialManager.STATUS_*). */
        void doReadingStatus(int status);
    }
}
