package com.xh.hoverbtnstu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.hoverbtnstu.assist.BtnClassTipAssist;
import com.xh.hoverbtnstu.view.btn.ClassTipBtnView;
import com.xh.hoverbtnstu.view.btn.ExitBtnView;

/**
 * The student classroom's hover button at the bottom right: the "next step" entry of an automatic or
 * one-to-one class (BtnClassTipAssist decides its label and action) above the exit entry. The layer is as
 * large as that button column with its margins, the white back (viewBg3) covers just the column and only the
 * column takes touches, so the screen around it gets its own. A tap on the column outside its entries folds
 * the labels away (status 3) and back (status 1).
 */
public class BtnLayout extends FrameLayout {
    public static final int STATUS_OPEN_ALL = 1;
    public static final int STATUS_CLOSE = 3;

    public interface ISwitchStatus {
        int getCurStatus();
    }

    private final LinearLayout viewBg2;
    private final View viewBg3;
    private final View vSplit;
    private final ClassTipBtnView classTipBtnView;
    private final ExitBtnView exitBtnView;
    private BtnClassTipAssist assist;
    private int curStatus = STATUS_OPEN_ALL;

    public BtnLayout(Activity activity) {
        super(activity);
        viewBg3 = new View(activity);
        viewBg3.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        addView(viewBg3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        viewBg2 = new LinearLayout(activity);
        viewBg2.setOrientation(LinearLayout.VERTICAL);
        classTipBtnView = new ClassTipBtnView(activity);
        vSplit = new View(activity);
        vSplit.setBackgroundColor(Color.LTGRAY);
        exitBtnView = new ExitBtnView(activity);
        viewBg2.addView(classTipBtnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        viewBg2.addView(vSplit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        viewBg2.addView(exitBtnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(viewBg2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        viewBg2.setOnClickListener(v -> {
            curStatus = curStatus == STATUS_OPEN_ALL ? STATUS_CLOSE : STATUS_OPEN_ALL;
            if (assist != null) assist.switchNextStatus(curStatus);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(viewBg2, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams lp = (LayoutParams) viewBg2.getLayoutParams();
        ((LayoutParams) viewBg3.getLayoutParams()).setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        viewBg3.measure(MeasureSpec.makeMeasureSpec(viewBg2.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewBg2.getMeasuredHeight(), MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(viewBg2.getMeasuredWidth() + lp.leftMargin + lp.rightMargin, widthMeasureSpec),
                resolveSize(viewBg2.getMeasuredHeight() + lp.topMargin + lp.bottomMargin, heightMeasureSpec));
    }

    /** Builds the next-step entry for the classroom now configured; call after StudentClassRoomConfig is filled. */
    public void attach(Activity activity) {
        clear();
        BtnPopupManager.getInstance().bind(this);
        assist = new BtnClassTipAssist(activity, viewBg2, viewBg3, vSplit, classTipBtnView, exitBtnView, () -> curStatus);
    }

    public void clear() {
        if (assist != null) assist.clearAll();
        assist = null;
        BtnPopupManager.getInstance().unbind(this);
    }

    public ClassTipBtnView getClassTipBtnView() {
        return classTipBtnView;
    }
}
