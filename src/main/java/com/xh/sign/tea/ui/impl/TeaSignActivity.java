/*
 * Shows one teacher sign task in a single RecyclerView: a pie header row, then three collapsible
 * groups (signed, unsigned, absent) built from three shared student lists. The presenter fills the
 * page through setContent and the other ITeaSignView calls, and live bus events update it. A
 * student's sign upload is queued in mFetcher and processed by a SignWorker over the same lists;
 * the worker's callback swaps in the new header and broadcasts the signed count. A student
 * entering its page is marked in the unsigned list. Every change ends in refreshRows, which
 * rebuilds all rows from the lists, the expand flags and the photo-shield flag.
 */
package com.xh.sign.tea.ui.impl;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.GsonUtil;
import com.xh.sign.common.adapter.SignAdapter;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.common.widget.PicShieldMenuPop;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.presenter.impl.TeaSignPresenterNew;
import com.xh.sign.tea.ui.ITeaSignView;
import com.xh.sign.tea.worker.SignCallback;
import com.xh.sign.tea.worker.SignFetcher;
import com.xh.sign.tea.worker.SignWorker;
import com.xh.sign_module_new.R;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 老师端点到页面：饼图 + 已签到/未签到/未到 分组列表，倒计时，背景音乐开关，结束点到。
 * 学生签到（通道 115）实时移到已签到组，并把已签到人数（通道 403）发给学生。
 */
