// Stand-in for the micro-record SDK (com.xh.microrecord, not on Maven Central): recording callbacks.
package com.xh.microrecord.lisener;

/** Callbacks of a recording, on the main thread. */
public abstract class MicroRecordListener {
    public abstract void onRecordProgress(long pastTime);

    public abstract void onPackageCourseStart();

    public abstract void onPackageCourseProgress(int progress);

    /** The finished package (.cwp), its course id and the recorded length in ms. */
    public abstract void onPackageCourseComplete(String cwp, String courseId, long duration);
}
