package com.xh.business_module.desktophelper;

/**
 * Task type rules of the teacher desktop.
 */
public class DeskTopTaskHelper {
    /** Subject (teaching content) task types: courseware, PDF, picture, player, PPT, blackboard. */
    private static final int[] SUBJECT_TYPES = {2, 4, 5, 6, 7, 10, 24, 26};

    public static boolean isSubject(int taskType) {
        for (int t : SUBJECT_TYPES) {
            if (t == taskType) {
                return true;
            }
        }
        return false;
    }
}