public class TeaSignActivity extends BaseActivity<ITeaSignView, TeaSignPresenterNew>
        implements ITeaSignView, IWorkerBridge<SignFetcher, SignCallback> {
    /** Teacher to students: the number of students signed, data {"signedStuCnt": n}. */
    public static final int TYPE_SIGN_COUNT = 403;
    /** Bus action of a student's sign upload (type 115, data NewUploadStuBean JSON). */
    public static final String ACTION_STU_UPLOAD_SIGN = "code_stu_upload_sign";
    /** Bus action of a student opening its sign page (type 407, data the student id). */
    public static final String ACTION_STU_ENTER_SIGN = "code_stu_enter_sign";

    private TextView tvTitle;
    private TextView tvRemainTime;
    private TextView tvMusic;
    private TextView tvFailed;
    private RecyclerView rvList;
    private SignAdapter mAdapter;
    private PicShieldMenuPop mShieldPop;
    private boolean isPicShield;

    /**
     * These three lists are replaced here and handed to each SignWorker. Multi-step work on them
     * in this class runs under the SignWorker class lock, because a synchronized list only guards
     * single calls.
     */
    private final List<StudentSignInfo> signedList = Collections.synchronizedList(new ArrayList<>());
    private final List<StudentSignInfo> unSignList = Collections.synchronizedList(new ArrayList<>());
    private final List<StudentSignInfo> outList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Pie header row, taken from setContent or from the latest worker result; null leaves the list
     * without a header.
     */
    private SignTitleItemBean headerBean;
    /**
     * Expand flags by group index: 0 signed, 1 unsigned, 2 absent. They outlive refreshRows
     * because the title rows are rebuilt from them each time.
     */
    private final boolean[] expanded = {true, true, true};
    /**
     * One fetcher and one cancellation token serve every SignWorker this page starts; onMyDestroy
     * cancels them all through the token.
     */
    private final SignFetcher mFetcher = new SignFetcher();
    private final WorkerCancellation mCancellation = new WorkerCancellation();

    @Override
    public TeaSignPresenterNew initPresenter() {
        return new TeaSignPresenterNew();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_sign;
    }

    @Override
    public void initView() {
        tvTitle = generateFindViewById(R.id.tv_tea_sign_title);
        tvRemainTime = generateFindViewById(R.id.tv_tea_sign_remain_time);
        tvMusic = generateFindViewById(R.id.tv_tea_sign_music);
        tvFailed = generateFindViewById(R.id.tv_tea_sign_failed);
        rvList = generateFindViewById(R.id.rv_tea_sign_list);
        View tvFinish = generateFindViewById(R.id.tv_tea_sign_finish);

        mAdapter = new SignAdapter();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MultiItemEntity item = mAdapter.getData().get(position);
            // The pie header is also a SignTitleItemBean, so the type check keeps taps on it from
            // toggling a group.
            if (item instanceof SignTitleItemBean && item.getItemType() == SignAdapter.TYPE_TITLE) {
                int group = groupOf((SignTitleItemBean) item);
                expanded[group] = !expanded[group];
                refreshRows();
            }
        });
        mShieldPop = new PicShieldMenuPop(this, rvList);
        // The shield choice only changes what refreshRows shows; the lists themselves are not
        // touched.
        mShieldPop.setOnMenuClickListener(isShield -> {
            isPicShield = isShield;
            refreshRows();
        });
        rvList.setOnLongClickListener(v -> {
            showShieldMenu();
            return true;
        });

        tvMusic.setOnClickListener(v -> presenter.setPlayMusicEnable());
        tvFinish.setOnClickListener(v -> presenter.finishSign(true, false));
        // init reads the intent before setMusicStatus asks the presenter for the music state.
        presenter.init(getIntent());
        // Records the same taskId extra that onMsgEvent matches sign uploads against.
        CurrentSignHelper.getInstance().setTaskId(getIntent().getStringExtra("taskId"));
        setMusicStatus();
    }

    /** Offers "屏蔽照片"/"显示照片" for the signed students' list at the last touch point. */
    public void showShieldMenu() {
        // Passes the opposite of the current shield state to the menu.
        mShieldPop.initData(!isPicShield);
        mShieldPop.show();
    }

    public PicShieldMenuPop getShieldPop() {
        return mShieldPop;
    }

    public boolean isPicShield() {
        return isPicShield;
    }

    @Override
    public void setTitleViewStatus(boolean success) {
        // The failure label shows only when loading failed; the title switches between sign-in and
        // sign-out wording according to isEndClass.
        tvFailed.setVisibility(success ? View.GONE : View.VISIBLE);
        tvTitle.setText(presenter.isEndClass() ? "下课签退" : "上课点到");
        setMusicStatus();
    }

    @Override
    public void setContent(ArrayList<MultiItemEntity> headers, ArrayList<StudentSignInfo> signed,
                           ArrayList<StudentSignInfo> unSigned, ArrayList<StudentSignInfo> outLine,
                           HashMap<Integer, Integer> position2Type) {
        synchronized (SignWorker.class) {
            replace(signedList, signed);
            replace(unSignList, unSigned);
            replace(outList, outLine);
        }
        // Only the first header is kept, and it must be a SignTitleItemBean; an empty headers list
        // removes the header row.
        headerBean = headers.isEmpty() ? null : (SignTitleItemBean) headers.get(0);
        mAdapter.setEndClass(presenter.isEndClass());
        refreshRows();
    }

    /**
     * Clears the target and copies the source in; a null source leaves the group empty.
     */
    private static void replace(List<StudentSignInfo> target, List<StudentSignInfo> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    private int groupOf(SignTitleItemBean title) {
        // Reads back the group index stored by title().
        return title.getUnSignNum();
    }

    private SignTitleItemBean title(int group, String text, int count) {
        SignTitleItemBean bean = new SignTitleItemBean();
        bean.setType(SignAdapter.TYPE_TITLE);
        // The count follows the label, for example "未签到 4" for four unsigned students.
        bean.setTitle(text + " " + count);
        bean.setExpanded(expanded[group]);
        // The group index rides in unSignNum, which a title row does not show otherwise.
        bean.setUnSignNum(group);
        return bean;
    }

    /**
     * Example: with a header, 3 signed students collapsed, 2 unsigned expanded and none absent,
     * this gives six rows: header, "已签到 3", "未签到 2", the two students, then "未到 0". In end-class
     * mode the same groups use the sign-out labels.
     */
    private void refreshRows() {
        boolean end = presenter.isEndClass();
        List<MultiItemEntity> rows = new ArrayList<>();
        if (headerBean != null) {
            rows.add(headerBean);
        }
        synchronized (SignWorker.class) {
            addGroup(rows, 0, end ? "已签退" : "已签到", signedList);
            addGroup(rows, 1, end ? "未签退" : "未签到", unSignList);
            addGroup(rows, 2, end ? "未到&早退" : "未到", outList);
        }
        mAdapter.setNewData(rows);
    }

    private void addGroup(List<MultiItemEntity> rows, int group, String text, List<StudentSignInfo> list) {
        rows.add(title(group, text, list.size()));
        // A title always shows with its full count. Its students are left out when the group is
        // collapsed, and signed students are also left out while photos are shielded.
        if (expanded[group] && !(group == 0 && isPicShield)) {
            rows.addAll(list);
        }
    }

    @Override
    public void changeRemainTimeView(boolean timeUp, boolean isUrgent, String text) {
        tvRemainTime.setText(text);
        // Urgent time turns the text red; otherwise it is dark grey.
        tvRemainTime.setTextColor(isUrgent ? Color.RED : Color.DKGRAY);
    }

    @Override
    public void setMusicStatus() {
        tvMusic.setText(presenter.musicIsOpen() ? "音乐：开" : "音乐：关");
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void showStartClassFinishDialog(boolean isTimeFinish) {
        // The dialog's only active button ends the task the same way as the finish button, with
        // finishSign(true, false).
        CommonDialogHelper.getInstance()
                .setTitle("")
                .setMsgContent(isTimeFinish ? "点到时间已到，是否结束点到？" : "点到进行中，是否结束点到？")
                .setFirstButtonText("结束点到")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        presenter.finishSign(true, false);
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog(true);
    }

    @Override
    public void onMsgEvent(String type, Object msg) {
        super.onMsgEvent(type, msg);
        if (TextUtils.equals(type, ACTION_STU_UPLOAD_SIGN)) {
            // msg must be a JSON String; a message of any other type is ignored.
            NewUploadStuBean bean = msg instanceof String ? GsonUtil.fromJson(NewUploadStuBean.class, (String) msg) : null;
            String taskId = getIntent().getStringExtra("taskId");
            // Uploads for any other task are dropped.
            if (bean != null && TextUtils.equals(bean.getTaskId(), taskId)) {
                // Only the userId goes into the queue; for example, stuId 37 becomes
                // {"userId":37}. A fresh SignWorker is started for each upload and given the
                // shared fetcher, lists and token.
                mFetcher.mAllSignStudentsQ.add("{\"userId\":" + bean.getStuId() + "}");
                new SignWorker(this, mCancellation, signedList, unSignList, outList, new HashMap<>()).execute(mFetcher);
            }
        } else if (TextUtils.equals(type, ACTION_STU_ENTER_SIGN)) {
            // An unparsable id, including a null msg, becomes -1.
            int stuId = parseInt(msg);
            synchronized (SignWorker.class) {
                // Only unsigned students get the entered mark.
                for (StudentSignInfo info : unSignList) {
                    if (info.getUserId() == stuId) {
                        info.setEnter(true);
                    }
                }
            }
            refreshRows();
        }
    }

    private static int parseInt(Object o) {
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onWorkerCallback(SignCallback callback) {
        // Results flagged for delayed refresh, and empty results, leave the page as it is.
        if (callback.isDelayRefreshTask || callback.mAllFinalRefreshStudents == null
                || callback.mAllFinalRefreshStudents.isEmpty()) {
            return;
        }
        // The first result item must be the new header; its signNum is the count sent to students.
        headerBean = (SignTitleItemBean) callback.mAllFinalRefreshStudents.get(0);
        refreshRows();
        sendSignCountToStu(headerBean.getSignNum());
    }

    /**
     * Broadcasts the count to every student with type 403; for example, 5 signed gives
     * {"signedStuCnt":5}, the field StudentSignInfo carries.
     */
    private void sendSignCountToStu(int signedCount) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataString("{\"signedStuCnt\":" + signedCount + "}");
        socketMessage.setMessageType(TYPE_SIGN_COUNT);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /** Rows shown now (header, group titles, students). */
    public List<MultiItemEntity> getRows() {
        return mAdapter.getData();
    }

    public String getRemainTimeText() {
        return tvRemainTime.getText().toString();
    }

    @Override
    protected void onMyDestroy() {
        // Workers are cancelled before teardown. A popup that is still showing is dismissed so its
        // window does not outlive the activity.
        mCancellation.cancel();
        if (mShieldPop != null && mShieldPop.isShowing()) {
            mShieldPop.dismiss();
        }
        super.onMyDestroy();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {
    }
}
