package frame.utils;

import com.xh.common.util.ExitApp;

/** The app as a whole. */
public class AppUtil {
    /** Finishes every activity and ends the process. */
    public static void exitApp() {
        ExitApp.exitApp();
    }
}
