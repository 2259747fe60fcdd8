/*
 * Drives the student evaluation screen: initView reads the task id, wires the detail link and the
 * form's 提交 button, then asks StuClassEvaluationViewModel for the evaluation. The view model
 * answers through the listener methods, which put either the editable form adapter or the
 * read-only answer adapter on the same RecyclerView. submit hands the form adapter's answers back
 * to the view model, and the outcome ends in a toast.
 */
package com.xh.classevaluation.stu.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.classevaluation.R;
import com.xh.classevaluation.common.adapter.EvaluationAnswerDetailAdapter;
import com.xh.classevaluation.common.ui.EvaluationDetailActivity;
import com.xh.classevaluation.stu.adapter.StuEvaluationAdapter;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.classevaluation.stu.viewmodel.StuClassEvaluationViewModel;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The student's class evaluation (课堂评价) of one task: the form to fill in (choice and handwritten message
 * questions, then 提交), or once answered the answers read-only. Opened at the end of the class by the
 * classroom screen with the evaluation's task ({@link #EXTRA_TASK_ID}).
 */
public class StuClassEvaluationActivity extends BaseActivity<StuClassEvaluationActivity, XhBasePresenter>
        implements StuClassEvaluationViewModel.OnEvaluationDetailListener, StuClassEvaluationViewModel.OnEvaluationSubmitListener {
    public static final String EXTRA_TASK_ID = "taskId";

    private TextView tvTitle;
    private TextView tvDetail;
    private RecyclerView rvEvaluation;
    /**
     * Both adapters are created once and swapped on the RecyclerView, so setting one replaces the
     * other's rows.
     */
    private final StuEvaluationAdapter formAdapter = new StuEvaluationAdapter();
    private final EvaluationAnswerDetailAdapter answerAdapter = new EvaluationAnswerDetailAdapter();
    private StuClassEvaluationViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_class_evaluation;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new XhBasePresenter();
    }

    @Override
    public void initView() {
        tvTitle = generateFindViewById(R.id.tv_evaluation_title);
        rvEvaluation = generateFindViewById(R.id.rv_evaluation);
        rvEvaluation.setLayoutManager(new LinearLayoutManager(this));
        // The id is checked after the title and list are found but before anything uses it; with
        // no id the screen closes and no view model is created.
        String taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showShort("没有课堂评价");
            finish();
            return;
        }
        tvDetail = generateFindViewById(R.id.tv_evaluation_detail);
        tvDetail.setOnClickListener(v -> startActivity(new Intent(this, EvaluationDetailActivity.class)
                .putExtra(EvaluationDetailActivity.EXTRA_TASK_ID, taskId)));
        // Only clicks on tv_commit start a submit; other child clicks are ignored.
        formAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_commit) {
                submit();
            }
        });
        viewModel = new StuClassEvaluationViewModel(taskId);
        // Listeners are registered before the request so its reply has somewhere to go.
        viewModel.setOnEvaluationDetailListener(this);
        viewModel.setOnEvaluationSubmitListener(this);
        viewModel.getEvaluationDetail();
    }

    /** 提交: refused (with a toast) while a required question is unanswered. */
    private void submit() {
        // A null evaluation means nothing is sent.
        EvaluationSubmitBean evaluation = formAdapter.getEvaluation();
        if (evaluation != null) {
            viewModel.commitEvaluation(evaluation);
        }
    }

    @Override
    public void onEvaluationTemplate(EvaluationDetailBean bean) {
        tvTitle.setText("课堂评价");
        // Hands the answers the form adapter already holds back to it together with the new
        // template.
        formAdapter.setTemplate(bean, formAdapter.getSelectAnswers());
        rvEvaluation.setAdapter(formAdapter);
    }

    @Override
    public void onEvaluationDetail(EvaluationDetailBean bean) {
        tvTitle.setText("课堂评价（已提交）");
        answerAdapter.setData(bean);
        // The link to the full detail appears only with submitted answers.
        tvDetail.setVisibility(View.VISIBLE);
        rvEvaluation.setAdapter(answerAdapter);
    }

    @Override
    public void onEvaluationFail(int code, String msg) {
        // Falls back to a fixed text when the server gives no message.
        ToastUtils.showShort(TextUtils.isEmpty(msg) ? "获取课堂评价失败" : msg);
    }

    @Override
    public void onSubmitSuc() {
        ToastUtils.showShort("评价已提交");
    }

    @Override
    public void onSubmitFail(int code, String msg) {
        ToastUtils.showShort(TextUtils.isEmpty(msg) ? "提交失败" : msg);
    }
}
