/*
 * Shows one class evaluation's answers in a two-column grid. The answers load through the teacher
 * task when the intent carries a positive student id and through the student task otherwise.
 * Pull-to-refresh runs the same load again, and both result callbacks stop the refresh spinner.
 * The save button draws the capture layout into a bitmap on a worker thread and writes it. It then
 * checks that the file exists under external storage and shows the result on the main thread.
 */
package com.xh.classevaluation.common.ui;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.classevaluation.R;
import com.xh.classevaluation.common.adapter.EvaluationDetailAdapter;
import com.xh.classevaluation.common.helper.ScreenShotHelper;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.viewmodel.task.StuClassEvaluationTask;
import com.xh.classevaluation.tea.viewmodel.task.TeaClassEvaluationTask;
import com.xh.common.base.BaseActivity;
import com.xh.common.helper.ThreadManager;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;

/**
 * One student's answered class evaluation in two columns (choices side by side, messages across), with
 * 保存长图: the whole evaluation, scrolled through, is saved as one PNG. The student opens it for their own
 * answers ({@link #EXTRA_TASK_ID}); the teacher for a student's ({@link #EXTRA_STU_ID} as well).
 */
public class EvaluationDetailActivity extends BaseActivity<EvaluationDetailActivity, XhBasePresenter>
        implements StuClassEvaluationTask.EvalustionDetailListener, TeaClassEvaluationTask.EvalustionDetailListener {
    public static final String EXTRA_TASK_ID = "taskId";
    public static final String EXTRA_STU_ID = "stuId";
    public static final String EXTRA_TITLE = "title";

    private final EvaluationDetailAdapter adapter = new EvaluationDetailAdapter();
    private LinearLayout llCapture;
    private SwipeRefreshLayout refreshLayout;
    private String taskId;
    /**
     * 0 when the extra is missing, which selects the student's own evaluation in load.
     */
    private int stuId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_evaluation_detail;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new XhBasePresenter();
    }

    @Override
    public void initView() {
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        stuId = getIntent().getIntExtra(EXTRA_STU_ID, 0);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) generateFindViewById(R.id.tv_detail_title)).setText(TextUtils.isEmpty(title) ? "课堂评价" : title);
        llCapture = generateFindViewById(R.id.ll_evaluation_capture);
        refreshLayout = generateFindViewById(R.id.srl_evaluation_detail);
        RecyclerView rv = generateFindViewById(R.id.rv_evaluation_detail);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::load);
        generateFindViewById(R.id.tv_save_long_image).setOnClickListener(v -> saveLongImage());
        load();
    }

    private void load() {
        // Only a positive id switches to the teacher's request, so 0 or a negative id loads the
        // student's own answers.
        if (stuId > 0) {
            TeaClassEvaluationTask.getEvaluationDetail(taskId, stuId, this);
        } else {
            StuClassEvaluationTask.getEvaluationDetail(taskId, this);
        }
    }

    @Override
    public void onGetDetaillSuccess(EvaluationDetailBean bean) {
        // The spinner is stopped on both success and failure, whichever the load returned.
        refreshLayout.setRefreshing(false);
        adapter.setData(bean);
    }

    @Override
    public void onGetDetailFailed(int code, String msg) {
        refreshLayout.setRefreshing(false);
        // An empty server message falls back to a generic failure text.
        ToastUtils.showShort(TextUtils.isEmpty(msg) ? "获取课堂评价失败" : msg);
    }

    /** The screenshot scrolls the list on the main thread while a worker waits for it, then writes the PNG. */
    private void saveLongImage() {
        // The name depends only on taskId and stuId. For example, task "t1" in student mode gives
        // evaluation_t1_0.png, and saving again uses the same name.
        String name = "evaluation_" + taskId + "_" + stuId + ".png";
        ThreadManager.getInstance().execute(() -> {
            // The capture runs off the main thread, so the main thread stays free to scroll the
            // list while this worker waits.
            Bitmap bitmap = ScreenShotHelper.getLinearLayoutBitmap(llCapture);
            if (bitmap != null) {
                ScreenShotHelper.saveBitmap(bitmap, name);
            }
            // Success is judged by whether a file of that name exists at the root of external
            // storage, not by the return value of saveBitmap.
            boolean saved = bitmap != null && new File(Environment.getExternalStorageDirectory(), name).isFile();
            // The toast has to be shown on the main thread, so it is posted there from the worker.
            ViewUtils.runOnMain(() -> ToastUtils.showShort(saved ? "长图已保存: " + name : "长图保存失败"));
        });
    }
}
