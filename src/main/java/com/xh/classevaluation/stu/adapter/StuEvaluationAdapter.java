/*
 * Binds a student evaluation form to a RecyclerView: select questions with a nested option list,
 * handwritten message questions, and a trailing submit button. setTemplate must be called first.
 * It stores the detail bean, re-checks options from a map of saved selections, appends the submit
 * item and loads the question list. Answers live in the question beans themselves, as option
 * checked flags and as the strokes string saved when a pen lifts. From these, getEvaluation builds
 * the submit payload and getSelectAnswers exports the selections in the same map shape that
 * setTemplate accepts.
 */
package com.xh.classevaluation.stu.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.classevaluation.R;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StuEvaluationAdapter extends BaseMultiItemQuickAdapter<EvaluationDetailBean.Data.QuestionsBean, BaseViewHolder> {

    /**
     * View type of the appended submit row, alongside 1 for select questions and 2 for message
     * questions.
     */
    public  static  final int EVALUATION_SUBMIT = 3;

    /**
     * Set by setTemplate; getEvaluation reads the evaluation id from it, so setTemplate must run
     * first.
     */
    EvaluationDetailBean mEvaluationDetailBean;

    public StuEvaluationAdapter() {
        super(null);
        // 1：选择题，2：留言题
        addItemType(1, R.layout.adapter_evaluation_select);
        addItemType(2, R.layout.adapter_evaluation_leavingmsg);
        addItemType(EVALUATION_SUBMIT, R.layout.adapter_evaluation_submit);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluationDetailBean.Data.QuestionsBean item) {

        // Dispatches on the view type registered in the constructor. The submit row only forwards
        // clicks on its commit button to the adapter's child-click listener.
        switch (helper.getItemViewType()) {
            case 1:
                setSelectContent(helper,item);
                break;
            case 2:
                setLeavingmsgContent( helper,item);
                break;
            case EVALUATION_SUBMIT:
                helper.addOnClickListener(R.id.tv_commit);
                break;
            default:
                break;
        }
    }

    private void setSelectContent( BaseViewHolder helper, EvaluationDetailBean.Data.QuestionsBean item){
    if (( item == null) || (helper == null)) return;
        TextView tvTitle = helper.getView(R.id.tv_title);
        // Multi-select titles get a grey suffix. For qindex 3 and label A the text is 3.A  (多选),
        // with the first 3 characters in the dark colour and the rest in the lighter one.
        if (item.isSingleFlag()) {
             tvTitle.setText(item.getQindex()+"."+item.getLabel());
        } else {
            String title = item.getQindex()+"."+item.getLabel();
             String multiTitle =    title + "  (多选)";
            SpannableStringBuilder span = new SpannableStringBuilder(multiTitle);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Utils.getColor(R.color.color_3A3A3A));
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Utils.getColor(R.color.color_999999));
            span.setSpan(colorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(colorSpan1, title.length(), multiTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitle.setText(span);
        }

        RecyclerView rcContent = helper.getView(R.id.rc_content);
        // A new option adapter is bound on every bind. The options' checked flags stay in the
        // beans, which getEvaluation reads later.
        StuEvaluationOptionAdapter adapter = new StuEvaluationOptionAdapter( item.getOptionResponseList(), item.isSingleFlag(),false);

        LinearLayoutManager manager = new LinearLayoutManager(Utils.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rcContent.setLayoutManager(manager);
        adapter.bindToRecyclerView(rcContent);
    }

    private  void setLeavingmsgContent(BaseViewHolder helper, EvaluationDetailBean.Data.QuestionsBean item) {
        if (( item == null) || (helper == null)) return;

        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getQindex()+"."+item.getLabel());
        HandWritingView handWritingView = helper.getView(R.id.hand_writing_leavingmsg);
        // Pad height is the screen width less 256 dp, divided by 3.2. For example, a 1920 px
        // screen where 256 dp is 512 px gives (1920 - 512) / 3.2 = 440 px.
        int height =(int)(((float)((ScreenUtil.getScreenWidth( Utils.getContext())-DensityUtil.dp2px(256f))))/3.2d);
        ViewGroup.LayoutParams layoutParams = handWritingView.getLayoutParams();
        layoutParams.height = height;
        handWritingView.setLayoutParams(layoutParams);
        ImageView  iwWrite = helper.getView(R.id.iv_write);
        ImageView  ivEraser = helper.getView(R.id.iv_eraser);
        // 动作类型：0 书写，1 橡皮擦
        iwWrite.setOnClickListener((v) -> {
            // Switching happens only when the pad is not already writing, so the icons change only
            // on a real mode change; the eraser button mirrors this for mode 1.
            boolean toWriting = (handWritingView.getActionType() != 0);
            if (toWriting) {
                handWritingView.setToWriting();
                iwWrite.setImageResource(R.drawable.icon_write_select);
                ivEraser.setImageResource(com.xh.classevaluation.R.drawable.icon_eraser);
            }
        });
        ivEraser.setOnClickListener((v) -> {
            boolean toErasing = (handWritingView.getActionType() != 1);
            if (toErasing) {
                handWritingView.setToRubber();

                iwWrite.setImageResource(com.xh.classevaluation.R.drawable.icon_write);
                ivEraser.setImageResource(R.drawable.icon_eraser_select);
            }
        });
        handWritingView.setPenColor(Utils.getColor(R.color.color_006FFF));
        // A recycled pad shows this question's strokes, not those of the question it showed before.
        handWritingView.setStrokes(item.getStrokes());
        TextView tv_hint = helper.getView(R.id.tv_hint);
        // The hint shows only while the pad holds no strokes.
        if (TextUtils.isEmpty(handWritingView.getStrokes())){
            tv_hint.setVisibility(View.VISIBLE);
        }else {
            tv_hint.setVisibility(View.GONE);
        }
        handWritingView.setMotionEventCallback(event -> {
            if (handWritingView == null || tv_hint == null) return ;
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//抬起时判断是否有变化，如果有变化则保存记录
                // Strokes are copied into the item only when the finished gesture changed them.
                // The saved value is what getEvaluation submits and what setStrokes restores on
                // the next bind.
                if (handWritingView.isStrokeChange()){
                    item.setStrokes(handWritingView.getStrokes());
                    tv_hint.setVisibility(TextUtils.isEmpty(item.getStrokes()) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Shows a toast and returns null at the first required question left empty, in list order.
     * Otherwise returns a bean with one answer per select or message question. The submit row has
     * type 3 and falls to default, so it adds nothing.
     */
    public EvaluationSubmitBean getEvaluation(){
        EvaluationSubmitBean commitBean = new EvaluationSubmitBean();
        List<EvaluationSubmitBean.EvaluateAnswer> list = new ArrayList<>();
        commitBean.setClassroomEvaluateId(mEvaluationDetailBean.getData().getClassroomEvaluateId());
        for (int i = 0; i < getItemCount(); i++) {
            EvaluationDetailBean.Data.QuestionsBean questionsBean = getData().get(i);
            EvaluationSubmitBean.EvaluateAnswer evaluate = new EvaluationSubmitBean.EvaluateAnswer();
            switch (questionsBean.getType()) {
                case 1:
                    List<String> answer = new ArrayList<>();
                    for (int j = 0; j < questionsBean.getOptionResponseList().size(); j++) {
                        if (questionsBean.getOptionResponseList().get(j).isChecked()) {
                            // A select answer lists the value strings of the checked options, in
                            // option order.
                            answer.add(questionsBean.getOptionResponseList().get(j).getValue());
                        }
                    }
                    evaluate.setQindex(questionsBean.getQindex());
                    evaluate.setQid(questionsBean.getQid());
                    evaluate.setQsort(questionsBean.getQsort());
                    evaluate.setAnswerList(answer);
                    evaluate.setType(1);
                     list.add(evaluate);
                    //必答题
                    if (answer.size()==0 && questionsBean.isRequired()){
                        ToastUtils.showLong("第"+questionsBean.getQindex()+"题"+"为必答题");
                        return null;
                    }
                    break;
                case 2:
                    evaluate.setQindex(questionsBean.getQindex());
                    evaluate.setQid(questionsBean.getQid());
                    evaluate.setQsort(questionsBean.getQsort());
                    evaluate.setContent(questionsBean.getStrokes());
                    evaluate.setType(2);
                    list.add(evaluate);
                    if (TextUtils.isEmpty(questionsBean.getStrokes()) && questionsBean.isRequired()){
                        ToastUtils.showLong("留言题为必答题");
                        return null;
                    }
                    break;
                    default:
                        break;
            }
        }
        commitBean.setList(list);
        return  commitBean;
    }

    /**
     * Maps each select question's qindex to the positions of its checked options; for example,
     * options 0 and 2 checked on question 4 give 4 -> [0, 2]. Questions with no checks still get
     * an empty list, and a repeated qindex keeps the later entry. setTemplate takes this map shape
     * to restore selections.
     */
    public Map<Integer, List<Integer>> getSelectAnswers ( ) {
        Map<Integer, List<Integer>> selectMap = new HashMap<>();
        for (int i = 0; i < getItemCount(); i++) {
            EvaluationDetailBean.Data.QuestionsBean questionsBean = getData().get(i);
            List<Integer> answer = new ArrayList<>();
            switch (questionsBean.getType()) {
                case 1:
                    for (int j = 0; j < questionsBean.getOptionResponseList().size(); j++) {
                        if (questionsBean.getOptionResponseList().get(j).isChecked()) {
                            answer.add(j);
                        }
                    }
                    selectMap.put(questionsBean.getQindex(),answer);
                    break;
                    default:
                        break;

            }
        }
        return  selectMap;
    }

    public boolean canSubmit(){
        // Always allows submission; required answers are checked in getEvaluation instead.
        return  true;
    }
    public void setTemplate(EvaluationDetailBean evaluationDetailBean, Map<Integer,List<Integer>> selectMap) {
        mEvaluationDetailBean = evaluationDetailBean;
        // The bean is stored even when it or its data is null, and in that case nothing is loaded.
        if (mEvaluationDetailBean == null || mEvaluationDetailBean.getData()==null) return;
        List<EvaluationDetailBean.Data.QuestionsBean> dataList = mEvaluationDetailBean.getData().getQuestions();
        // Restoring is skipped when the map or the question list is empty.
        if ((selectMap !=null && selectMap.keySet().size() > 0) &&  (dataList != null && dataList.size()>0)) {
            for ( EvaluationDetailBean.Data.QuestionsBean questionsBean : dataList) {
                List<Integer> indexList = selectMap.get(questionsBean.getQindex());
                if ((indexList == null || indexList.size()<=0)) continue;
                for (Integer index : indexList) {
                    // Positions at or past the end of the option list are ignored.
                    if (questionsBean != null && questionsBean.getOptionResponseList() != null &&
                            (questionsBean.getOptionResponseList().size() > index)) {
                        questionsBean.getOptionResponseList().get(index).setChecked(true);
                    }

                }

            }
        }

        // 末尾追加提交按钮
            EvaluationDetailBean.Data.QuestionsBean submit = new EvaluationDetailBean.Data.QuestionsBean();
            // The submit row is added to the bean's own question list, the same list handed to
            // setNewData, so it shows as the last row.
            submit.setType(EVALUATION_SUBMIT);
            mEvaluationDetailBean.getData().getQuestions().add(submit);
            setNewData(dataList);


    }


}
