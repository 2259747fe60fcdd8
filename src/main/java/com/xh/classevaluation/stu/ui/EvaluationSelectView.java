/*
 * Builds a tappable option tile around a centred label: in form mode a tap flips the option bean's
 * checked flag, restyles the tile and notifies the callback, while setChecked changes the same
 * flag without notifying. The checked state lives in the shared bean, so a new view over the same
 * bean starts in its current state.
 */
package com.xh.classevaluation.stu.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.classevaluation.R;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.common.util.Utils;

/**
 * One option of a choice question. A tap (not in the read-only detail) toggles the option's checked state
 * and tells the callback; the look follows the state.
 */
public class EvaluationSelectView extends FrameLayout {
    public interface ICheckedCallback {
        void onChecked(EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean bean);
    }

    private final EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean bean;
    private final TextView tvLabel;
    private ICheckedCallback checkedCallback;

    public EvaluationSelectView(Context context, EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean bean, boolean isDetail) {
        super(context);
        this.bean = bean;
        tvLabel = new TextView(context);
        tvLabel.setGravity(Gravity.CENTER);
        tvLabel.setText(bean.getLable());
        // 8 dp converted to pixels, so the padding scales with screen density.
        int pad = Utils.getPixelsFromDp(8);
        tvLabel.setPadding(pad, pad, pad, pad);
        addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (!isDetail) {
            setOnClickListener(v -> {
                bean.setChecked(!bean.isChecked());
                show(bean.isChecked());
                if (checkedCallback != null) checkedCallback.onChecked(bean);
            });
        }
        // Applied last so the first look matches the bean's stored state, also in detail mode
        // where no click listener is set.
        show(bean.isChecked());
    }

    public void setCheckedCallback(ICheckedCallback checkedCallback) {
        this.checkedCallback = checkedCallback;
    }

    /**
     * Updates bean and look but skips the callback, letting code set the state without triggering
     * onChecked.
     */
    public void setChecked(boolean checked) {
        bean.setChecked(checked);
        show(checked);
    }

    public boolean isChecked() {
        return bean.isChecked();
    }

    private void show(boolean checked) {
        setSelected(checked);
        tvLabel.setTextColor(Utils.getColor(checked ? R.color.color_006FFF : R.color.color_3A3A3A));
    }
}
