/*
 * Shows a list that mixes status header rows with student answer rows, picks a layout for each row
 * from the item's class, and tracks one selected student. The selection is stored as a student id
 * plus a classroom id and a task id. getCurrentStuInfo, getCurrentSelectIndex and row highlighting
 * all match rows against that selection, so the same id in another classroom does not count as
 * selected. Clicks go through performClickStu, where the callback can veto the change before the
 * highlight moves and the new student is reported. The submitted header shows what share of the
 * class has submitted, using the first class's total or, without one, the number of student rows.
 */
package com.xh.pdf.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.util.Utils;
import com.xh.pdf.bean.CloudBeanStuStatusLabelBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.utils.TextUtil;

import java.util.List;

/**
 * 答题结果列表
 */
public class CloudBeanStudentListAdapter extends BaseQuickAdapter<Object, CloudBeanStudentListAdapter.StuViewHolder> {
    /**
     * View types returned by getDefItemViewType; TYPE_STU_INFO uses the default layout given to
     * super, and the two label types are inflated in onCreateDefViewHolder.
     */
    private static final int TYPE_STATUS_LABEL = 1;
    private static final int TYPE_STATUS_EMPTY_LABEL = 2;
    private static final int TYPE_STU_INFO = 3;
    /**
     * -1 means no student is selected; ids are compared to it directly, so a row whose id is -1
     * would match it.
     */
    private int selectStuId = -1;

    /**
     * When this is null or empty, sameClassRoom accepts any classroom and the selection depends on
     * the id alone.
     */
    private String selectStuClassRoomId;
    /**
     * Set together with the selection; resetSelectStuId leaves it unchanged, so it keeps the last
     * selected task id.
     */
    private String selectStuTaskId;

    public int getSelectStuId() {
        return selectStuId;
    }

    public String getSelectStuTaskId() {
        return selectStuTaskId;
    }

    /**
     * Returns null when nothing is selected or when the selected student is no longer in the data.
     */
    public CloudBeanAnswerBean getCurrentStuInfo() {
        return getStuInfoById(selectStuId);
    }

    /**
     * Scans every row; a row must match stuId and also the current selection (id and classroom),
     * so this only ever finds the selected student.
     */
    private CloudBeanAnswerBean getStuInfoById(int stuId) {
        for (Object input : getData()) {
            if (input instanceof CloudBeanAnswerBean && ((CloudBeanAnswerBean) input).getStuId() == stuId && sameSelectStu((CloudBeanAnswerBean) input)) {
                return (CloudBeanAnswerBean) input;
            }
        }
        return null;
    }

