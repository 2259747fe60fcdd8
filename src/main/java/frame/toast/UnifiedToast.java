package frame.toast;

import com.xh.common.util.ToastUtils;

/** The app's toast (goes through ToastUtils, which posts to the main thread). */
public class UnifiedToast {
    public static void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }
}
