/*
 * Base dialog tied to a BaseActivity: it hides the bottom navigation when created, applies a fixed
 * size and transparent background each time it is shown, and handles the back key itself. While
 * showing, it listens to the owning activity's lifecycle and dismisses itself on the destroy
 * event; show registers that listener and dismiss removes it. toShow defers showing until the
 * activity reports focus, through a listener that removes itself after firing once.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.StatusBarHelper;

public class BaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";

    protected BaseActivity mActivity;


    protected boolean backAble = true;

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected StatusBarHelper mStatusBarHelper;
    protected IDialogListener dialogListener;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The cast throws ClassCastException for any context that is not a BaseActivity, such as
        // an application context.
        this.mActivity = (BaseActivity) context;
        this.mStatusBarHelper = new StatusBarHelper(getWindow(), false);
        mStatusBarHelper.hideDialogBottomNav(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnKeyListener(onKeyListener);
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.d(TAG, "onKeyListener: keyCode： " + keyCode + " event：" + event);
            //监听返回键
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (backAble) dismiss();
                if (dialogListener!=null)dialogListener.onKeyBack();
                return true;
            }
            return false;
        }
    };

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }


    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int what) {
            // Events for any activity other than the owning one are ignored.
            if (activity != mActivity) {
                return;
            }

            switch (what) {
                // Activity销毁
                case 7:
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
            }
        }
    };


    private BaseActivity.OnActivityFocusListener mActivityFocusListener =
            new BaseActivity.OnActivityFocusListener() {

                @Override
                public void onFocus(BaseActivity activity, boolean hasFocus) {
                    // Fires on the first focus callback whether hasFocus is true or false, then
                    // unregisters itself so later focus changes do not show the dialog again.
                    show();
                    removeFocusListener(activity);
                }
            };

    @Override
    public void show() {
        // The window attributes are set after super.show so they apply to the window that show has
        // prepared. The lifecycle listener is then attached for as long as the dialog stays
        // visible.
        super.show();
        //设置固定大小
        initWindow();
        if (mActivity != null) {
            this.mActivity.addActivityLifeListener(mActivityLifeListener);
        }
    }

    //dialog显示需在生命周期完成后
    public void toShow() {
        this.mActivity.addOnActivityFocusListener(mActivityFocusListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mActivity != null) {
            this.mActivity.removeActivityLifeListener(mActivityLifeListener);
        }
    }

    /**
     * 设置dialog的尺寸
     *
     * @param width  宽度 固定值
     * @param height 高度 固定值
     */
    public void setContentSize(int width, int height) {
        Log.d(TAG, "setContentSize: width: " + width + " height: "+height);
        this.width = width;
        this.height = height;
        // While the dialog is hidden, the new size is only stored and takes effect at the next
        // show, which calls initWindow.
        if (isShowing()) {
            initWindow();
        }

    }

    protected void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams mdlp = window.getAttributes();

            mdlp.width = width;

            mdlp.height = height;
            window.setAttributes(mdlp);
            //不设置背景 宽度是填满的，设置了背景，宽度取决于内容
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

    }

    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

}
