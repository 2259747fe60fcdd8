/*
 * Requests the statistics once in initView through TeaClassEvaluationTask, passing the task id and
 * the desktop id of the current pager page, and builds the whole screen in onStatisticSuccess.
 * Each success clears and refills the question and student containers by hand, so a repeated
 * result replaces the content rather than appending to it. A failure only replaces the
 * submit-count text.
 */
package com.xh.classevaluation.tea.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.classevaluation.R;
import com.xh.classevaluation.common.ui.EvaluationDetailActivity;
import com.xh.classevaluation.tea.bean.EvaluationStatisticBean;
import com.xh.classevaluation.tea.ui.widget.ProgressView;
import com.xh.classevaluation.tea.viewmodel.task.TeaClassEvaluationTask;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The teacher's statistics of a class evaluation on the current desktop: how many students answered, each
 * choice question with a bar per option (its share of the answers), and the students who answered — a tap
 * opens that student's answers. Started from the teacher classroom screen with {@link #EXTRA_TASK_ID}.
 */
public class TeaEvaluationStatisticActivity extends BaseActivity<TeaEvaluationStatisticActivity, XhBasePresenter>
        implements TeaClassEvaluationTask.EvalustionStatisticListener {
    public static final String EXTRA_TASK_ID = "taskId";

    private String taskId;
    private String deskTopId;
    private TextView tvSubmit;
    private LinearLayout llQuestions;
    private LinearLayout llStudents;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_evaluation_statistic;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new XhBasePresenter();
    }

    @Override
    public void initView() {
        tvSubmit = generateFindViewById(R.id.tv_statistic_submit);
        llQuestions = generateFindViewById(R.id.ll_statistic_questions);
        llStudents = generateFindViewById(R.id.ll_statistic_students);
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        // Captured once, so results are tied to the desktop shown when the screen opened.
        deskTopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        TeaClassEvaluationTask.getEvaluationStatistic(taskId, deskTopId, this);
    }

    @Override
    public void onStatisticSuccess(EvaluationStatisticBean result, String deskTopid) {
        // Results whose desktop id differs from the stored one, or that carry no data, are
        // dropped.
        if (!TextUtils.equals(deskTopid, deskTopId) || result.getData() == null) return;
        EvaluationStatisticBean.Data data = result.getData();
        // For example 18 of 40 answered shows 已提交 18/40.
        tvSubmit.setText("已提交 " + data.getSubmitNum() + "/" + data.getTotalNum());
        llQuestions.removeAllViews();
        for (EvaluationStatisticBean.Question question : data.getQuestions()) {
            TextView title = new TextView(this);
            title.setText(question.getQindex() + "." + question.getLabel());
            // Padding is in raw pixels, not dp: 24 above and 8 below each question title.
            title.setPadding(0, 24, 0, 8);
            llQuestions.addView(title);
            // Each option gets one row: its label, a bar set to percent, and text such as 3人 60%
            // for count 3 and percent 60.
            for (EvaluationStatisticBean.Option option : question.getOptions()) {
                // Inflated with the container as parent but not attached, so the row's layout
                // params apply; addView attaches it afterwards.
                View row = LayoutInflater.from(this).inflate(R.layout.item_evaluation_statistic_option, llQuestions, false);
                ((TextView) row.findViewById(R.id.tv_option_label)).setText(option.getLable());
                ((ProgressView) row.findViewById(R.id.pv_option)).setProgress(option.getPercent());
                ((TextView) row.findViewById(R.id.tv_option_percent)).setText(option.getCount() + "人 " + option.getPercent() + "%");
                llQuestions.addView(row);
            }
        }
        llStudents.removeAllViews();
        for (EvaluationStatisticBean.Student student : data.getStudents()) {
            Button button = new Button(this);
            button.setText(student.getStuName());
            // The lambda captures this student, so each button opens EvaluationDetailActivity for
            // its own student id, with the task id and a title built from the name.
            button.setOnClickListener(v -> startActivity(new Intent(this, EvaluationDetailActivity.class)
                    .putExtra(EvaluationDetailActivity.EXTRA_TASK_ID, taskId)
                    .putExtra(EvaluationDetailActivity.EXTRA_STU_ID, student.getStuId())
                    .putExtra(EvaluationDetailActivity.EXTRA_TITLE, student.getStuName() + "的课堂评价")));
            llStudents.addView(button);
        }
    }

    @Override
    public void onStatisticFailed(int errorNo, String errorMsg) {
        // An empty error message falls back to a fixed text; the question and student views from
        // an earlier success stay as they were.
        tvSubmit.setText(TextUtils.isEmpty(errorMsg) ? "获取评价统计失败" : errorMsg);
    }
}
