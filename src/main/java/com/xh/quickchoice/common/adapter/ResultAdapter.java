/*
 * Fills each option of the result panel in MODE_RESULT with the share of submitters who picked it,
 * showing right options in green and the rest in grey.
 */
package com.xh.quickchoice.common.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.quickchoice.common.bean.SubjectItem;

import java.util.List;

/** The rows of the floating result panel: each option with its share, right answers in green. */
public class ResultAdapter extends QuickChoiceAdapter {

    public ResultAdapter(List<MultiItemEntity> data) {
        super();
        setMode(MODE_RESULT);
        setNewData(data);
    }

    @Override
    protected void setChoice(String choice, TextView tv, SubjectItem.ChoiceItem choiceItem) {
        // The percentage is rounded and guarded against zero submissions. For example, 7 picks out
        // of 12 submissions gives 58.33, shown as 58%.
        int percent = submitCount == 0 ? 0 : Math.round(choiceItem.getCount() * 100f / submitCount);
        tv.setText(choice + " " + percent + "%");
        if (choiceItem.isAnswer()) {
            setTvGreen(tv);
        } else {
            tv.setTextColor(0xff999999);
        }
    }
}
