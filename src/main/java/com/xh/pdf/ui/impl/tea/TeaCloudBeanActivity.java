/*
 * Shows a task's cloud-bean results for the teacher. onCreate builds a title and a list in code,
 * then loads the results from the teacher's task URL built from the intent extras. On success it
 * groups the students into a handed-in block and a missing block of adapter rows. On a failure, an
 * error code or a parse error, the title shows the message instead. Taps update the selected
 * student or toggle the student's tag in place.
 */
package com.xh.pdf.ui.impl.tea;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.adapter.CloudBeanStudentListAdapter;
import com.xh.pdf.bean.CloudBeanStuStatusLabelBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's cloud-bean (homework) results of a task: students grouped by "已交" / "未交", each
 * with the score; tapping a student selects them, tapping the mark tags them for the class.
 */
public class TeaCloudBeanActivity extends AppCompatActivity {
    /**
     * Keys of the intent extras read by load; the teacher id is read as an int.
     */
    public static final String EXTRA_TEACHER_ID = "teacherId";
    public static final String EXTRA_CLASSROOM_ID = "classRoomId";
    public static final String EXTRA_TASK_ID = "taskId";

    private CloudBeanStudentListAdapter mAdapter;
    private TextView mTitle;
    /**
     * The last tapped student, or null until a tap.
     */
    private CloudBeanAnswerBean mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setText("云豆作答结果");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CloudBeanStudentListAdapter();
        mAdapter.setStuListAdapterCallBack(new CloudBeanStudentListAdapter.StuListAdapterCallBack() {
            @Override
            public void onStuItemClick(CloudBeanAnswerBean stuBean) {
                mSelected = stuBean;
                mTitle.setText(stuBean.getStuName());
            }

            @Override
            public void scrollToStartPage() {
            }

            @Override
            public void onStuMarkClick(CloudBeanAnswerBean bean) {
                // Toggles the tag on the shared bean and redraws only that row, found by its
                // position in the adapter data.
                bean.setTag(!bean.isTag());
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(bean));
            }

            @Override
            public boolean interceptChangeStu(CloudBeanAnswerBean bean) {
                // Returning false lets every change of student through.
                return false;
            }
        });
        list.setAdapter(mAdapter);
        root.addView(mTitle);
        // Zero height with weight 1 lets the list fill the space under the title.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load();
    }

    public CloudBeanStudentListAdapter getAdapter() {
        return mAdapter;
    }

    public CloudBeanAnswerBean getSelected() {
        return mSelected;
    }

    private void load() {
        // Teacher 5, classroom r1, task t9 gives
        // /api/v1/teachers/5/classrooms/r1/tasks/t9/cloudbean_answers. A missing teacher id
        // becomes 0, and a missing string extra becomes "null".
        String url = "/api/v1/teachers/" + getIntent().getIntExtra(EXTRA_TEACHER_ID, 0) + "/classrooms/"
                + getIntent().getStringExtra(EXTRA_CLASSROOM_ID) + "/tasks/" + getIntent().getStringExtra(EXTRA_TASK_ID) + "/cloudbean_answers";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject o = new JSONObject(s);
                    // Any code other than 200 shows the server's msg, or an empty title when msg
                    // is absent.
                    if (o.getInt("code") != 200) {
                        mTitle.setText(o.optString("msg"));
                        return;
                    }
                    // data must be an array; otherwise getJSONArray throws and the parse-failure
                    // text is shown.
                    List<CloudBeanAnswerBean> answers = GsonUtil.getGson().fromJson(o.getJSONArray("data").toString(),
                            new TypeToken<List<CloudBeanAnswerBean>>() { }.getType());
                    show(answers);
                } catch (Exception e) {
                    mTitle.setText("数据解析失败");
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                // Transport failures show their error text in the title.
                mTitle.setText(errMsg);
            }
        });
    }

    /** "已交" (handed in: status 2..5) first, then "未交". */
    void show(List<CloudBeanAnswerBean> answers) {
        // Status 2 or higher counts as handed in; status 1 or anything lower goes to the missing
        // block.
        List<CloudBeanAnswerBean> handed = new ArrayList<>();
        List<CloudBeanAnswerBean> missing = new ArrayList<>();
        for (CloudBeanAnswerBean a : answers) {
            (a.getStatus() >= 2 ? handed : missing).add(a);
        }
        // Rows mix header beans and student beans, in order: the handed-in header, its students,
        // the missing header, its students. Both headers are added even when their group is empty.
        List<Object> rows = new ArrayList<>();
        rows.add(new CloudBeanStuStatusLabelBean("已交", handed));
        rows.addAll(handed);
        rows.add(new CloudBeanStuStatusLabelBean("未交", missing));
        rows.addAll(missing);
        mAdapter.setNewData(rows);
    }
}
