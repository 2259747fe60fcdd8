/*
 * Runs the teacher's quick-choice session through STATUS_CLOSE, EDIT, RUNNING and STOPPED.
 * showSheet builds the sheet view and its QuickTeaChoiceAdapter on the current activity when
 * needed. TeaQuickChoiceModel calls start, stop, close and read back the choice on the server, and
 * each RefreshInfo they return is pushed into the adapter and the floating result panel. Every
 * status change except clearAll goes through setStatus, which updates the label and all state
 * listeners. init must run first, because it registers the listener that receives submitted
 * answers.
 */
package com.xh.quickchoice.tea.manager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.layout.QuickChoiceResultLayout;
import com.xh.quickchoice.tea.adapter.QuickTeaChoiceAdapter;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The teacher's quick choice (快速选择): an answer sheet on the current screen where the teacher sets the
 * number of questions and starts; the students' answers (server message 140001, as ACTION_SUBMIT_ANSWER)
 * fill the sheet and the floating result panel; stopping lets the teacher mark the right answers, which
 * gives the scores. 90001 (start) / 90002 (end) and the sheet's 90005-90007 go to the students.
 */
public class TeaQuickChoiceManager extends TeaQuickChoiceIMManager.Action {
    private static final String TAG = "TeaQuickChoiceManager";
    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_EDIT = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int TYPE_START = 90001;
    public static final int TYPE_END = 90002;

    /**
     * Declared volatile for the double-checked lock in getInstance, so no thread reads a partly
     * built instance.
     */
    private static volatile TeaQuickChoiceManager instance;

    public static TeaQuickChoiceManager getInstance() {
        if (instance == null) {
            synchronized (TeaQuickChoiceManager.class) {
                if (instance == null) instance = new TeaQuickChoiceManager();
            }
        }
        return instance;
    }

    /**
     * A copy-on-write list lets a listener add or remove itself while setStatus is iterating.
     */
    private final CopyOnWriteArrayList<OnQuickChoiceStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private OnQuickChoiceViewStatusListener viewStatusListener;
    private final TeaQuickChoiceModel model = new TeaQuickChoiceModel();
    private final QuickChoiceResultLayout resultLayout = new QuickChoiceResultLayout();
    /**
     * Used as an index into setStatus's label array, so it must stay within 0..3.
     */
    private int status = STATUS_CLOSE;
    private int syncType;
    private String syncId;
    private String quickChoiceId;
    /**
     * The latest RefreshInfo. recovery resends it to students who come back while the choice is
     * running.
     */
    private RefreshInfo lastInfo;
    private View sheetView;
    private TextView tvStatus;
    private QuickTeaChoiceAdapter adapter;
    /**
     * True once the server has accepted the marked answers in the current stopped round. showSheet
     * reads it to choose MODE_RESULT over MODE_SELECT.
     */
    private boolean answerConfirmed;

    private TeaQuickChoiceManager() {
    }

    public void init() {
        TeaQuickChoiceIMManager.getInstance().init(this, this);
        // Without this registration, ACTION_SUBMIT_ANSWER never reaches messageListener and the
        // sheet gets no answers.
        ContextMessage.addMessageListener(messageListener);
    }

    /** Takes the sheet and the panel off the screen (the choice on the server stays). */
    public void clear() {
        // Leaves status, quickChoiceId, lastInfo and the adapter intact, so
        // requestStartQuickChoice or recovery can rebuild the sheet for the same session.
        removeSheet();
        resultLayout.hide();
    }

    public void clearAll() {
        clear();
        // Status is set directly here, so state listeners are not told about this close.
        status = STATUS_CLOSE;
        quickChoiceId = null;
        lastInfo = null;
        TeaQuickChoiceIMManager.getInstance().clearAll();
        ContextMessage.removeMessageListener(messageListener);
    }

    public void setSyncType(int type, String id) {
        this.syncType = type;
        this.syncId = id;
    }

    public int getStatus() {
        return status;
    }

