/*
 * A one-item popup menu that switches a photo between shown and hidden, placed at the spot the
 * user last touched. A touch listener on the host view records the raw coordinates of each
 * ACTION_DOWN into clickX and clickY. initData must run before show: it inflates the content and
 * measures menuWidth and menuHeight, which show uses to keep the menu on screen. The chosen item
 * is reported to OnMenuClickListener with the flipped state.
 */
package com.xh.sign.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uilib.headtoast.R;
import com.uilib.mentitem.Display;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.DensityUtil;

public class PicShieldMenuPop extends PopupWindow {

    /**
     * offset of the popupwindow from the anchor
     */
    private final int VERTICAL_OFFSET;

    /**
     * the gravity of the popupwindow
     */
    private final static int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;

    /**
     * Host view: it is the popup's parent in showAtLocation and the source of the touch position.
     */
    private final View view;
    private int menuWidth;
    private int menuHeight;
    private int clickX;
    private int clickY;
    private final Point screenPoint;

    private OnMenuClickListener menuClickListener;

    /**
     * Uses the activity's content root, so touches anywhere in its layout update the click point.
     */
    public PicShieldMenuPop(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    public PicShieldMenuPop(Context context, View view) {
        super(context);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        this.view = view;
        // This replaces any touch listener already on the host view.
        view.setOnTouchListener(new MenuTouchListener());

        // Computed from 0 dp, so the menu sits right at the touch point vertically.
        VERTICAL_OFFSET = Display.dip2px(context, 0);
        screenPoint = Display.getScreenMetrics(context);
    }

    /**
     * adjust the menu's size and location,then show it
     *
     * @param anchor the point to show the menu at
     */
    public void show(Point anchor) {
        clickX = anchor.x;
        clickY = anchor.y;
        // Screen position of the touched point that the menu will be placed against.
        show();
    }

    public void show() {
        // While the menu is showing it is not moved, even if the click point has changed since.
        if (isShowing()) {
            return;
        }

        // 点击位置在屏幕左半部分
        if (clickX <= (screenPoint.x / 2)) {
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET);
            }
        }
    }

    /**
     * 初始化
     * @param isShield true-屏蔽 false-显示
     */
    public void initData(boolean isShield) {
        // Inflates with the application context, not the one passed to the constructor.
        LayoutInflater inflater = (LayoutInflater) XhBaseApplication.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View layout = inflater.inflate(com.xh.sign_module_new.R.layout.pop_sign_pic_shield_layout, null);
        setContentView(layout);

        TextView tvContent = layout.findViewById(com.xh.sign_module_new.R.id.tv_content);
        tvContent.setText(isShield ? "屏蔽照片" : "显示照片");

        ImageView ivPicStatus = layout.findViewById(com.xh.sign_module_new.R.id.iv_pic_status);
        int resId = isShield ? com.xh.sign_module_new.R.drawable.ic_pic_shield_not_enable
                : com.xh.sign_module_new.R.drawable.ic_pic_shield_enable;
        ivPicStatus.setImageResource(resId);

        setWidth(DensityUtil.dp2px(XhBaseApplication.mContext, com.xh.sign_module_new.R.dimen.dp_166));
        setHeight(DensityUtil.dp2px(XhBaseApplication.mContext, com.xh.sign_module_new.R.dimen.dp_64));

        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        // The item does nothing until a listener is set; it then dismisses and reports the state
        // opposite to the one given here.
        layout.setOnClickListener(v -> {
            if (null != menuClickListener) {
                dismiss();
                menuClickListener.onMenuClick(!isShield);
            }
        });

        // 需要先行测量才能获取到长度
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // These measured sizes replace the width and height set above, and show depends on them;
        // before initData they are 0.
        menuWidth = layout.getMeasuredWidth();
        menuHeight = layout.getMeasuredHeight();

        setContentView(layout);
        setWidth(menuWidth);
        setHeight(menuHeight);
    }

    class MenuTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickX = (int) event.getRawX();
                clickY = (int) event.getRawY();
            }
            // Returning false lets the host view keep handling the touch normally; only the
            // coordinates are recorded.
            return false;
        }

    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(boolean isShield);
    }

}
