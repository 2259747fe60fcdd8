/*
 * Shows evaluation answers in a two-column grid. Choice questions fill one span, leave-message
 * questions fill two, and blank type-4 placeholders pad out an odd count of choice questions.
 * setData inserts those placeholders into the bean's own question list before handing it to the
 * adapter. A choice row is rebuilt with one TextView per selected option, and its height is set
 * from the measured content. A message row shows a read-only handwriting pad filled from
 * downloaded strokes. Each such bind writes itemHeight, which startConvert returns so a caller can
 * bind a holder and read back a size.
 */
package com.xh.classevaluation.common.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.classevaluation.R;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.common.helper.FileDownLoadUtils;
import com.xh.common.log.Log;
import com.xh.common.util.Utils;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.util.DensityUtil;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EvaluationDetailAdapter extends BaseMultiItemQuickAdapter<EvaluationDetailBean.Data.QuestionsBean, BaseViewHolder> {
    /**
     * These values are matched both against holder view types in convert and against question
     * getType() in setData.
     */
    public static final int EVALUATION_SELECT = 1;
    public static final int EVALUATION_LEAVINGMSG = 2;
    public static final int EVALUATION_EMPTY = 4;

    EvaluationDetailBean mEvaluationDetailBean;
    /**
     * Shared by every bind and overwritten only by choice rows that have an option list and by
     * message rows. Placeholder rows and early returns leave it unchanged, so startConvert can
     * return the value from an earlier item.
     */
    private int itemHeight;

    public EvaluationDetailAdapter() {
        super(null);
        addItemType(EVALUATION_SELECT, R.layout.adapter_evaluation_select2);
        addItemType(EVALUATION_LEAVINGMSG, R.layout.adapter_evaluation_leavingmsg2);
        addItemType(EVALUATION_EMPTY, R.layout.adapter_evaluation_empty);
        // Passing null is enough, because the override below ignores its argument and always
        // installs its own lookup.
        setSpanSizeLookup(null);
    }

    public int startConvert(BaseViewHolder holder, EvaluationDetailBean.Data.QuestionsBean questionsBean) {
        convert(holder, questionsBean);
        return itemHeight;
    }

    @Override
    protected void convert(BaseViewHolder holder, EvaluationDetailBean.Data.QuestionsBean item) {
        // The branch is chosen by the holder's view type, so startConvert callers must pass a
        // holder of the matching type.
        switch (holder.getItemViewType()) {
            case EVALUATION_SELECT:
                setSelectContent(holder, item);
                break;

            case EVALUATION_LEAVINGMSG:

                setLeavingmsgContent(holder, item);
                break;

            case EVALUATION_EMPTY:
                int position = holder.getAdapterPosition();
                // A placeholder row only hides its divider.
                holder.getView(R.id.v_split).setVisibility(View.GONE);
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                break;
        }
    }

    // 留言题占满两列，其余题占一列
    @Override
    public void setSpanSizeLookup(BaseQuickAdapter.SpanSizeLookup spanSizeLookup) {
        super.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Positions at or beyond the data size get one span instead of indexing past the
                // list.
                if (position < getData().size() && getData().get(position).getItemType() == EVALUATION_LEAVINGMSG) {
                    return 2;
                }

                return 1;
            }
        });
    }

    private void setSelectContent(BaseViewHolder helper, EvaluationDetailBean.Data.QuestionsBean item) {
        Log.d("EvaluationDetailAdapter","height: "+helper.itemView.getHeight());
        // An early return leaves a recycled row showing whatever it last held.
        if (item == null || helper == null || item.getLabel()==null) {
            return;
        }
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        if (item.isSingleFlag()) {//单选
            // Zero-padded to two digits, so qindex 3 and label "Mood" give "03•Mood".
            tvTitle.setText(String.format("%02d",item.getQindex()) + "•" + item.getLabel());
        } else {//多选
            String itemTitle = String.format("%02d",item.getQindex()) + "•" + item.getLabel();
            String itemTitleRight = itemTitle + "  (多选)";
            SpannableStringBuilder s = new SpannableStringBuilder(itemTitleRight);
            ForegroundColorSpan itemTitleSpan = new ForegroundColorSpan(Utils.getColor(R.color.color_3A3A3A));//字体3A3A3A
            ForegroundColorSpan itemTitleRightSpan = new ForegroundColorSpan(Utils.getColor(R.color.color_999999));

            s.setSpan(itemTitleSpan, 0, itemTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(itemTitleRightSpan, itemTitle.length(), itemTitleRight.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tvTitle.setText(s);
        }

        LinearLayout llItem = helper.getView(R.id.ll_item);
        // The holder may be recycled, so option views from its previous item are removed before
        // new ones are added.
        llItem.removeAllViews();
        if(item.getOptionResponseList()!=null) {
            //只保留选中的选项
            for (Iterator<EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean> it = item.getOptionResponseList().iterator(); it.hasNext(); ) {
                EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean optionResponseListBean = it.next();
                // The same in-place filter as in the answer adapter applies here: a null selected
                // list empties the options, and unselected ones are removed from the bean's list.
                if (item.getSelectedValueList() == null) {
                    item.getOptionResponseList().clear();
                    break;
                }
                if (!item.getSelectedValueList().contains(optionResponseListBean.getValue())) {
                    it.remove();
                }

            }

            for (EvaluationDetailBean.Data.QuestionsBean.OptionResponseListBean optionResponseListBean : item.getOptionResponseList()) {
                // Each remaining option becomes a 26 dp multi-line label capped at 10 ems wide.
                TextView view = new TextView(mContext);
                view.setText(optionResponseListBean.getLable());
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                view.setMaxEms(10);
                view.setSingleLine(false);
                view.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
                view.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                llItem.addView(view);
            }


            // A spec of 0 is UNSPECIFIED with size 0, so these views report their natural,
            // unconstrained sizes. The row height is title + options + 80 dp. For example, 40 +
            // 120 + 160 px at density 2 gives 320.
            llItem.measure(0,0);
            tvTitle.measure(0,0);
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.height = tvTitle.getMeasuredHeight()+llItem.getMeasuredHeight()+ DensityUtil.dp2px(80);
            Log.d("EvaluationDetailAdapter","index: "+item.getQindex()+"height:"+llItem.getMeasuredHeight()+"width:"+llItem.getMeasuredWidth()+"itemview height: "+layoutParams.height);
            Log.d("EvaluationDetailAdapter","height: "+helper.itemView.getHeight());
            // UNSPECIFIED's mode bits are zero, so the OR leaves the plain height, 320 in the
            // example above.
            itemHeight = layoutParams.height | View.MeasureSpec.UNSPECIFIED;
        }

        int position = helper.getAdapterPosition();
        helper.getView(R.id.v_split).setVisibility(View.GONE);
        // The background alternates in pairs of adapter positions: 0 and 1 get the oval, 2 and 3
        // get the dot, 4 and 5 the oval again. Placeholder and message rows also count toward the
        // position.
        if (position / 2 % 2 == 0){
            ((ImageView)helper.getView(R.id.vv_bg)).setImageResource(R.drawable.ic_oval);
        }else{
            ((ImageView)helper.getView(R.id.vv_bg)).setImageResource(R.drawable.ic_dot);
        }


    }

    private void setLeavingmsgContent(BaseViewHolder helper, EvaluationDetailBean.Data.QuestionsBean item) {
        if (item == null || helper == null) {
            return;
        }
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(String.format("%02d",item.getQindex()) + '•' + item.getLabel());


        HandWritingView handWritingView = helper.getView(R.id.hand_writing_leavingmsg);
        // The pad width is the screen width minus 256 dp, and its height is width / 3.2, the same
        // proportions as in the answer adapter.
        int screenWidth = ScreenUtil.getScreenWidth(Utils.getContext()) - DensityUtil.dp2px(256);
        ViewGroup.LayoutParams layoutParams = handWritingView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth / 3.2);
        handWritingView.setLayoutParams(layoutParams);
        handWritingView.setPenColor(Utils.getColor(R.color.color_006FFF));

        ImageView ivWrite = helper.getView(R.id.iv_write);
        ImageView ivEraser = helper.getView(R.id.iv_eraser);
        ivWrite.setVisibility(View.GONE);
        ivEraser.setVisibility(View.GONE);
        // Remember which question this view shows, so a late download for a recycled holder is dropped.
        handWritingView.setTag(R.id.hand_writing_leavingmsg, item);
        handWritingView.clear(); // a recycled pad drops the strokes of the question it showed before
        FileDownLoadUtils.downLoadFile(item.getContent(),
                FileDownLoadUtils.TYPE_TXT,
                new FileDownLoadUtils.LoadFileCallBack() {
                    @Override
                    public void loadFileSuccess(String s, String s1) {
                        // Drops a download result when the pad has been rebound to a different
                        // question object.
                        if (handWritingView.getTag(R.id.hand_writing_leavingmsg) != item) {
                            return;
                        }

                        RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(handWritingView,
                                s,
                                handWritingView.getWidth(),
                                handWritingView.getHeight());
                    }

                    @Override
                    public void loadFileFail(String s) {

                    }
                });

        // The pad only displays the restored strokes and takes no new input.
        handWritingView.setCanDraw(false);

        helper.itemView.measure(0,0);
        // Unlike the choice row, this value carries EXACTLY's mode bit (1 << 30). A measured 500
        // px is returned as 500 | 0x40000000, so callers get a packed MeasureSpec here.
        itemHeight = helper.itemView.getMeasuredHeight() | View.MeasureSpec.EXACTLY;

    }


    // 单选题数量为奇数时，在其后的留言题前插入空白项补齐
    public void setData(EvaluationDetailBean data) {
        // count restarts at each message question, and types other than 1 and 2 leave it
        // untouched. For types [1,1,1,2,1,2], count is 3 at i = 3 and 1 at i = 5, so both indexes
        // are recorded. An odd run of choice questions at the end of the list gets no placeholder.
        this.mEvaluationDetailBean = data;
        if (data.getData() != null) {
            List<EvaluationDetailBean.Data.QuestionsBean> questions = data.getData().getQuestions();
            List<Integer> emptyPosition = new ArrayList<>();

            int count=0;
            for (int i = 0; i < questions.size(); i++) {
                EvaluationDetailBean.Data.QuestionsBean questionsBean = questions.get(i);
                if (questionsBean.getType()==EVALUATION_SELECT){
                    count++;
                }else if (questionsBean.getType()==EVALUATION_LEAVINGMSG){
                    if (count%2!=0){
                        emptyPosition.add(i);
                    }
                    count=0;
                }
            }

            // Inserting from the highest index down keeps earlier recorded indexes valid.
            // Inserting at 5 and then at 3 turns the example into [1,1,1,E,2,1,E,2].
            for (int i = emptyPosition.size()-1; i >=0 ; i--) {
                EvaluationDetailBean.Data.QuestionsBean questionsBean = new EvaluationDetailBean.Data.QuestionsBean();
                questionsBean.setType(EVALUATION_EMPTY);
                questions.add(emptyPosition.get(i),questionsBean);
            }
            // This is the same list that was just modified, so the bean passed in now also holds
            // the placeholders.
            setNewData(data.getData().getQuestions());
        }
    }

}