    public String getQuickChoiceId() {
        return quickChoiceId;
    }

    public QuickTeaChoiceAdapter getAdapter() {
        return adapter;
    }

    public QuickChoiceResultLayout getResultLayout() {
        return resultLayout;
    }

    public View getSheetView() {
        return sheetView;
    }

    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        if (listener != null) stateListeners.addIfAbsent(listener);
    }

    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        stateListeners.remove(listener);
    }

    public void setOnQuickHandChoiceListener(OnQuickChoiceViewStatusListener listener) {
        this.viewStatusListener = listener;
    }

    public void removeQuickViewStatusListener() {
        this.viewStatusListener = null;
    }

    /** The teacher's entry: shows the answer sheet (a new one to edit when none runs). */
    public void requestStartQuickChoice() {
        // Builds the sheet only if none is on screen. With no current activity it returns and
        // leaves status unchanged.
        if (sheetView == null && !showSheet()) return;
        // Only a closed session starts a fresh sheet. Otherwise the rebuilt sheet keeps showing
        // the running or stopped choice.
        if (status == STATUS_CLOSE) {
            adapter.setMode(QuickChoiceAdapter.MODE_EDIT);
            adapter.setNewData(adapter.initSubjectData(1, 1));
            setStatus(STATUS_EDIT);
        }
    }

    /** Opened with a material: the sheet is started at once. */
    public void autoOpenQuickChoiceWithMaterial(boolean start, String materialId, String materialCover) {
        requestStartQuickChoice();
        // Starts only when the sheet has just come up in EDIT, so an already running or stopped
        // choice is not restarted.
        if (start && status == STATUS_EDIT) startChoice();
    }

    /** Ends the choice for the students and closes the sheet. */
    public void requestStopQuickChoice() {
        if (status == STATUS_CLOSE) return;
        String id = quickChoiceId;
        // While the teacher is still editing there is no id yet, so nothing goes to the server or
        // the students. Local state is reset either way.
        if (!TextUtils.isEmpty(id)) {
            // The close result is ignored and a failure is only logged, so the local session ends
            // even if the server call fails.
            model.close(id, new TeaQuickChoiceModel.Callback() {
                @Override
                public void onResult(RefreshInfo info) {
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.e(TAG, "close failed " + code + " " + msg);
                }
            });
            send(TYPE_END, id);
        }
        quickChoiceId = null;
        lastInfo = null;
        clear();
        setStatus(STATUS_CLOSE);
    }

    /** Shows the floating result panel again with the current answers. */
    public void requestToShow() {
        // A null adapter means the sheet was never built, so there are no rows to show.
        if (adapter != null && status != STATUS_CLOSE) showResult();
    }

    public void checkStatisticShow(String statisticId) {
        // Shows the panel only for the statistic of the current choice; other ids and an empty id
        // are ignored.
        if (!TextUtils.isEmpty(statisticId) && statisticId.equals(quickChoiceId)) requestToShow();
    }

    public void clearStatistic() {
        resultLayout.hide();
    }

    public void requestForceToClose(boolean isClass) {
        // Goes through the normal stop, so the server close and 90002 are sent as when the teacher
        // closes.
        requestStopQuickChoice();
    }

    /** Starts the edited sheet: the server numbers the questions after the ones asked before. */
    public void startChoice() {
        if (status != STATUS_EDIT || adapter == null) return;
        // The number of questions is read from the edited sheet, which its buttons keep between 1
        // and 12.
        int questionNum = adapter.getQuickNum();
        model.start(questionNum, new TeaQuickChoiceModel.Callback() {
            @Override
            public void onResult(RefreshInfo info) {
                if (info == null) return;
                // Setting the id before refresh lets messageListener accept answers for this
                // choice from now on.
                quickChoiceId = info.getQuickChoiceId();
                setStatus(STATUS_RUNNING);
                adapter.setMode(QuickChoiceAdapter.MODE_EDIT);
                refresh(info);
                // The 90001 payload is the whole RefreshInfo as JSON; recovery later sends
                // lastInfo in the same form.
                send(TYPE_START, GsonUtil.toJsonStr(info));
                // Called explicitly because refresh only updates the panel when it is already
                // showing.
                showResult();
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort("快速选择开始失败：" + msg);
            }
        });
    }

    /** Stops answering: the teacher now marks the right options (the most chosen are pre-selected). */
    public void stopChoice() {
        if (status != STATUS_RUNNING) return;
        // Reset so that a sheet rebuilt in this round opens in MODE_SELECT until the answers are
        // confirmed.
        answerConfirmed = false;
        adapter.stop();
        setStatus(STATUS_STOPPED);
    }

    /** The marked options are the right answer: the server scores the answers. */
    public void confirmAnswer() {
        if (status != STATUS_STOPPED || TextUtils.isEmpty(quickChoiceId)) return;
        if (!adapter.isAllSelected()) {
            ToastUtils.showShort("请为每道题选择答案");
            return;
        }
        // Captured before the call, so the callback reapplies exactly the answers that were sent.
        long rightAnswer = adapter.getBitContent();
        model.stop(quickChoiceId, rightAnswer, new TeaQuickChoiceModel.Callback() {
            @Override
            public void onResult(RefreshInfo info) {
                if (info == null) return;
                lastInfo = info;
                answerConfirmed = true;
                // Switches the mode first, then applies the server's counts, then lays the
                // teacher's marks over them with setSelectInfo.
                adapter.setMode(QuickChoiceAdapter.MODE_RESULT);
                adapter.refreshAll(info);
                adapter.setSelectInfo(rightAnswer, true);
                showResult();
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort("答案提交失败：" + msg);
            }
        });
    }

    private void refresh(RefreshInfo info) {
        lastInfo = info;
        adapter.refreshAll(info);
        // Each submission updates an open panel but never opens a closed one.
        if (resultLayout.isShow()) showResult();
    }

    private void showResult() {
        // The panel gets its own list holding the same row objects, so later adapter list changes
        // do not change what it holds.
        resultLayout.show(new ArrayList<>(adapter.getData()));
        if (viewStatusListener != null) viewStatusListener.onViewStatus(true);
    }

    private void setStatus(int status) {
        this.status = status;
        if (tvStatus != null) {
            String[] names = {"未开始", "编辑中", "答题中", "已停止"};
            // The label is chosen by indexing with status, so a value outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            tvStatus.setText("快速选择：" + names[status]);
        }
        for (OnQuickChoiceStateListener l : stateListeners) l.onQuickChoiceState(status);
    }

    private boolean showSheet() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return false;
        // Inflated without a parent; ViewUtil adds it to the content view at MEDIUM level further
        // down.
        sheetView = View.inflate(activity, R.layout.tea_quick_choice_layout, null);
        tvStatus = sheetView.findViewById(R.id.tv_quick_choice_status);
        RecyclerView recyclerView = sheetView.findViewById(R.id.rv_quick_choice);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Read before the adapter field is replaced, so a rebuilt sheet takes the previous
        // adapter's rows. On the first build the adapter is null and the list is empty.
        List<MultiItemEntity> rows = getRows();
        adapter = new QuickTeaChoiceAdapter();
        adapter.bindToRecyclerView(recyclerView);
        if (status != STATUS_CLOSE) {
            // EDIT and RUNNING use MODE_EDIT. STOPPED uses MODE_RESULT once answerConfirmed is
            // set, and MODE_SELECT before that.
            adapter.setMode(status != STATUS_STOPPED ? QuickChoiceAdapter.MODE_EDIT
                    : answerConfirmed ? QuickChoiceAdapter.MODE_RESULT : QuickChoiceAdapter.MODE_SELECT);
            adapter.setNewData(rows);
        }
        sheetView.findViewById(R.id.btn_qc_add).setOnClickListener(v -> {
            // The 1..12 range matches SelectorAnswerBitContent.MAX_SUBJECTS, and the buttons only
            // change it while editing.
            if (status == STATUS_EDIT && adapter.getQuickNum() < 12) adapter.addSubject();
        });
        sheetView.findViewById(R.id.btn_qc_remove).setOnClickListener(v -> {
            if (status == STATUS_EDIT && adapter.getQuickNum() > 1) adapter.removeSubject();
        });
        sheetView.findViewById(R.id.btn_qc_start).setOnClickListener(v -> startChoice());
        sheetView.findViewById(R.id.btn_qc_stop).setOnClickListener(v -> stopChoice());
        sheetView.findViewById(R.id.btn_qc_confirm).setOnClickListener(v -> confirmAnswer());
        sheetView.findViewById(R.id.btn_qc_close).setOnClickListener(v -> requestStopQuickChoice());
        ViewGroup parent = (ViewGroup) activity.getContentView();
        frame.utils.ViewUtil.addView(parent, sheetView, frame.utils.ViewUtil.ViewLevel.MEDIUM);
        // Reapplies the current status so the new label is filled and the listeners are told
        // again.
        setStatus(status);
        if (viewStatusListener != null) viewStatusListener.onViewStatus(true);
        return true;
    }

    private void removeSheet() {
        if (sheetView != null) {
            frame.utils.ViewUtil.removeFromParent(sheetView);
            // Clearing the references makes the next show rebuild the sheet. The adapter is kept,
            // so that rebuild can take over its rows.
            sheetView = null;
            tvStatus = null;
            if (viewStatusListener != null) viewStatusListener.onViewStatus(false);
        }
    }

    private void send(int type, String data) {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateBDefault();
        message.setMessageType(type);
        message.setDataString(data);
        // Goes to every student, whereas recovery sends only to the accounts that came back.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    private final ContextMessage.IMessageListener messageListener = (action, data) -> {
        // Any other action, and any payload that is not a string, is ignored.
        if (!"ACTION_SUBMIT_ANSWER".equals(action) || !(data instanceof String)) return;
        RefreshInfo info = GsonUtil.fromJson(RefreshInfo.class, (String) data);
        // Drops answers before a choice has started, answers for another choice, and answers that
        // arrive when no sheet was ever built.
        if (info == null || adapter == null || quickChoiceId == null || !quickChoiceId.equals(info.getQuickChoiceId())) return;
        // Only a running choice takes answers, so late submissions after stop do not change the
        // counts.
        if (status == STATUS_RUNNING) refresh(info);
    };

    /**
     * After a reconnect of the teacher ("" accounts) the running choice is read back from the server and
     * the sheet restored; students who came back (accounts) get the start again.
     */
    @Override
    void recovery(String accounts) {
        // A non-empty accounts list means students reconnected. They get the start again only
        // while the choice is running and lastInfo is set.
        if (!TextUtils.isEmpty(accounts)) {
            if (status == STATUS_RUNNING && lastInfo != null) {
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setMessageType(TYPE_START);
                message.setDataString(GsonUtil.toJsonStr(lastInfo));
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, accounts);
            }
            return;
        }
        model.current(new TeaQuickChoiceModel.Callback() {
            @Override
            public void onResult(RefreshInfo info) {
                if (info == null || TextUtils.isEmpty(info.getQuickChoiceId())) return;
                // Nothing is restored when there is no activity to host the sheet.
                if (sheetView == null && !showSheet()) return;
                quickChoiceId = info.getQuickChoiceId();
                // A stopped session keeps its local marks. Any other status becomes RUNNING with
                // the server's counts, even if it was CLOSE or EDIT.
                if (status != STATUS_STOPPED) {
                    setStatus(STATUS_RUNNING);
                    adapter.setMode(QuickChoiceAdapter.MODE_EDIT);
                    refresh(info);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                HLog.e(TAG, "recovery failed " + code + " " + msg);
            }
        });
    }

    /** The rows shown (for the result panel). */
    public List<MultiItemEntity> getRows() {
        // Returns a copy of the rows, or an empty list before any sheet has been built.
        return adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getData());
    }
}
