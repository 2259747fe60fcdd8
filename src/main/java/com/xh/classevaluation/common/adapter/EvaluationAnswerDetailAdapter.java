/*
 * Binds evaluation questions from an EvaluationDetailBean to RecyclerView rows in one of three
 * layouts, chosen by view type: 1 for choice questions, 2 for handwritten leave-message questions,
 * and 3 for a submit row that gets no binding. A choice row trims the question's option list in
 * place down to the selected values, then shows those options in a nested vertical list. A message
 * row sizes a read-only handwriting pad and fills it with strokes restored from a downloaded text
 * file. setData supplies the rows, and startConvert lets a caller bind a holder outside the
 * RecyclerView's own binding pass.
 */
package com.xh.classevaluation.common.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.classevaluation.R;
import com.xh.classevaluation.stu.adapter.StuEvaluationOptionAdapter;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.common.helper.FileDownLoadUtils;
import com.xh.common.util.Utils;
import com.xh.tea.manager.RestoreStrokesManager;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.ScreenUtil;

import java.util.Iterator;

public class EvaluationAnswerDetailAdapter extends BaseMultiItemQuickAdapter<EvaluationDetailBean.Data.QuestionsBean, BaseViewHolder> {
    /**
     * Rows of this type get a layout, but convert leaves them as inflated.
     */
    public static final int EVALUATION_SUBMIT = 3;
    EvaluationDetailBean mEvaluationDetailBean;
    public EvaluationAnswerDetailAdapter() {
        super(null);
        addItemType(1, R.layout.adapter_evaluation_select);
        addItemType(2, R.layout.adapter_evaluation_leavingmsg);
        addItemType(EVALUATION_SUBMIT, R.layout.adapter_evaluation_submit);
    }

    /**
     * Dispatch uses the holder's view type, not the item's, so the holder must have been created
     * for the matching type.
     */
    public void startConvert(BaseViewHolder holder, EvaluationDetailBean.Data.QuestionsBean questionsBean) {
        convert(holder, questionsBean);
    }

    @Override
    protected void convert(BaseViewHolder holder, EvaluationDetailBean.Data.QuestionsBean item) {
        // A view type other than 1, 2 or 3 falls through with nothing bound.
        switch (holder.getItemViewType()) {
            case 1:
                setSelectContent(holder, item);
                break;

            case 2:

                setLeavingmsgContent(holder, item);
                break;

            case EVALUATION_SUBMIT:
                break;
        }
    }

    private void setSelectContent(BaseViewHolder helper, EvaluationDetailBean.Data.QuestionsBean item) {
        if (item == null || helper == null) {
            return;
        }
        TextView tvTitle = helper.getView(R.id.tv_title);
        if (item.isSingleFlag()) {//单选
            // For example, qindex 3 and label "Mood" give "3.Mood".
            tvTitle.setText(item.getQindex() + "." + item.getLabel());
        } else {//多选
            String itemTitle = item.getQindex() + "." + item.getLabel();
            String itemTitleRight = itemTitle + "  (多选)";
            SpannableStringBuilder s = new SpannableStringBuilder(itemTitleRight);
            ForegroundColorSpan itemTitleSpan = new ForegroundColorSpan(Utils.getColor(R.color.color_3A3A3A));//字体3A3A3A
            ForegroundColorSpan itemTitleRightSpan = new ForegroundColorSpan(Utils.getColor(R.color.color_999999));//字体999999

            // With a 6-character itemTitle, characters 0 to 6 get the dark color and 6 to the end
            // get the grey, which covers the two spaces and the "(多选)" suffix.
            s.setSpan(itemTitleSpan, 0, itemTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(itemTitleRightSpan, itemTitle.length(), itemTitleRight.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tvTitle.setText(s);
        }

        RecyclerView rvContent = helper.getView(R.id.rc_content);

        //只保留选中的选项
        for (Iterator<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean> it = item.getOptionResponseList().iterator(); it.hasNext(); ) {
            EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean optionResponseListBean = it.next();
            // The null check runs inside the loop, so an empty option list is left as is. When the
            // selected list is null, the whole option list is cleared. Removal goes through the
            // iterator to avoid a ConcurrentModificationException. The filtering changes the
            // bean's own list, so a later rebind of the same item sees only the options already
            // kept.
            if (item.getSelectedValueList() == null) {
                item.getOptionResponseList().clear();
                break;
            }
            if (!item.getSelectedValueList().contains(optionResponseListBean.getValue())) {
                it.remove();
            }

        }

        // A new option adapter and layout manager are built and attached to the nested list on
        // every bind.
        StuEvaluationOptionAdapter stuEvaluationOptionAdapter =
                new StuEvaluationOptionAdapter(item.getOptionResponseList(), item.isSingleFlag(),true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Utils.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvContent.setLayoutManager(layoutManager);
        stuEvaluationOptionAdapter.bindToRecyclerView(rvContent);

    }

    private void setLeavingmsgContent(BaseViewHolder helper, EvaluationDetailBean.Data.QuestionsBean item) {
        if (item == null || helper == null) {
            return;
        }
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getLabel());


        HandWritingView handWritingView = helper.getView(R.id.hand_writing_leavingmsg);
        // The pad width is the screen width minus 256 dp, and its height is width / 3.2. For
        // example, a 1280 px screen at density 2 gives 1280 - 512 = 768 px wide and 240 px high.
        int screenWidth = ScreenUtil.getScreenWidth(Utils.getContext()) - Utils.getPixelsFromDp(48+80+48 + 80);
        ViewGroup.LayoutParams layoutParams = handWritingView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth / 3.2);
        handWritingView.setLayoutParams(layoutParams);
        handWritingView.setPenColor(Utils.getColor(R.color.color_006FFF));

        ImageView ivWrite = helper.getView(R.id.iv_write);
        ImageView ivEraser = helper.getView(R.id.iv_eraser);
        ivWrite.setVisibility(View.GONE);
        ivEraser.setVisibility(View.GONE);
        helper.getView(R.id.split).setVisibility(View.INVISIBLE);
        // Tags the pad with the question it now shows, so the download callback can tell whether
        // the pad has since been rebound.
        handWritingView.setTag(R.id.hand_writing_leavingmsg, item);
        handWritingView.clear(); // a recycled pad drops the strokes of the question it showed before
        FileDownLoadUtils.downLoadFile(item.getContent(),
                FileDownLoadUtils.TYPE_TXT,
                new FileDownLoadUtils.LoadFileCallBack() {
                    @Override
                    public void loadFileSuccess(String s, String s1) {
                        // This is an identity check, so a result that arrives after the holder was
                        // recycled for another question is ignored.
                        if (handWritingView.getTag(R.id.hand_writing_leavingmsg) != item) {
                            return;
                        }

                        // Strokes are scaled to the pad's current width and height, which are the
                        // laid-out size at the time the callback runs.
                        RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(handWritingView,
                                s,
                                handWritingView.getWidth(),
                                handWritingView.getHeight());
                    }

                    @Override
                    public void loadFileFail(String s) {

                    }
                });

        // Makes the pad display-only, so it never takes new strokes.
        handWritingView.setCanDraw(false);

    }


    public void setData(EvaluationDetailBean data) {
        this.mEvaluationDetailBean = data;
        // When getData() is null the adapter keeps whatever rows it already had.
        if (data.getData() != null) {
            setNewData(data.getData().getQuestions());
        }
    }
}
