package come.xh.eye.manager;

import android.app.Dialog;

import com.xh.calendar_service.CalendarServiceManager;
import com.xh.common.base.AppManager;
import com.xh.common.util.ContextMessage;

import come.xh.eye.converter.BFYEyeDialogManager;

/**
 * The student's eye-care break of the class calendar: shows the eye dialog; when the break ends the step is
 * reported done (the calendar then moves on), and in a one-to-one class the schedule hears
 * "auto_class_eye_close_action".
 */
public class BFYStuEyeManager {
    private static final BFYStuEyeManager INSTANCE = new BFYStuEyeManager();
    private boolean init;

    public static BFYStuEyeManager getInstance() {
        return INSTANCE;
    }

    /** The dialog that shows, or null. */
    public static Dialog getEyeFragmentDialog() {
        return BFYEyeDialogManager.getDialog();
    }

    public void init() {
        init = true;
    }

    public void showStuEyeDialog() {
        showStuEyeDialog(false);
    }

    /** autoClass: the break of a one-to-one micro-lesson's second-level schedule. */
    public void showStuEyeDialog(boolean autoClass) {
        if (!init || getEyeFragmentDialog() != null) return;
        BFYEyeDialogManager.show(AppManager.getAppManager().currentActivity(), () -> {
            if (autoClass) {
                ContextMessage.sendMsg("auto_class_eye_close_action", false);
            } else {
                CalendarServiceManager.getInstance().setTaskFinishStates();
            }
        });
    }

    public void closeStuEyeDialog() {
        BFYEyeDialogManager.closeEye();
    }

    public void clearAll() {
        init = false;
        BFYEyeDialogManager.closeEye();
    }
}