    /**
     * The index is into getData(), which also holds status label rows, so labels are counted;
     * returns -1 when no row matches.
     */
    public int getCurrentSelectIndex() {
        for (int i = 0; i < getData().size(); i++) {
            Object input = getData().get(i);
            if (input instanceof CloudBeanAnswerBean && sameSelectStu((CloudBeanAnswerBean) input)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Passing null clears the selection rather than storing part of one.
     */
    private void setCurrentStuInfo(CloudBeanAnswerBean currentStuInfo) {
        if (currentStuInfo != null) {
            selectStuId = currentStuInfo.getStuId();
            selectStuTaskId = currentStuInfo.getTaskId();
            selectStuClassRoomId = currentStuInfo.getClassroomId();
        } else {
            resetSelectStuId();
        }
    }

    private void resetSelectStuId() {
        selectStuId = -1;
        selectStuClassRoomId = null;
    }

    /**
     * Empties the backing list and the selection without notifying the view.
     */
    public void clear() {
        getData().clear();
        resetSelectStuId();
    }

    private boolean sameSelectStu(CloudBeanAnswerBean info) {
        return info.getStuId() == selectStuId && sameClassRoom(info);
    }

    private boolean sameClassRoom(CloudBeanAnswerBean info) {
        return TextUtil.isEmpty(selectStuClassRoomId) || selectStuClassRoomId.equals(info.getClassroomId());
    }

    /**
     * Resets the selection and refreshes only the first highlighted row; if no row matches, the
     * stored selection is left as it is.
     */
    public void clearSelect() {
        for (int i = 0; i < getData().size(); i++) {
            Object input = getData().get(i);
            if (input instanceof CloudBeanAnswerBean && sameSelectStu((CloudBeanAnswerBean) input)) {
                resetSelectStuId();
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Class size comes from the first class in DivisionClassManager; with no classes stuCount
     * stays -1 and the percentage falls back to listedStudents.
     */
    public CloudBeanStudentListAdapter() {
        super(R.layout.item_cloud_bean_student);
        List<ClassRoomShowBean> groupRoomBeanList = DivisionClassManager.getInstance().getClassList();
        if (groupRoomBeanList != null && groupRoomBeanList.size() > 0) {
            stuCount = groupRoomBeanList.get(0).getTotalNum();
        }
    }

    /**
     * Only the two label layouts are inflated here; student rows fall through to super with the
     * layout passed in the constructor.
     */
    @Override
    protected StuViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        StuViewHolder helper;
        switch (viewType) {
            case TYPE_STATUS_LABEL:
                View statusV = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cloud_bean_student_status_label, parent, false);
                helper = new StuViewHolder(statusV);
                break;
            case TYPE_STATUS_EMPTY_LABEL:
                View statusEmptyV = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cloud_bean_student_status_label_empty, parent, false);
                helper = new StuViewHolder(statusEmptyV);
                break;
            default:
                helper = super.onCreateDefViewHolder(parent, viewType);
                break;
        }
        return helper;
    }

    /**
     * Field initializers run before the constructor body, so this -1 is assigned first and then
     * possibly replaced there.
     */
    private int stuCount = -1;

    @Override
    protected void convert(StuViewHolder helper, Object item) {
        // viewType holds the adapter position, which is then used both to get the view type and to
        // fetch the item.
        int viewType = helper.getAdapterPosition();
        if (getItemViewType(viewType) == TYPE_STATUS_LABEL) {
            CloudBeanStuStatusLabelBean statusLabelBean = (CloudBeanStuStatusLabelBean) getItem(viewType);
            helper.setText(R.id.tv_status_label, statusLabelBean.getStatus());
            Typeface sansBoldTypefaceStatusLabel = FontProvider.getTypeface(FontType.SANS_BOLD);
            helper.setTypeface(R.id.tv_status_label, sansBoldTypefaceStatusLabel);
            // Only the "已交" label shows a percentage; every other label clears the count text,
            // because the holder may be reused from a submitted label.
            if ("已交".equals(statusLabelBean.getStatus())) {
                int size = statusLabelBean.getStuInfoBeanList().size();
                // For example, 12 submitted out of stuCount 40 gives 30%.
                // without a class list (stuCount -1) the students listed here are the class
                int total = stuCount > 0 ? stuCount : listedStudents();
                // Rounded to the nearest whole percent: 1 of 3 students gives 33.33, shown as 33%.
                // A zero total shows 0% instead of dividing by zero.
                int percentNum = total > 0 ? Math.round(100f * size / total) : 0;
                String text = percentNum + "%";
                helper.setText(R.id.tv_stu_count, text);
                Typeface sansBoldTypefaceStuInfo = FontProvider.getTypeface(FontType.DIN_BOLD);
                helper.setTypeface(R.id.tv_stu_count, sansBoldTypefaceStuInfo);
            } else {
                helper.setText(R.id.tv_stu_count, "");
            }
        } else if (getItemViewType(viewType) == TYPE_STU_INFO) {
            CloudBeanAnswerBean itemBean = (CloudBeanAnswerBean) getItem(viewType);
            //教师平台加上题卡分数
            float answerCardScore = itemBean.getAnswerCardMark();
            // A negative finalScore counts as 0, so the shown score is never below the answer card
            // mark.
            float finalScore = itemBean.getFinalScore() < 0 ? 0.0f : itemBean.getFinalScore();
            float score = answerCardScore + finalScore;
            String formatScore;
            // Whole numbers print without decimals, so 7.0 shows as 7; values such as 7.25 go
            // through Utils.getFloatWidth2Point.
            if (Math.ceil(score) == Math.floor(score)) {
                formatScore = String.valueOf((int) (score));
            } else {
                formatScore = String.valueOf(Utils.getFloatWidth2Point(score));
            }
            boolean isScoreStatus = false;
            // Only the first answer's scoreStatus decides whether the score is shown; an empty
            // answer list keeps it hidden.
            if (!itemBean.getAnswers().isEmpty()) {
                AnswersBean answersBean = itemBean.getAnswers().get(0);
                isScoreStatus = answersBean.isScoreStatus();
            }

            boolean isSel = sameSelectStu(itemBean);

            TextView stuNameV = helper.getView(R.id.tv_stu_name);
            ImageView markV = helper.getView(R.id.iv_stu_mark);
            View correctV = helper.getView(R.id.iv_correct);
            TextView scoreV = helper.getView(R.id.tv_score);
            Typeface dinBoldTypefaceStuInfo = FontProvider.getTypeface(FontType.DIN_BOLD);
            scoreV.setTypeface(dinBoldTypefaceStuInfo);

            stuNameV.setText(itemBean.getStuName());
            // The score and correct views are hidden at the start of every bind so a recycled
            // holder does not show the previous student's state; statuses outside 2 to 5 leave
            // them hidden.
            scoreV.setVisibility(View.INVISIBLE);
            correctV.setVisibility(View.INVISIBLE);
            // The mark is visible for the selected row or for a tagged student, but its selected
            // state reflects only the tag.
            markV.setVisibility(isSel || itemBean.isTag() ? View.VISIBLE : View.INVISIBLE);
            markV.setSelected(itemBean.isTag());
            switch (itemBean.getStatus()) {
                case 2:
                case 5:
                    if (isScoreStatus) {
                        scoreV.setVisibility(View.VISIBLE);
                    }
                    scoreV.setText(formatScore);
                    break;
                // Statuses 3 and 4 also show the correct view, which is selected for 4 and not for
                // 3.
                case 3:
                case 4:
                    if (isScoreStatus) {
                        scoreV.setVisibility(View.VISIBLE);
                    }
                    correctV.setVisibility(View.VISIBLE);
                    scoreV.setText(formatScore);
                    correctV.setSelected(itemBean.getStatus() == 4);
                    break;
            }

            helper.itemView.setSelected(isSel);
            // Both listeners use stuListAdapterCallBack, so setStuListAdapterCallBack must run
            // before a row can be tapped.
            markV.setOnClickListener(v -> stuListAdapterCallBack.onStuMarkClick(itemBean));
            helper.itemView.setOnClickListener(v -> performClickStu(itemBean));
        }
    }

    /**
     * Returns with the selection unchanged if interceptChangeStu returns true. clearSelect has to
     * run while the old selection is still stored so it can find and refresh the old row; only
     * after that is the new student stored, its row refreshed and the callback told.
     */
    public void performClickStu(CloudBeanAnswerBean cloudBeanAnswerBean) {
        if (stuListAdapterCallBack.interceptChangeStu(cloudBeanAnswerBean)) {
            return;
        }
        clearSelect();
        setCurrentStuInfo(cloudBeanAnswerBean);
        notifyItemChanged(getData().indexOf(cloudBeanAnswerBean));
        stuListAdapterCallBack.onStuItemClick(cloudBeanAnswerBean);
        stuListAdapterCallBack.scrollToStartPage();
    }

    @Override
    public int getDefItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof CloudBeanStuStatusLabelBean) {
            CloudBeanStuStatusLabelBean statusLabel = (CloudBeanStuStatusLabelBean) item;
            return statusLabel.getStuInfoBeanList().isEmpty() ? TYPE_STATUS_EMPTY_LABEL : TYPE_STATUS_LABEL;
        }
        return TYPE_STU_INFO;
    }

    static class StuViewHolder extends BaseViewHolder {
        StuViewHolder(View view) {
            super(view);
        }
    }

    private StuListAdapterCallBack stuListAdapterCallBack;

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }

    /**
     * interceptChangeStu returning true stops performClickStu before the selection changes;
     * onStuItemClick and then scrollToStartPage run after the new row is refreshed.
     */
    public interface StuListAdapterCallBack {
        void onStuItemClick(CloudBeanAnswerBean stuBean);

        void scrollToStartPage();

        void onStuMarkClick(CloudBeanAnswerBean bean);

        boolean interceptChangeStu(CloudBeanAnswerBean bean);
    }

    /**
     * Counts student rows under every status label, so 5 submitted out of 20 listed rows shows
     * 25%.
     */
    private int listedStudents() {
        int n = 0;
        for (Object o : getData()) {
            if (o instanceof CloudBeanAnswerBean) n++;
        }
        return n;
    }
}
