/*
 * Shows a grid of four-option (A–D) questions, then optional score and name rows, and maps the
 * current selections to and from a long answer value. Choice rows must stay first in the data.
 * getSubjectItems, getBitContent and setSelectInfo all stop at the first non-choice row.
 * addRankInfo appends score and name rows after the choice rows, and clearRankInfo drops
 * everything from the first score row onward. saveBitContent and restoreBitContent pass that long
 * value through a private field, so the UI can be put back into an earlier state. Subclasses
 * supply setChoice, which styles each option cell.
 */
package com.xh.quickchoice.common.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.bean.NameItem;
import com.xh.quickchoice.common.bean.ScoreItem;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.bean.SubjectItem;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class  QuickChoiceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_CHOICE = 1;
    public static final int TYPE_SCORE = 2;
    public static final int TYPE_NAME = 3;

    public static final int MODE_EDIT = 1;
    public static final int MODE_SELECT = 2;
    public static final int MODE_RESULT = 3;
    public static final int MODE_AUTO = 4;

    protected int mode = MODE_EDIT;
    /**
     * Total number of students, read from the first class entry; it stays 0 when there is no class
     * list, which makes getPercent return 0.
     */
    protected int stuCount = 0; //总人数
    /**
     * Rewritten on each choice-row bind as the sum of that row's option counts, just before
     * setChoice runs for the row.
     */
    protected int submitCount = 0; //答题数
    protected boolean isTeacher;

    /**
     * Set by getBitContent: true only when every choice row has at least one option selected.
     */
    public boolean hasAnswer = false;

    public QuickChoiceAdapter() {
        super(null);
        addItemType(TYPE_CHOICE, R.layout.quick_choice_item);
        addItemType(TYPE_NAME, R.layout.quick_choice_name_item);
        // The score-row layout depends on the client role, so the role is read before TYPE_SCORE
        // is registered.
        isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        if (isTeacher) {
            addItemType(TYPE_SCORE, R.layout.quick_choice_score_item);
        }else {
            addItemType(TYPE_SCORE, R.layout.quick_choice_score_item_stu);
        }

        List<ClassRoomShowBean> classRoomShowList = DivisionClassManager.getInstance().getClassList();
        if (classRoomShowList != null && classRoomShowList.size() > 0) {
            stuCount = classRoomShowList.get(0).getTotalNum();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_CHOICE:
                fillChoiceItem(helper, item);
                break;
            case TYPE_SCORE:
                fillScoreItem(helper, item);
                break;
            case TYPE_NAME:
                fillNameItem(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Builds count new choice rows indexed pos, pos+1, and so on, each with exactly four options,
     * which the get(0)..get(3) calls in fillChoiceItem rely on.
     */
    public List<MultiItemEntity> initSubjectData(int pos, int count) {
        List<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SubjectItem item = new SubjectItem();
            item.setIndex(i + pos);
            List<SubjectItem.ChoiceItem> choiceItems = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                choiceItems.add(new SubjectItem.ChoiceItem());
            }
            item.setChoiceItems(choiceItems);
            res.add(item);
        }
        return res;
    }

    protected SubjectItem newSubject(int pos) {
        SubjectItem item = new SubjectItem();
        item.setIndex(pos);
        List<SubjectItem.ChoiceItem> choiceItems = new ArrayList<>();
        for (int j = 0; j < 4; j++) {
            choiceItems.add(new SubjectItem.ChoiceItem());
        }
        item.setChoiceItems(choiceItems);
        return item;
    }

    public List<SubjectItem> getSubjectItems() {
        List<SubjectItem> res = new ArrayList<>();
        // Returns the leading run of choice rows only; it stops at the first score or name row.
        for(MultiItemEntity item:getData()) {
            if (item.getItemType() != TYPE_CHOICE) {
                break;
            }
            res.add((SubjectItem) item);
        }
        return res;
    }

    /**
     * Appends one score row and then the names three per row. For example, five names give one row
     * holding names 0–2 and a second row holding names 3–4 with its third slot unset. studentNames
     * is used first and names is the fallback; if both are null, only the score row is added.
     */
    protected void addRankInfo(ScoreStuBean info) {
        ScoreItem scoreItem = new ScoreItem();
        scoreItem.setScore(info.getScore());
        getData().add(scoreItem);
        List<String> names = info.getStudentNames();
        if (names == null) {
            names = info.getNames();
        }
        if (names == null) {
            return;
        }
        NameItem nameItem = null;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            int col = i % 3;
            if (col == 0) {
                nameItem = new NameItem();
                nameItem.setName1(name);
                getData().add(nameItem);
            } else if (col == 1) {
                nameItem.setName2(name);
            } else {
                nameItem.setName3(name);
            }
        }
    }

    /**
     * Every choice row needs at least one selected option; a list with no choice rows counts as
     * all selected.
     */
    public boolean isAllSelected() {
        for (SubjectItem subject: getSubjectItems()) {
            boolean flag = false;
            for (SubjectItem.ChoiceItem choiceItem : subject.getChoiceItems()) {
                flag |= choiceItem.isSelected();
            }
            if (!flag) {
                return false;
            }
        }
        return true;
    }

    private long bitContent;
    /**
     * Stores the current selections so that restoreBitContent can reapply them later.
     */
    public void saveBitContent() {
        bitContent = getBitContent();
        LogUtils.e("cb", "答案是：" + bitContent);
    }

    /**
     * 恢复之前保存的bitcontent，使界面恢复之前的状态
     */
    public void restoreBitContent() {
        // After restoring, the field is reset to 0. A second restore then does nothing, because
        // setSelectInfo ignores a value of 0.
        setSelectInfo(bitContent);
        bitContent = 0;
    }

    /**
     * Removes the first score row and every row after it, which takes out all rank rows, including
     * the name rows that follow each score.
     */
    protected void clearRankInfo() {
        int start = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getItemType() == TYPE_SCORE) {
                start = i;
                break;
            }
        }

        // A start of -1 means no score row was found, so nothing is removed.
        if (start != -1) {
            int count = getData().size();
            for (int i = start; i < count; i++) {
                getData().remove(start);
            }
        }
    }

    /**
     * Walks the leading choice rows and collects the selected letters per row as a comma list,
     * trimmed of its leading comma. For example, B and D selected gives ",B,D", then "B,D", then
     * {"B","D"}, which goes to put(i, arr). A row with nothing selected goes to put(i). The data
     * index i matches the question position because choice rows come first.
     */
    public long getBitContent() {
        char[] aws = new char[]{'A', 'B', 'C', 'D'};
        StringBuilder sb;

        SelectorAnswerBitContent bc = new SelectorAnswerBitContent(getSubjectItems().size());
        SubjectItem subjectItem;
        int isSelected = 0;
        for (int i = 0;i < getData().size();i++) {
            if (getData().get(i).getItemType() != TYPE_CHOICE) {
                break;
            }
            subjectItem = (SubjectItem) getData().get(i);
            sb = new StringBuilder();
            for(int j = 0;j < subjectItem.getChoiceItems().size();j++) {
                if (subjectItem.getChoiceItems().get(j).isSelected()) {
                    sb.append(",");
                    sb.append(aws[j]);
                }
            }
            if (sb.length() == 0) {
                bc.put(i);
            } else {
                isSelected++;
                String[] arr = sb.toString().substring(1).split(",");
                bc.put(i,arr);
            }
        }
        // Counts only rows with at least one selection, so a single blank row makes hasAnswer
        // false.
        hasAnswer = isSelected == getSubjectItems().size();
        return bc.getContent();
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    private void fillNameItem(BaseViewHolder helper, MultiItemEntity item) {
        TextView tvName1 = helper.getView(R.id.tvName1);
        TextView tvName2 = helper.getView(R.id.tvName2);
        TextView tvName3 = helper.getView(R.id.tvName3);
        NameItem nameItem = (NameItem) item;
        tvName1.setText(nameItem.getName1());
        tvName2.setText(nameItem.getName2());
        tvName3.setText(nameItem.getName3());
    }

    /**
     * A second score column is shown only when score2 is above -1. Otherwise both of its fields
     * are set to null, so a reused view does not keep the previous row's text.
     */
    protected void fillScoreItem(BaseViewHolder helper, MultiItemEntity item) {
        TextView tvScore = helper.getView(R.id.tvScore);
        TextView tvScorePercent = helper.getView(R.id.tvPercent);
        TextView tvScore2 = helper.getView(R.id.tvScore2);
        TextView tvScorePercent2 = helper.getView(R.id.tvPercent2);
        ScoreItem scoreItem = (ScoreItem) item;

        tvScore.setText(scoreItem.getScore()+"分");
        tvScorePercent.setText(scoreItem.getStuNum() + "%");

        if (scoreItem.getScore2() > -1) {
            tvScore2.setText(scoreItem.getScore2()+"分");
            tvScorePercent2.setText(scoreItem.getStuNum2() + "%");
        } else {
            tvScore2.setText(null);
            tvScorePercent2.setText(null);
        }

    }

    /**
     * Rounds count out of stuCount to a whole percent, and raises a non-zero result that rounds to
     * 0 up to 1. For example, 2 of 3 gives 67, and 1 of 300 gives 0.33, which rounds to 0 and is
     * shown as 1.
     */
    protected int getPercent(int count) {
        if (count == 0 || stuCount == 0) {
            return 0;
        }
        int percent = Math.round(count * 100.0f / stuCount);
        if (percent == 0) {
            percent = 1;
        }
        return percent;
    }

    protected void fillChoiceItem(BaseViewHolder helper, MultiItemEntity item) {
        TextView tvIndex = helper.getView(R.id.tvIndex);
        TextView tvA = helper.getView(R.id.tvA);
        TextView tvB = helper.getView(R.id.tvB);
        TextView tvC = helper.getView(R.id.tvC);
        TextView tvD = helper.getView(R.id.tvD);
        CircleProgressBar circleProrBar = helper.getView(R.id.circleProrBar);
        SubjectItem subjectItem = (SubjectItem) item;
        tvIndex.setText(subjectItem.getIndex()+"");

        if (isTeacher) {
            // With a maximum of 1000, a progress fraction of 0.25 becomes 250. A fraction below
            // 0.001 truncates to 0, and the ring is then hidden as if there were no progress.
            circleProrBar.setMax(1000);
            int progress = (int)(subjectItem.getProgress() * circleProrBar.getMax());

            boolean showProgress = false;
            if (progress > 0) {
                showProgress = true;
            }
            if (showProgress) {
                tvIndex.setTextColor(0xff666666);
                circleProrBar.setVisibility(View.VISIBLE);
                circleProrBar.setProgress(progress);
            } else {
                tvIndex.setTextColor(0xffcccccc);
                circleProrBar.setVisibility(View.GONE);
            }
        } else {
            tvIndex.setTextColor(0xffcccccc);
            circleProrBar.setVisibility(View.GONE);
        }

        submitCount = 0;
        for (int i = 0; i < subjectItem.getChoiceItems().size(); i++) {
            submitCount += subjectItem.getChoiceItems().get(i).getCount();
        }
        // Assumes each choice row has at least four options, as initSubjectData and newSubject
        // create.
        setChoice("A", tvA, subjectItem.getChoiceItems().get(0));
        setChoice("B", tvB, subjectItem.getChoiceItems().get(1));
        setChoice("C", tvC, subjectItem.getChoiceItems().get(2));
        setChoice("D", tvD, subjectItem.getChoiceItems().get(3));

    }

    protected abstract void setChoice(String choice, TextView tv, SubjectItem.ChoiceItem choiceItem);

    public void setSelectInfo(long bit_content) {
        setSelectInfo(bit_content, false);
    }

    /**
     * Ignores a value of 0 and any answer list whose length differs from the number of choice
     * rows. For each row, it clears all selections and then selects the listed option indexes.
     * When isResult is true, it also marks those options as answers, but it does not clear answer
     * marks set earlier.
     */
    public void setSelectInfo(long bit_content, boolean isResult) {
        if (bit_content == 0) {
            return;
        }
        List<List<Integer>> selectInfo = SelectorAnswerBitContent.getAnswerList(bit_content);
        List<SubjectItem> subjectItems = getSubjectItems();
        if (selectInfo.size() != subjectItems.size()) {
            return;
        }
        for (int i = 0; i < subjectItems.size(); i++) {
            for (int j = 0; j < subjectItems.get(i).getChoiceItems().size(); j++) {
                subjectItems.get(i).getChoiceItems().get(j).setSelected(false);
            }
            for (int j = 0; j < selectInfo.get(i).size(); j++) {
                subjectItems.get(i).getChoiceItems().get(selectInfo.get(i).get(j)).setSelected(true);
                if (isResult) {
                    subjectItems.get(i).getChoiceItems().get(selectInfo.get(i).get(j)).setAnswer(true);
                }
            }
        }

        notifyDataSetChanged();
    }


    protected void setTvWhite(TextView tv) {
        tv.setTextColor(0xffffffff);
    }

    protected void setTvGray(TextView tv) {
        tv.setTextColor(0x88aaaaaa);
    }

    protected void setTvGreen(TextView tv) {
        tv.setTextColor(0xff66c23a);
    }

}
