/*
 * Adds an overlay panel to the current activity's content view that toggles between handwriting
 * and gesture input, and removes it again. The toggle works by adding or removing Build.MODEL from
 * HandWritingViewHelper's special-device list. show does nothing unless
 * ScreenConfig.isShowWxQrCode() is true. Each panel is tagged with TAG so that remove can find
 * every copy, including extra ones left by repeated show calls.
 */
package com.xh.business_module.weiget;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.customview.TouchConstraintLayout;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import frame.utils.ViewUtil;

public class PdfOperationHelper {
    private static final String TAG = "PdfOperationHelper";
    private TextView btnModel;


    private TouchConstraintLayout content;

    public void show() {
        if (!ScreenConfig.isShowWxQrCode()) {
            return;
        }
        BaseActivity a = AppManager.getAppManager().currentActivity();
        content = (TouchConstraintLayout) LayoutInflater.from(a).inflate(R.layout.pdf_operation_layout2, null);
        // remove depends on this tag to identify the panel among the content view's children.
        content.setTag(TAG);
        ImageView btnswitchToggleGesture = content.findViewById(R.id.btn_switch_toggle_gesture);
        btnModel = content.findViewById(R.id.btnModel);
        // The model is registered before any click so that it matches the selected, handwriting
        // state set further down.
        HandWritingViewHelper.addSpecialDevice(Build.MODEL);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the selection. Starting from selected, the first click gives
                // unselected, the label "手势" and removal of the model; a second click restores
                // "手写" and adds the model again.
                boolean isSelected = !btnModel.isSelected();
                if (isSelected) {
                    btnModel.setText("手写");
                    HandWritingViewHelper.addSpecialDevice(Build.MODEL);
                } else {
                    btnModel.setText("手势");
                    HandWritingViewHelper.removeSpecialDevice(Build.MODEL);
                }
                btnModel.setSelected(isSelected);
            }
        };
        //无论默认是什么，都是手写
        btnModel.setSelected(true);
        // The click listener is attached to the llModel container, not to btnModel itself.
        content.findViewById(R.id.llModel).setOnClickListener(onClickListener);
        ViewUtil.addView((ViewGroup) a.getContentView(), content, ViewUtil.ViewLevel.HIGH);
        // Layout params are read only after ViewUtil.addView, since the view has none until it is
        // attached. Both sizes are then forced to wrap content.
        content.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(content.getLayoutParams());
        // These static fields are shared by all TouchConstraintLayout instances and are set to
        // 1.0f before the posted upLayout call runs.
        TouchConstraintLayout.curPercentX = 1.0f;
        TouchConstraintLayout.curPercentY = 1.0f;
        // Posting defers upLayout to a later pass of the main thread's queue, after the addView
        // call and the new layout params have been applied.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.upLayout(a);
            }
        });
    }

    public void remove() {
        BaseActivity a = AppManager.getAppManager().currentActivity();
        // Returns without doing anything when there is no current activity.
        if (a == null) {
            return;
        }
        ViewGroup p = (ViewGroup) a.getContentView();
        // Every TouchConstraintLayout child whose tag matches is removed. The loop runs backwards so
        // a removal does not shift children that are still to be checked.
        for (int i = p.getChildCount() - 1; i >= 0; i--) {
            if (!(p.getChildAt(i) instanceof TouchConstraintLayout)) {
                continue;
            }
            // The child's tag is compared as a String, and only an exact match with TAG causes the
            // view to be removed.
            if (TextUtils.equals(TAG, (String) p.getChildAt(i).getTag())) {
                p.removeView(p.getChildAt(i));
            }
        }
    }
}
