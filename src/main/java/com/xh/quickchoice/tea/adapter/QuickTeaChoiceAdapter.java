/*
 * Drives the teacher's quick-choice list, where question rows (item type 1) come before score
 * rows. The shared `mode` field is read by setChoice for each option: in mode 2 a tap toggles the
 * option, and the other modes only show highlights or pick percentages. stop, modifyAnswer,
 * cancelModify and resume move between these modes. modifyAnswer saves lastMode and the current
 * list so cancelModify can restore that list. Adding or removing a question, or publishing
 * rankings, broadcasts a socket message to all through sendMsg.
 */
package com.xh.quickchoice.tea.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.Utils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.bean.ScoreItem;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.bean.SubjectItem;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

public class QuickTeaChoiceAdapter extends QuickChoiceAdapter {
    private OnDataNumChangeListener onDataNumChangeListener;
    /** 之前的模式，用于取消修改答案的复原模式 */
    private int lastMode = 1;
    /** 临时存储答案结构，用于取消修改答案功能 */
    private List<MultiItemEntity> answerList;
    /** 临时存储题目数据，用于取消修改答案功能 */
    private List<MultiItemEntity> oldData;

    public void setOnUpdateNumListener (OnDataNumChangeListener onDataNumChangeListener){
        this.onDataNumChangeListener = onDataNumChangeListener;
    }


    /**
     * 刷新所有数据
     */
    public void refreshAll(RefreshInfo refreshInfo){
        saveBitContent();

        List<MultiItemEntity> newData = initSubjectData(refreshInfo.getTotalQuestionNum() + 1, refreshInfo.getQuestionNum());
        List<List<Integer>> optionSelectLists = refreshInfo.getOptionSelectLists();
        // Counts and progress are applied only when the server sent exactly one option list per
        // built row; otherwise the rows keep their defaults.
        if (optionSelectLists != null && optionSelectLists.size() == newData.size()){
            for (int i = 0; i < newData.size(); i++) {
                SubjectItem item = (SubjectItem) newData.get(i);
                List<Integer> list = optionSelectLists.get(i);
                // The ratio list is read with the same index, so it needs at least as many entries
                // as there are rows.
                item.setProgress(refreshInfo.getRatio().get(i));
                for (int j = 0; j < item.getChoiceItems().size(); j++) {
                    // Each option list must have at least as many entries as the question has
                    // choices, or get(j) throws.
                    item.getChoiceItems().get(j).setCount(list.get(j));
                }
            }
        }
        setNewData(newData);

        // Rankings are not rebuilt while answers are being edited (mode 2). The two-argument
        // setAnswer also broadcasts them.
        if (mode != 2 && !Utils.isListEmpty(refreshInfo.getScoreWithStudentsNames())){
            setAnswer(refreshInfo.getScoreWithStudentsNames(),refreshInfo.getRigntAnswer());
        }

        restoreBitContent();

    }

