/*
 * Shows one question's answer options as rows of EvaluationSelectView widgets in a list adapter.
 * The constructor packs the flat option list into rows by label length, and each adapter item is
 * one row. convert builds a row's views once, and on later binds it only copies each option's
 * checked flag onto the existing view. In single-choice mode every view shares one callback that
 * resets the flags across the whole flat list and rebinds.
 */
package com.xh.classevaluation.stu.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.classevaluation.R;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.ui.EvaluationSelectView;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StuEvaluationOptionAdapter extends BaseQuickAdapter<List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean>, BaseViewHolder> {
    /**
     * Flat option list from the constructor; the rows made by splitData hold these same objects,
     * so flags changed here show up when the rows rebind.
     */
    List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean> rawData;
    private boolean isSingle;
    private boolean isDetail;
    private EvaluationSelectView.ICheckedCallback iCheckedCallback;

    public StuEvaluationOptionAdapter(List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean> rawData, boolean isSingle, boolean isDetail) {
        super(R.layout.adapter_evaluation_option, splitData(rawData));
        this.rawData = rawData;
        this.isSingle = isSingle;
        this.isDetail = isDetail;
        // Only single-choice mode creates a callback; in multi-choice mode this adapter gives the
        // views none.
        if (isSingle) {
            iCheckedCallback = bean -> {dealSingle(bean);};
        }
    }

    /**
     * @description 单选逻辑
     **/
    private void dealSingle(EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean bean) {
        // Checks every option whose value equals the tapped one, unchecks the rest, then rebinds
        // all rows so that convert copies the new flags onto the views. A null or empty list does
        // nothing.
        if (rawData != null && rawData.size() > 0) {
            for (int i = 0; i < rawData.size(); i++) {
                EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean bean1 = rawData.get(i);
                bean1.setChecked(bean1.getValue() == bean.getValue());
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean> item) {
        LinearLayout llContent = helper.getView(R.id.ll_content);
        // The tag records which row list these views were built for; a recycled holder bound to a
        // different row drops its old views so new ones are built.
        if (llContent.getTag() != item) {
            llContent.removeAllViews();
            llContent.setTag(item);
        }
        for (int i = 0; i < item.size(); i++) {
            EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean bean = item.get(i);
            // Starting with no children, the child count equals i at step i, so every option in
            // the row gets a new view; once the count matches the row size, binds only refresh
            // checked state.
            if (llContent.getChildCount() != item.size()) {
                EvaluationSelectView view = new EvaluationSelectView(Utils.getContext(), bean, isDetail);
                llContent.addView(view);
                // Detail mode uses 6dp left and 24dp right margins with none above or below;
                // otherwise every side gets 6dp.
                view.post(() -> {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (isDetail) {
                        params.setMargins(Utils.getPixelsFromDp(6), 0, Utils.getPixelsFromDp(24), 0);
                    } else {
                        params.setMargins(Utils.getPixelsFromDp(6),
                                Utils.getPixelsFromDp(6),
                                Utils.getPixelsFromDp(6),
                                Utils.getPixelsFromDp(6));
                    }
                    view.setLayoutParams(params);
                });
                if (iCheckedCallback != null && isSingle) {
                    view.setCheckedCallback(iCheckedCallback);
                }
            } else {
                EvaluationSelectView view = (EvaluationSelectView) llContent.getChildAt(i);
                view.setChecked(bean.isChecked());
            }
        }
    }

    /**
     * Packs options into rows of at most 4 units: a label shorter than 9 characters takes 1 unit,
     * a longer one 2. A row closes when it reaches exactly 4, or when the next option would
     * overflow it, and that option then starts the next row. Options with an empty or null label
     * are left out. Example with label lengths 3, 12, 12: the units reach 1 and then 3; the third
     * option would make 5, so [a, b] closes and [c] starts a row of 2.
     */
    private static List<List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean>> splitData(List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean> data) {
        List<List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean>> result = new ArrayList<>();
        List<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean> section = new ArrayList<>();
        int size = 0;
        for (int i = 0; i < data.size(); i++) {
            EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean bean = data.get(i);
            final String lable = bean.getLable();
            if (!TextUtils.isEmpty(lable)) {
                if (lable.length() < 9) {
                    size++;
                } else {
                    size = size + 2;
                }
                if (size > 4) {
                    result.add(section);
                    section = new ArrayList<>();
                    section.add(bean);
                    if (lable.length() < 9) {
                        size = 1;
                    } else {
                        size = 2;
                    }
                } else {
                    section.add(bean);
                    if (size == 4) {
                        result.add(section);
                        section = new ArrayList<>();
                        size = 0;
                    }
                }
                if (i == data.size() - 1 && !section.isEmpty()) {
                    result.add(section);
                    section = new ArrayList<>();
                    size = 0;
                }
            }
        }
        // Adds a last partial row when the final options had empty labels, because the check
        // inside the loop was skipped for them.
        if (!section.isEmpty()) {
            result.add(section);
        }
        return result;
    }


}
