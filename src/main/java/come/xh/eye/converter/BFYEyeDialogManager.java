package come.xh.eye.converter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The eye-care (护眼) dialog: "look into the distance" with the rest time counting down each second; it
 * closes by itself when the time is up (or by {@link #closeEye()}), and then tells its owner.
 */
public class BFYEyeDialogManager {
    /** Rest time of one eye-care break, in seconds. */
    public static final int REST_SECONDS = 60;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Dialog dialog;
    private static Runnable onClosed;
    private static int remain;
    private static TextView text;
    private static final Runnable TICK = BFYEyeDialogManager::tick;

    /** Shows the dialog over the activity; onClosed runs once when it closes (time up or closed). */
    public static Dialog show(Activity activity, Runnable closed) {
        closeEye();
        if (activity == null || activity.isFinishing()) return null;
        text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 48, 48, 48);
        dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.setCancelable(false);
        onClosed = closed;
        remain = REST_SECONDS;
        render(text);
        dialog.show();
        HANDLER.postDelayed(TICK, 1000);
        return dialog;
    }

    public static Dialog getDialog() {
        return dialog;
    }

    public static void closeEye() {
        HANDLER.removeCallbacks(TICK);
        Dialog d = dialog;
        Runnable r = onClosed;
        dialog = null;
        onClosed = null;
        text = null;
        if (d != null) {
            d.dismiss();
            if (r != null) r.run();
        }
    }

    private static void tick() {
        if (dialog == null) return;
        remain--;
        if (remain <= 0) {
            closeEye();
            return;
        }
        render(text);
        HANDLER.postDelayed(TICK, 1000);
    }

    private static void render(TextView text) {
        if (text == null) return;
        text.setText("护眼时间，请远眺休息 " + remain + " 秒");
    }
}