    /**
     * 设置选项内容
     */
    @Override
    protected void setChoice(String choice, TextView tvChoice, final SubjectItem.ChoiceItem item) {
        final boolean isCount = item.getCount() > 0;//选择确认出答案后是否有数据
        tvChoice.setBackgroundResource(0);//背景
        if (submitCount != 0){
            // For example, 3 picks out of 8 submissions gives 37.5, which rounds to 38 and is
            // shown as "38" with a smaller percent sign. When submitCount is 0, this method leaves
            // the text unset.
            int percent = Math.round(item.getCount() * 100f / submitCount);//转换成百分比
            tvChoice.setText(Html.fromHtml(percent + "<small><small>%</small></small>"));
        }

        // Clears any tap handler left on a recycled view from mode 2, so options are not clickable
        // in other modes.
        tvChoice.setOnClickListener(null);
        if (mode == 2) {
            if (item.isSelected()) {
                setTvGreen(tvChoice);
                tvChoice.setBackgroundResource(R.drawable.quick_choice_circle_bg);
            } else {
                setTvWhite(tvChoice);
            }
            tvChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    // Redraws the whole list so the green circle follows the new selection.
                    notifyDataSetChanged();
                }
            });

        } else if (mode == 3) {
            if (item.isSelected()) {
                setTvGreen(tvChoice);
            } else {
                setTvWhite(tvChoice);
            }

        } else if (mode == 4) {
            tvChoice.setText(choice);
            if (item.isSelected()) {
                setTvGreen(tvChoice);
            } else {
                tvChoice.setTextColor(0xff999999);
            }

        } else {
            // In any other mode, an option that was picked shows its percentage in white, and one
            // that was never picked shows its letter in grey.
            if (isCount){
                setTvWhite(tvChoice);
            } else {
                tvChoice.setTextColor(0xff999999);
                tvChoice.setText(choice);
            }
        }
    }


    /**
     * 停止做题，设置做题模式
     */
    public void stop()
    {
        setMode(2);

        List<MultiItemEntity> data = getData();
        for (MultiItemEntity datum : data) {
            if (datum.getItemType() == 1){
                SubjectItem item = (SubjectItem) datum;
                boolean isAnswer = false;
                // Preselects every option marked as the answer.
                for (int i = 0; i < item.getChoiceItems().size(); i++) {
                    if (item.getChoiceItems().get(i).isAnswer()){
                        item.getChoiceItems().get(i).setSelected(true);
                        isAnswer = true;
                    }
                }
                // With no marked answer, the most-picked option is selected instead. A tie keeps
                // the earlier option because the comparison is strict: counts 2, 5, 5 select the
                // second option. get(0) needs at least one choice.
                if (!isAnswer){
                    SubjectItem.ChoiceItem choiceSelected = item.getChoiceItems().get(0);
                    choiceSelected.setSelected(false);
                    for (int i = 1; i < item.getChoiceItems().size(); i++) {
                        SubjectItem.ChoiceItem choiceItem = item.getChoiceItems().get(i);
                        choiceItem.setSelected(false);
                        if (choiceItem.isAnswer() || choiceSelected.getCount() < choiceItem.getCount()){
                            choiceSelected = choiceItem;
                        }
                    }
                    choiceSelected.setSelected(true);
                }

            }
        }

        notifyDataSetChanged();
    }

    /**
     * 恢复做题状态
     */
    public void resume(){
        // lastMode starts at 1 and is only changed by modifyAnswer.
        setMode(lastMode);

        List<MultiItemEntity> data = getData();
        // The loop stops at the first non-question row, relying on all question rows coming before
        // the score rows.
        exit:
        for (MultiItemEntity datum : data) {
            if (datum.getItemType() == 1){
                SubjectItem item = (SubjectItem) datum;
                List<SubjectItem.ChoiceItem> choiceItems = item.getChoiceItems();
                for (int i = 0; i < choiceItems.size(); i++) {
                    SubjectItem.ChoiceItem choiceItem = choiceItems.get(i);
                    // Only marked answers stay selected, which drops the most-picked highlight
                    // that stop added.
                    if (!choiceItem.isAnswer()){
                        choiceItem.setSelected(false);
                    }
                }

            } else {
                break exit;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 修改答案的模式
     */
    public void modifyAnswer(){
        // Saves the current mode so resume can return to it.
        lastMode = mode;
        setMode(2);

        answerList = new ArrayList<MultiItemEntity>();
        exit:
        for (MultiItemEntity multiItemEntity : getData()) {
            if (multiItemEntity.getItemType() == 1){
                SubjectItem item = (SubjectItem) multiItemEntity;
                // Only question rows are cloned into the edit list, so score rows are not shown
                // while editing.
                answerList.add((SubjectItem) item.clone());
            } else {
                break exit;
            }
        }

        // cancelModify puts back this saved list, so it works only after modifyAnswer has filled
        // oldData.
        oldData = getData();
        setNewData(answerList);
    }

    /**
     * 取消修改答案
     */
    public void cancelModify(){
        setMode(3);
        setNewData(oldData);
    }

    /**
     * 设置排名格式，每行两个分数段，剩余百分比补到0分段
     */
    public void setAnswer(List<ScoreStuBean> score, long rightAnswer, boolean isSend){
        clearRankInfo();
        if (score != null && score.size() > 0){
            int stuNum = 0;

            ScoreItem scoreItem = null;
            int num;
            for (int i = 0; i < score.size(); i++) {
                ScoreStuBean item = score.get(i);
                // num is getPercent of the group's student count, and it is summed into stuNum to
                // find the remainder.
                num = getPercent(getStuNum(item));
                // Groups are packed two per row: an even index opens a new ScoreItem as its left
                // half, and an odd index fills the right half.
                if (i % 2 == 0){
                    scoreItem = new ScoreItem();
                    getData().add(scoreItem);
                    scoreItem.setStuNum(num);
                    scoreItem.setScore(item.getScore());
                } else{
                    scoreItem.setStuNum2(num);
                    scoreItem.setScore2(item.getScore());
                }
                stuNum += num;
            }
            // For example, scores 5, 3, 1 at 30% each give rows (5, 3) and (1, 0 at 10%), because
            // the last score is not 0 and there are three groups.
            int leftNum = 100 - stuNum;
            // If the lowest group already scores 0, it takes the remainder. An odd group count
            // means that group sits in the left half.
            if (score.get(score.size() - 1).getScore() == 0){//最后一个是0分，剩余百分比补到该项
                if (score.size() % 2 == 0){//补右边
                    scoreItem.setStuNum2(scoreItem.getStuNum2() + leftNum);
                } else {//补左边
                    scoreItem.setStuNum(scoreItem.getStuNum() + leftNum);
                }

            } else {

                // Otherwise a 0-score slot holding the remainder is appended. With an even count
                // it goes in a new row, and with an odd count it fills the right half of the last
                // row.
                if (score.size() % 2 == 0){//新增一行
                    scoreItem = new ScoreItem();
                    getData().add(scoreItem);
                    scoreItem.setScore(0);
                    scoreItem.setStuNum(leftNum);
                } else {//补右边
                    scoreItem.setScore2(0);
                    scoreItem.setStuNum2(leftNum);
                }
            }
        }
        notifyDataSetChanged();
        // Passing false rebuilds the rows without broadcasting them.
        if (isSend){
            sendMsg(90007, rightAnswer + "");
        }
    }

    /**
     * Uses getStudentNames and falls back to getNames. If both are null it returns 0.
     */
    private int getStuNum(ScoreStuBean item) {
        List<String> studentNames = item.getStudentNames();
        if (studentNames == null){
            studentNames = item.getNames();
        }
        if (studentNames != null){
            return studentNames.size();
        }
        return 0;
    }

    public void setAnswer(List<ScoreStuBean> score, long rightAnswer){
        setAnswer(score, rightAnswer, true);
    }


    /**
     * 增加题目
     */
    public void addSubject(){
        int index = getData().size();
        // The new index is the last row's index plus one, so the list must not be empty and its
        // last row must be a question.
        SubjectItem subjectItem = newSubject(((SubjectItem)getData().get(index - 1)).getIndex() + 1);
        addData(subjectItem);
        getRecyclerView().scrollToPosition(getData().size() - 1);
        if (onDataNumChangeListener != null) {
            onDataNumChangeListener.onChange(getData().size());
        }
        // Tells all students the index of the added question.
        sendMsg(90005, subjectItem.getIndex() + "");
    }

    /**
     * 移除题目
     */
    public void removeSubject(){
        // Nothing to remove, so no listener call or broadcast happens.
        if (getData().isEmpty()){
            return;
        }

        SubjectItem subjectItem = (SubjectItem) getData().get(getData().size() - 1);
        remove(getData().size() - 1);
        if (onDataNumChangeListener != null) {
            onDataNumChangeListener.onChange(getData().size());
        }
        // Tells all students the index of the removed question.
        sendMsg(90006, subjectItem.getIndex() + "");
    }

    /**
     * Wraps the text payload in a SocketMessage of the given type and sends it from the teacher to
     * everyone.
     */
    private void sendMsg(int action, String msg){
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateBDefault();
        socketMessage.setMessageType(action);
        socketMessage.setDataString(msg);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Returns {index of the first question row, number of question rows}. The first slot stays 0
     * if there are no questions.
     */
    public int[] getTopicCount() {
        int[] topicCount = new int[2];

        List<MultiItemEntity> data = getData();
        //取得多少道题
        int questionNum = 0;
        int startIndex = 0;
        for (MultiItemEntity datum : data) {
            if (datum.getItemType() == 1){
                SubjectItem subjectItem = (SubjectItem) datum;
                if (startIndex == 0){
                    startIndex = subjectItem.getIndex();
                }
                questionNum++;
            }
        }
        topicCount[0] = startIndex;
        topicCount[1] = questionNum;
        return  topicCount;
    }

    /**
     * Counts only question rows and skips score rows.
     */
    public int getQuickNum() {
        int quickNum = 0;
        for (MultiItemEntity datum : getData()) {
            if (datum.getItemType() == 1){
                quickNum++;
            }
        }
        return quickNum;
    }

    /**
     * Called with the total row count after a question is added or removed.
     */
    public interface OnDataNumChangeListener{
        void onChange(int num);
    }

}
