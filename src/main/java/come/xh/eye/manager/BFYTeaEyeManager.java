/*
 * Gates the shared eye-care dialog for the teacher's screen: init() enables showEyeDialog(), and
 * clearAll() disables it and closes any open dialog.
 */
package come.xh.eye.manager;

import com.xh.common.base.AppManager;

import come.xh.eye.converter.BFYEyeDialogManager;

/**
 * The teacher's eye-care break: the same eye dialog on the teacher's screen.
 */
public class BFYTeaEyeManager {
    private static final BFYTeaEyeManager INSTANCE = new BFYTeaEyeManager();
    private boolean init;

    public static BFYTeaEyeManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        init = true;
    }

    public void showEyeDialog() {
        // No close callback is passed, so nothing is reported when this break ends.
        if (init) BFYEyeDialogManager.show(AppManager.getAppManager().currentActivity(), null);
    }

    public void clearAll() {
        init = false;
        BFYEyeDialogManager.closeEye();
    }
}
