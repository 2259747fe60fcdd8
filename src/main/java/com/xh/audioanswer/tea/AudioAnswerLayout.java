package com.xh.audioanswer.tea;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;
import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.manager.AudioAnswerReqManager;
import com.xh.audioanswer.tea.manager.DownloadAudioAnswerService;
import com.xh.audioanswer.tea.manager.TeacherChannelSendManager;
import com.xh.audioanswer.tea.utils.AnswerCountComparator;
import com.xh.audioanswer.tea.utils.AnswerTimeComparator;
import com.xh.audioanswer.tea.utils.StudentNameComparator;
import com.xh.audioanswer.tea.weiget.AudioAnswerPlayGroup;
import com.xh.audioanswer.tea.weiget.IndexLetterView;
import com.xh.audioanswer.tea.weiget.SortImageButton;
import com.xh.audioanswer_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.DateUtils;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.manager.MediaPlayerManager;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * Listens to several sources at once: sort and stop buttons, the adapter's play control, the
 * letter index bar, the play group's queue and the media player's preview callbacks. All of them
 * read and write the same preview fields below, so a change to one path must keep the others
 * consistent.
 */
public class AudioAnswerLayout implements View.OnClickListener, AudioAnswerStudentListAdapter.IPlayAudioObserver, IndexLetterView.OnTouchingLetterChangedListener, AudioAnswerPlayGroup.IRemoveAnswerFromPlayListObserver, MediaPlayerManager.PreviewObserver {
    private static final String TAG = "AudioAnswerLayout";

    private View mRootView;
    /**
     * Random name from DateUtils.randomFileName4, made once in findView and passed to every
     * download started by receiveAudioAnswer; removeView resets it to an empty string.
     */
    private String mCreateTime;
    private ConstraintLayout mClContent;
    private FrameLayout mFlOutside;
    private SortImageButton csbSortCharacter;
    private SortImageButton csbSortCount;
    private SortImageButton csbSortTime;
    private CommonShapeButton csbStopAudio;
    private LinearLayout mLlLayoutContent;
    private RecyclerView mRecyclerView;
    private AudioAnswerStudentListAdapter mStudentListAdapter;
    private AudioAnswerPlayGroup mAudioAnswerPlayGroup;
    private IndexLetterView mIndexLetterView;
    private List<SortImageButton> mSortImageButtonList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 0 is name order, 1 answer count, 2 answer time. Set by setNewStudentListBySort and read by
     * initNewStudentList, so a rebuilt list keeps the chosen order; it starts at 0, matching the
     * name button selected in findView.
     */
    private int mSortType;

    /**
     * True only while audio is actually playing; on pause it becomes false and mCurrentPreviewTime
     * keeps the position to resume from.
     */
    private boolean mIsPreviewing;
    private int mCurrentPreviewTime;
    /**
     * Last preview state broadcast to students; it is reused for later previews and re-sent to
     * reconnecting students, and null after a completed preview or removeView.
     */
    private AudioAnswerPreviewBean mAudioAnswerPreviewBean;

    /**
     * Reused list, refilled by initOnLineStudents and read by initStudentList to build the rows.
     */
    private List<ClassRoomStuListBean> mOnLineStudents;
    private String mCurrentDesktopId;
    private DivisionClassLayout mDivisionClassLayout;

    private int mIsPlayingStudentId;    //当前正在播放的学生id

    private OnHideListener onHideListener;
    private String mAudioAnswerId;
    private RefreshHandler mRefreshHandler;
    /**
     * Holds the list reference that getData returned when the view pager's current class was first
     * loaded. initStudentList swaps matching saved beans back into rebuilt lists, and
     * downloadAnswerSuccess adds records to it; only removeView clears it.
     */
    private List<AudioAnswerStudentBean> mAllAudioAnswerStudentBean;
    /**
     * Distinct student ids whose submissions were accepted, capped at 50 by
     * checkUploadStudentSize.
     */
    private List<Integer> mUploadStuIds;
    /**
     * Set only after a successful stop request; while true, list rebuilds no longer send the start
     * message or enable the stop button. Nothing in this class sets it back to false.
     */
    private boolean mIsAnswerStopped;

    /**
     * The answer id is carried in every request and channel message this layout sends; no view
     * work happens until startShow.
     */
    public AudioAnswerLayout(String mAudioAnswerId) {
        this.mAudioAnswerId = mAudioAnswerId;
    }

    /** 开始显示 */
    public void startShow(BaseActivity activity) {
        HLog.d(TAG, "添加音答 startShow: activity = " + activity);
        //加载布局
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the root's XML layout params are not applied; MATCH_PARENT
        // params are set explicitly below before the view is added.
        mRootView = layoutInflater.inflate(R.layout.layout_teacher_audio_answer_dialog_fragment, null);
        //初始化控件
        findView(activity);
        //初始化监听事件
        initListener();
        //添加到界面上
        ViewGroup decorView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(layoutParams);
        // The content panel's width is forced to the dp_528 dimension on every show, while the
        // root itself fills the content view.
        ViewGroup.LayoutParams layoutParams1 = mClContent.getLayoutParams();
        layoutParams1.width = Utils.getDimension(R.dimen.dp_528);
        mClContent.setLayoutParams(layoutParams1);
        // Only logs, and only when the size changed; a pure move with the same width and height is
        // not reported.
        mRootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int newWidth = right - left;
            int newHeight = bottom - top;
            int oldWidth = oldRight - oldLeft;
            int oldHeight = oldBottom - oldTop;
            if (newWidth != oldWidth || newHeight != oldHeight) {
                HLog.d(TAG, "onLayoutChange: left=" + left +
                        " top=" + top +
                        " right=" + right +
                        " bottom=" + bottom +
                        " oldLeft=" + oldLeft +
                        " oldTop=" + oldTop +
                        " oldRight=" + oldRight +
                        " oldBottom=" + oldBottom);
            }
        });
        // Added at ViewUtil's MEDIUM level, then a layout pass and redraw are requested for the
        // new tree.
        ViewUtil.addView(decorView, mRootView, ViewUtil.ViewLevel.MEDIUM);
        mRootView.requestLayout();
        mRootView.invalidate();
    }

    /** 恢复显示 */
    public void restoreShow(BaseActivity activity) {
        //添加到界面上
        if (mRootView != null) {
            // Re-attaches the view kept by hide(); no views or adapter are rebuilt, so list state
            // and any preview continue unchanged. After removeView has nulled mRootView this does
            // nothing and startShow must be called again.
            HLog.d(TAG, "恢复显示音答 startShow: activity = " + activity);
            ViewGroup decorView = (ViewGroup) activity.getContentView();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRootView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = mClContent.getLayoutParams();
            layoutParams1.width = Utils.getDimension(R.dimen.dp_528);
            mClContent.setLayoutParams(layoutParams1);
            ViewUtil.addView(decorView, mRootView, ViewUtil.ViewLevel.MEDIUM);
            mRootView.requestLayout();
            mRootView.invalidate();
        }
    }

    /** 移除view */
    public void removeView() {
        // Ends a session: detaches the view, stops any preview, cancels the timed re-sort and
        // drops cached lists and the hide listener.
        if (mRootView != null) {
            HLog.d(TAG, "removeView: 移除音答");
            ViewUtil.removeFromParent(mRootView);
            mRootView = null;
        }

        // 0 means no student is being previewed; onPlayAudio uses it to choose between queuing the
        // new student and removing the previous one.
        mIsPlayingStudentId = 0;
        mCreateTime = "";
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.stopPlay();
        }
        // Dropped so that the next preview creates a fresh MediaPlayerManager in initMediaPlayer.
        mMediaPlayerManager = null;
        mIsPreviewing = false;
        mCurrentPreviewTime = 0;


        mAudioAnswerPreviewBean = null;
        onHideListener = null;

        // Removes both the self-reposting re-sort runnable and any queued START_REFRESH message;
        // without this the handler would go on re-sorting every 5 seconds.
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        // Clearing these resets the saved-bean cache and the 50-student submission cap for the
        // next session.
        mAllAudioAnswerStudentBean = null;
        mUploadStuIds = null;
    }

    /** 仅从父布局移除，不清空数据 */
    public void hide() {
        // Leaves every field intact, so restoreShow can re-attach the same view with its state.
        ViewUtil.removeFromParent(mRootView);
    }

    /** 初始化控件 */
    private void findView(BaseActivity activity) {
        csbSortCharacter = mRootView.findViewById(R.id.csb_sort_character_answer_audio_answer_dialog);
        csbSortCount = mRootView.findViewById(R.id.csb_sort_count_answer_audio_answer_dialog);
        csbSortTime = mRootView.findViewById(R.id.csb_sort_time_answer_audio_answer_dialog);
        csbStopAudio = mRootView.findViewById(R.id.csb_stop_audio_answer_audio_answer_dialog);
        mLlLayoutContent = mRootView.findViewById(R.id.ll_layout_content);
        mRecyclerView = mRootView.findViewById(R.id.rv_answer_audio_answer_dialog);
        mAudioAnswerPlayGroup = mRootView.findViewById(R.id.audio_play_group_answer_audio_answer_dialog);
        mIndexLetterView = mRootView.findViewById(R.id.side_bar_answer_audio_answer_dialog);
        mClContent = mRootView.findViewById(R.id.cl_audio_answer_content);
        mFlOutside = mRootView.findViewById(R.id.fl_audio_answer_outside);

        // setSortButtonSelect walks this list and selects the button whose id matches, deselecting
        // the others.
        mSortImageButtonList = new ArrayList<>();
        mSortImageButtonList.add(csbSortCharacter);
        mSortImageButtonList.add(csbSortCount);
        mSortImageButtonList.add(csbSortTime);
        //初始选中按姓名排序
        setSortButtonSelect(R.id.csb_sort_character_answer_audio_answer_dialog);

        //列表初始化
        mLinearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter starts with no data; rows come from initStudentList.
        mStudentListAdapter = new AudioAnswerStudentListAdapter(R.layout.layout_item_audio_answer_student_list, null);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_audio_answer_empty_student, null);
        TextView tvAudioAnswerEmptyStudentRefresh = emptyView.findViewById(R.id.tv_audio_answer_empty_student_refresh);
        tvAudioAnswerEmptyStudentRefresh.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // the online students are read again: students may have come since the list was built
            ArrayList<Long> onLine = null;
            // If several entries match the desktop, the last one wins; if none matches, onLine
            // stays null and initOnLineStudents falls back to the whole online list from
            // PersonStatisticsHelper.
            for (ClassRoomShowBean bean : DivisionClassManager.getInstance().getClassList()) {
                if (!bean.isAllStudent() && TextUtils.equals(bean.getDeskTopId(), mCurrentDesktopId)) onLine = bean.getOnLineList();
            }
            initOnLineStudents(onLine);
            initStudentList();
        });
        // Shown by the adapter while it has no rows, which is also the only place a teacher can
        // trigger a reload by hand.
        mStudentListAdapter.setEmptyView(emptyView);
        mStudentListAdapter.registerPlayAudioObserver(this);
        mRecyclerView.setAdapter(mStudentListAdapter);
        // The first load uses the view pager's current class and null online ids, so students come
        // from PersonStatisticsHelper rather than from a class filter.
        initCurrStudentList(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), null);
        mStudentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap toggles the student's invite, i.e. membership of the play group's queue, and
            // stamps the time it was added; the student being previewed is locked and only gets a
            // toast.
            AudioAnswerStudentBean data = mStudentListAdapter.getData().get(position);
            int clickItemStuId = data.getStuId();
            if (mIsPlayingStudentId != clickItemStuId) {
                boolean inviteNewState = !data.isInvite();
                StudentOnceAudioAnswerInfoBean recentAudioAnswerInfoBean = data.getRecentAudioAnswerInfoBean();
                // recordIndex is 0 when the student has no recording yet.
                int recordIndex = recentAudioAnswerInfoBean == null ? 0 : recentAudioAnswerInfoBean.getRecordIndex();
                data.setInvite(inviteNewState);
                data.setAddPlayListTime(SystemClock.currentThreadTimeMillis());
                mStudentListAdapter.notifyItemChanged(position);
                mAudioAnswerPlayGroup.changePlayList(inviteNewState, data);
                // csbStopAudio is enabled by initStudentList for a non-empty, open session and
                // disabled after a successful stop; when it is disabled the toggle stays local and
                // no invite message is sent.
                if (csbStopAudio.isEnabled()) {
                    //如果是启用状态 才发送
                    AudioAnswerInviteBean audioAnswerInviteBean = new AudioAnswerInviteBean(mAudioAnswerId, recordIndex, inviteNewState);
                    TeacherChannelSendManager.getInstance().sendInviteAnswerMsg(audioAnswerInviteBean, clickItemStuId);
                }
            } else {
                ToastUtils.showShort("不可对正在播放的答案进行操作！");
            }
        });
        mIndexLetterView.setOnTouchingLetterChangedListener(this);
        mAudioAnswerPlayGroup.registerRemoveAnswerFromPlayListObserver(this);
        mCreateTime = DateUtils.randomFileName4();
        //班级切换
        mDivisionClassLayout = new DivisionClassLayout();
        mDivisionClassLayout.setOnlineType(!UpClassStateHelper.checkUpClass());
        mDivisionClassLayout.register(mLlLayoutContent, new DivisionClassLayout.OnClassClickListener() {
            @Override
            public void onClassClick(ClassRoomShowBean bean) {
                // The old id is taken before initCurrStudentList overwrites mCurrentDesktopId, so
                // the play group receives both the previous and the new class.
                String oldDeskTopId = mCurrentDesktopId;
                String deskTopId = bean.getDeskTopId();
                // Clicking the class already shown does nothing.
                if (!TextUtils.equals(mCurrentDesktopId, deskTopId)) {
                    HLog.d(TAG, "onClassClick: 切换班级了... 之前=" + mCurrentDesktopId + " 现在=" + deskTopId);
                    HLog.d(TAG, "onClassClick: OnLineNum =" + bean.getOnLineNum());
                    initCurrStudentList(deskTopId, bean.getOnLineList());
                    //通知播放控制面板班级已切换
                    mAudioAnswerPlayGroup.onDesktopChanged(oldDeskTopId, deskTopId);
                }
            }

            @Override
            public void onScrollTop() {
                if (mRecyclerView != null) {
                    // Only resets the scroll position; the data is not reloaded.
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });
    }

    /** 初始化对应班级的学生列表 */
    private void initCurrStudentList(String deskTopId, ArrayList<Long> onLineStuList) {
        // Must be set before the list load, because initStudentList sends it with the count
        // request and initNewStudentList compares it with the view pager's class.
        mCurrentDesktopId = deskTopId;
        initOnLineStudents(onLineStuList);
        initStudentList();
    }

    /** 初始化在线学生列表 */
    private void initOnLineStudents(ArrayList<Long> onLineStuList) {
        if (mOnLineStudents == null) {
            mOnLineStudents = new ArrayList<>();
        } else {
            mOnLineStudents.clear();
        }

        // null and empty differ: null takes every online student from PersonStatisticsHelper,
        // while an empty list adds nobody and leaves an empty panel. Example: ids [101, 205] keep
        // only class items whose stuUserId is 101 or 205, in the order getAllStudentClassItems
        // returns them.
        if (onLineStuList == null) {
            mOnLineStudents.addAll(PersonStatisticsHelper.getInstance().getOnlineList());
        } else {
            for (Long aLong : onLineStuList) {
                HLog.d(TAG, "onClassClick: OnLineNum aLong=" + aLong);
            }
            //从全部学生中筛选出在线学生
            ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
            if (allStudentClassItems != null && allStudentClassItems.size() > 0) {
                for (ClassRoomStuListBean studentClassItem : allStudentClassItems) {
                    long stuUserId = studentClassItem.getStuUserId();
                    // stuUserId is boxed to Long, so contains matches equal Long values in the id
                    // list.
                    if (onLineStuList.size() > 0 && onLineStuList.contains(stuUserId)) {
                        mOnLineStudents.add(studentClassItem);
                    }
                }
            }
        }
    }

    /** 初始化监听事件 */
    private void initListener() {
        csbSortCharacter.setOnClickListener(this);
        csbSortCount.setOnClickListener(this);
        csbSortTime.setOnClickListener(this);
        csbStopAudio.setOnClickListener(this);
        mFlOutside.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each sort button records its type and re-sorts; the stop button starts the stop request
        // and the outside area asks the owner to hide the panel.
        int vId = v.getId();
        if (vId == R.id.csb_sort_character_answer_audio_answer_dialog) {
            setSortButtonSelect(vId);
            setNewStudentListBySort(0);
            // The letter bar is shown when there are at least 30 students or at least 4 distinct
            // first letters: 12 students over 3 letters hide it, 12 students over 4 letters show
            // it.
            boolean showSideBarAnswerAudioAnswerDialog = mStudentListAdapter != null && (mStudentListAdapter.getData().size() >= 30 || mIndexLetterView.getLetterListSize() >= 4);
            mIndexLetterView.setVisibility(showSideBarAnswerAudioAnswerDialog ? View.VISIBLE : View.GONE);
        } else if (vId == R.id.csb_sort_count_answer_audio_answer_dialog) {
            setSortButtonSelect(vId);
            setNewStudentListBySort(1);
            // INVISIBLE rather than GONE, so the bar keeps its space in count and time order.
            mIndexLetterView.setVisibility(View.INVISIBLE);
        } else if (vId == R.id.csb_sort_time_answer_audio_answer_dialog) {
            setSortButtonSelect(vId);
            setNewStudentListBySort(2);
            mIndexLetterView.setVisibility(View.INVISIBLE);
        } else if (vId == R.id.csb_stop_audio_answer_audio_answer_dialog) {
            stopAnswer();
        } else if (vId == R.id.fl_audio_answer_outside) {
            if (onHideListener != null) {
                // Hiding is left to the owner; nothing here detaches the view itself.
                onHideListener.onHideView();
            }
        }
    }

    /** 停止回答题目 */
    private void stopAnswer() {
        // The progress dialog is closed in both callbacks. Only on success is the stop broadcast,
        // the button disabled with the stopped text and mIsAnswerStopped set; a failure leaves
        // answering open and the button usable for another try.
        CommonDialogHelper.getInstance().showProgress();
        AudioAnswerReqManager.INSTANCE.stopAudioAnswer(mAudioAnswerId, new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object result) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "onSuccess: 停止回答设置成功");
                TeacherChannelSendManager.getInstance().stopAnswerMsg(mAudioAnswerId);
                csbStopAudio.setEnabled(false);
                csbStopAudio.setText(R.string.stop_audio_answer_ed);
                mIsAnswerStopped = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("停止回答设置失败 code=" + code + " msg=" + msg);
            }
        });
    }

    /** 设置排序按钮选择 */
    private void setSortButtonSelect(int sortButtonId) {
        for (SortImageButton sortImageButton : mSortImageButtonList) {
            // An id that matches no button leaves all three deselected.
            sortImageButton.setSelected(sortImageButton.getId() == sortButtonId);
        }
    }

    /** 排序时，对列表进行刷新操作 */
    private void setNewStudentListBySort(int sortType) {
        // The type is stored before the null check, so a later list load still uses it.
        mSortType = sortType;
        if (mStudentListAdapter == null) {
            return;
        }
        // Stops the 5-second time re-sort before another order is applied; initNewStudentList
        // starts a new loop only for type 2.
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        // With 0 or 1 rows nothing is sorted, so no refresh loop is started either, even in time
        // order.
        if (studentBeanList.size() > 1) {
            initNewStudentList(studentBeanList);
        }
    }

    /** 按当前排序方式对学生列表排序并设置给列表 */
    private void initNewStudentList(List<AudioAnswerStudentBean> studentBeanList) {
        // Sorts the given list in place and then gives it to the adapter; a type other than 0, 1
        // or 2 keeps the incoming order.
        if (mSortType == 0) {
            Collections.sort(studentBeanList, new StudentNameComparator());
        } else if (mSortType == 1) {
            Collections.sort(studentBeanList, new AnswerCountComparator());
        } else if (mSortType == 2) {
            Collections.sort(studentBeanList, new AnswerTimeComparator());
        }
        mStudentListAdapter.setNewData(studentBeanList);

        if (mSortType == 2) {
            //每5秒钟刷新一次
            mRefreshHandler = new RefreshHandler(this);
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshHandler.sendEmptyMessage(START_REFRESH);
                    mRefreshHandler.postDelayed(this, REFRESH_SPACE_TIME);
                }
            }, REFRESH_SPACE_TIME);
        }
        // Captured only once, and only while the loaded class is the view pager's current one;
        // later loads for other classes leave it unchanged.
        if (mAllAudioAnswerStudentBean == null && Objects.equals(mCurrentDesktopId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition())) {
            mAllAudioAnswerStudentBean = mStudentListAdapter.getData();
        }
    }

    /**
     * Created lazily by initMediaPlayer and reused for later students via setAudioPath; removeView
     * stops it and sets it to null.
     */
    private MediaPlayerManager mMediaPlayerManager;

    /** 初始化学生列表 */
    private void initStudentList() {
        // Closed again by the count callbacks, or directly in the empty-list branch.
        CommonDialogHelper.getInstance().showProgress();
        new AbstractRxAsyncTask<Integer>() {
            private List<AudioAnswerStudentBean> mAudioAnswerStudentBeanList;

            @Override
            protected Integer call() {
                mAudioAnswerStudentBeanList = new ArrayList<>();
                List<Character> characterList = new ArrayList<>();
                if (mOnLineStudents != null && mOnLineStudents.size() > 0) {
                    for (ClassRoomStuListBean studentClassItem : mOnLineStudents) {
                        AudioAnswerStudentBean audioAnswerStudentBean = new AudioAnswerStudentBean((int) studentClassItem.getStuUserId(), studentClassItem.getStuName());
                        mAudioAnswerStudentBeanList.add(audioAnswerStudentBean);
                        characterList.add(audioAnswerStudentBean.getFirstLetter());
                    }
                    //对首字母进行去重，然后对列表进行排序，在设置给右边sideBar
                    Set newSet = new LinkedHashSet(characterList.size());
                    newSet.addAll(characterList);
                    characterList.clear();
                    characterList.addAll(newSet);
                    Collections.sort(characterList, (o1, o2) -> Character.compare(o1, o2));
                    mIndexLetterView.setLetters(characterList);
                }

                return characterList.size();
            }

            @Override
            protected void onResult(Integer size) {
                // Same rule as the name button: 30 or more students or 4 or more distinct letters
                // show the bar.
                mIndexLetterView.setVisibility(mAudioAnswerStudentBeanList.size() >= 30 || size >= 4 ? View.VISIBLE : View.GONE);
                // Sorts by mSortType, installs the rows, starts the time re-sort if chosen and may
                // capture the saved list.
                initNewStudentList(mAudioAnswerStudentBeanList);
                if (mAudioAnswerStudentBeanList.size() > 0) {
                    List<Integer> stuIdList = new ArrayList<>();
                    for (AudioAnswerStudentBean audioAnswerStudentBean : mAudioAnswerStudentBeanList) {
                        stuIdList.add(audioAnswerStudentBean.getStuId());
                    }
                    // Counts are requested for exactly the ids just listed, for the current class;
                    // the response is read as a map from the id as text to a number.
                    AudioAnswerReqManager.INSTANCE.getStudentAudioAnswerCount(mAudioAnswerId, mCurrentDesktopId, stuIdList, new AudioAnswerReqManager.IRequestResultObserver() {
                        @Override
                        public void onSuccess(Object result) {
                            HLog.d(TAG, "onSuccess: 获取答题次数成功" + mAudioAnswerId);
                            if (mStudentListAdapter != null) {
                                List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
                                if (result != null) {
                                    try {
                                        // Keys are parsed as decimal ints and values cut to int,
                                        // so an entry "105" -> 3.0 sets student 105's count to 3.
                                        // A cast or parse failure ends the loop and is only
                                        // printed; counts applied before it stay, and ids not in
                                        // the list are skipped.
                                        Map<String, Double> resultMap = (Map<String, Double>) result;
                                        Set<Map.Entry<String, Double>> entries = resultMap.entrySet();
                                        for (Map.Entry<String, Double> entry : entries) {
                                            String key = entry.getKey();
                                            int stuId = Integer.valueOf(key);
                                            int index = 0;
                                            // Linear search per entry, so the cost is entries
                                            // times rows; only the first row with the id is
                                            // updated.
                                            while (index < studentBeanList.size()) {
                                                AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(index);
                                                if (stuId == audioAnswerStudentBean.getStuId()) {
                                                    audioAnswerStudentBean.setAnswerCount(entry.getValue().intValue());
                                                    mStudentListAdapter.notifyItemChanged(index);
                                                    break;
                                                }
                                                index++;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The dialog closes after the counts are applied, even when the
                            // adapter is null.
                            CommonDialogHelper.getInstance().hideProgress();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ToastUtils.showShort("获取答题次数失败");
                            CommonDialogHelper.getInstance().hideProgress();

                        }
                    });
                    // While answering is open, the start message is sent whether or not the list is
                    // empty. Only a non-empty list enables the stop button.
                    if (!mIsAnswerStopped) {
                        TeacherChannelSendManager.getInstance().sendAudioAnswerStartMsg(mAudioAnswerId);
                        csbStopAudio.setEnabled(true);
                    }
                    //用之前保存的学生数据替换列表中对应的学生
                    for (int i = 0; i < mStudentListAdapter.getData().size(); i++) {
                        AudioAnswerStudentBean studentBean = mStudentListAdapter.getData().get(i);
                        if (mAllAudioAnswerStudentBean == null) {
                            continue;
                        }
                        for (AudioAnswerStudentBean audioAnswerStudentBean : mAllAudioAnswerStudentBean) {
                            if (studentBean.getStuId() == audioAnswerStudentBean.getStuId()) {
                                mStudentListAdapter.setData(i, audioAnswerStudentBean);
                                break;
                            }
                        }
                    }
                } else {
                    if (!mIsAnswerStopped) {
                        TeacherChannelSendManager.getInstance().sendAudioAnswerStartMsg(mAudioAnswerId);
                    }
                    HLog.d(TAG, "onResult: 学生列表为空");
                    // No count request is made for an empty list, so the dialog is closed here and
                    // the stop button keeps its state.
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        }.execute();
    }

    /**
     * Handles the row's play control. A different student starts a new preview from position 0;
     * the same student toggles pause and resume at mCurrentPreviewTime. In both cases the
     * resulting state is broadcast as a preview message.
     */
    @Override
    public void onPlayAudio(AudioAnswerStudentBean studentBean) {
        if (studentBean == null) {
            return;
        }

        int stuId = studentBean.getStuId();
        StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = studentBean.getIsPreviewingAudioAnswerInfoBean();
        // Nothing plays when the student has no previewable record.
        if (studentOnceAudioAnswerInfoBean == null) {
            return;
        }

        if (stuId != mIsPlayingStudentId) {
            // With nobody playing, the play group is asked to take this student into its queue;
            // otherwise the previous student is paused, un-invited and dequeued.
            removeAnswerFromListAndChangeSort(mIsPlayingStudentId, stuId);
            // The loop resets the latest record's progress of both the old and the new student and
            // marks only the new one as previewing; it stops after two matches. With no previous
            // student (id 0) there is only one match, so the whole list is walked.
            int changeCount = 0;

            List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
            for (int i = 0; i < studentBeanList.size(); i++) {
                AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
                StudentOnceAudioAnswerInfoBean bean = audioAnswerStudentBean.getRecentAudioAnswerInfoBean();
                if (audioAnswerStudentBean.getStuId() == mIsPlayingStudentId) {
                    bean.setPlayProgress(0);
                    mStudentListAdapter.notifyItemChanged(i);
                    changeCount++;
                }
                if (audioAnswerStudentBean.getStuId() == stuId) {
                    bean.setPlayProgress(0);
                    mStudentListAdapter.notifyItemChanged(i);
                    changeCount++;
                    audioAnswerStudentBean.setRecentAudioAnswerPreviewing(true);
                } else {
                    audioAnswerStudentBean.setRecentAudioAnswerPreviewing(false);
                }
                if (changeCount == 2) {
                    break;
                }
            }
            // Updated only after the loop, which still compares rows against the previous id.
            mIsPlayingStudentId = stuId;

            mAudioAnswerPlayGroup.setRecentAudioAnswerPreviewing(stuId);
            initMediaPlayer(studentOnceAudioAnswerInfoBean.getAudioPath(), studentOnceAudioAnswerInfoBean.getAudioTime());
        } else {
            if (mMediaPlayerManager != null) {
                if (mIsPreviewing) {
                    mMediaPlayerManager.pausePlayer();
                    mIsPreviewing = false;
                } else {
                    // Resumes from the position last reported by onPreviewDataChanged.
                    mMediaPlayerManager.startPlayer(mCurrentPreviewTime);
                    mIsPreviewing = true;
                }
                mAudioAnswerPlayGroup.startOrPausePreview(stuId, mIsPreviewing);
            }
        }

        // Created on the first preview and updated field by field afterwards; the audio answer id
        // never changes.
        if (mAudioAnswerPreviewBean == null) {
            mAudioAnswerPreviewBean = new AudioAnswerPreviewBean(mAudioAnswerId, mIsPlayingStudentId, studentBean.getStuChineseName(), studentOnceAudioAnswerInfoBean.getRecordIndex(),
                    studentOnceAudioAnswerInfoBean.getAudioUrl(), studentOnceAudioAnswerInfoBean.getAudioTime(), mIsPreviewing, mCurrentPreviewTime);
        } else {
            mAudioAnswerPreviewBean.setStuId(mIsPlayingStudentId);
            mAudioAnswerPreviewBean.setStuName(studentBean.getStuChineseName());
            mAudioAnswerPreviewBean.setRecordIndex(studentOnceAudioAnswerInfoBean.getRecordIndex());
            mAudioAnswerPreviewBean.setPreview(mIsPreviewing);
            mAudioAnswerPreviewBean.setAudioUrl(studentOnceAudioAnswerInfoBean.getAudioUrl());
            mAudioAnswerPreviewBean.setAudioTime(studentOnceAudioAnswerInfoBean.getAudioTime());
            mAudioAnswerPreviewBean.setProgress(mCurrentPreviewTime);
        }
        // Sent after the play state is settled, so the message carries the new mIsPreviewing and
        // position.
        TeacherChannelSendManager.getInstance().startOrStopPreviewMsg(mAudioAnswerPreviewBean);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        Log.d(TAG, "onTouchingLetterChanged: s=" + s);
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean studentBean = studentBeanList.get(i);
            if (TextUtils.equals(String.valueOf(studentBean.getFirstLetter()), s)) {
                Log.d(TAG, "onTouchingLetterChanged: studentBean.name=" + studentBean.getStuChineseName());
                mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * Called from the play group: the given student is paused, un-invited and dequeued, then the
     * group is told to start the next queued student.
     */
    @Override
    public void startPreviewNextStudent(AudioAnswerStudentBean studentBean) {
        if (studentBean == null) {
            return;
        }
        int stuId = studentBean.getStuId();
        removeAnswerFromList(stuId);

        mAudioAnswerPlayGroup.startPlayNext();
    }

    /** 从回答列表中移除回答 */
    private void removeAnswerFromList(int stuId) {
        // Pauses only when something is playing; a paused preview can later be resumed by
        // onPlayAudio.
        if (mMediaPlayerManager != null && mIsPreviewing) {
            mMediaPlayerManager.pausePlayer();
            mIsPreviewing = false;
            mAudioAnswerPlayGroup.startOrPausePreview(stuId, false);
        }
        // Only the first row with this id is un-invited, and the same bean is removed from the
        // play group's queue.
        for (int i = 0; i < mStudentListAdapter.getData().size(); i++) {
            AudioAnswerStudentBean audioAnswerStudentBean = mStudentListAdapter.getData().get(i);
            if (audioAnswerStudentBean.getStuId() == stuId) {
                audioAnswerStudentBean.setInvite(false);
                mStudentListAdapter.notifyItemChanged(i);
                mAudioAnswerPlayGroup.changePlayList(false, audioAnswerStudentBean);
                break;
            }
        }
    }

    /** 从回答列表中移除回答，去播放下一个 */
    private void removeAnswerFromListAndChangeSort(int isPlayingStudentId, int stuId) {
        // 0 means no preview was running, so there is nothing to remove.
        if (isPlayingStudentId == 0) {
            mAudioAnswerPlayGroup.changePlayList(stuId);
        } else {
            removeAnswerFromList(isPlayingStudentId);
        }
    }

    /**
     * The play group's start/pause button shares onPlayAudio, so the list and the group toggle the
     * same state.
     */
    @Override
    public void startOrPauseStudent(AudioAnswerStudentBean studentBean) {
        onPlayAudio(studentBean);
    }

    /** 设置学生录制状态 */
    public void setStudentRecordState(AudioAnswerRecordStateBean answerRecordStateBean) {
        // Updates the first matching row; a student not in the current list is ignored.
        int stuId = answerRecordStateBean.getStuId();
        LLog.d(TAG, "老师收到了学生" + stuId + "回答状态" + answerRecordStateBean.isRecording());
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
            if (audioAnswerStudentBean.getStuId() == stuId) {
                audioAnswerStudentBean.setRecording(answerRecordStateBean.isRecording());
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /** 请求加入播放列表 */
    public void askPlay(AskPlayBean answerAskPlayBean) {
        // Sets the raised-hand flag on the first matching row; receiveAudioAnswer clears it again
        // when that student submits.
        int stuId = answerAskPlayBean.getStuId();
        HLog.d(TAG, "老师收到了学生" + stuId + "要求加入播放列表");
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
            if (audioAnswerStudentBean.getStuId() == stuId) {
                audioAnswerStudentBean.setHand(true);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /** 初始化音频播放逻辑 */
    private void initMediaPlayer(String audioPath, int audioTime) {
        // Only a file already on local storage can be previewed; such paths come from records
        // added by downloadAnswerSuccess. For a missing file only a toast is shown and no player
        // state changes here.
        if (FileUtil.isFileExist(audioPath)) {
            HLog.d(TAG, "初始化mediaPlayer audioUrl=" + audioPath);
            if (mMediaPlayerManager == null) {
                mMediaPlayerManager = new MediaPlayerManager(audioPath, this);
            } else {
                mMediaPlayerManager.setAudioPath(audioPath);
            }
            // The player is prepared before starting, and the stored position is reset to 0 so a
            // later pause and resume count from this file's start.
            mMediaPlayerManager.initPlayer();
            mCurrentPreviewTime = 0;
            mMediaPlayerManager.startPlayer(0);
            // The group's maximum is set to the record's audioTime before it receives the first
            // position of 0.
            mAudioAnswerPlayGroup.setMaxProgress(mIsPlayingStudentId, audioTime);
            mAudioAnswerPlayGroup.onPreviewDataChange(mIsPlayingStudentId, mCurrentPreviewTime);
            mIsPreviewing = true;
            mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, true);
        } else {
            ToastUtils.showShort("音频文件不存在！");
        }
    }

    /**
     * Player progress callback. The position is stored first for pause/resume and reconnecting
     * students; then the playing student's matching record, found by audio path, gets the new
     * progress.
     */
    @Override
    public void onPreviewDataChanged(String playAudioPath, int progress, float degree) {
        mCurrentPreviewTime = progress;

        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                LLog.d(TAG, "onPreviewDataChanged: progress=" + progress);
                List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
                for (int i = 0; i < studentBeanList.size(); i++) {
                    AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
                    if (audioAnswerStudentBean.getStuId() == mIsPlayingStudentId) {
                        List<StudentOnceAudioAnswerInfoBean> audioAnswerInfoBeanList = audioAnswerStudentBean.getAudioAnswerInfoBeanList();
                        if (audioAnswerInfoBeanList == null) {
                            // A student with no record list still returns its row index, so the
                            // row is redrawn without a progress change.
                            return i;
                        }
                        for (StudentOnceAudioAnswerInfoBean answerInfoBean : audioAnswerInfoBeanList) {
                            if (TextUtils.equals(answerInfoBean.getAudioPath(), playAudioPath)) {
                                answerInfoBean.setPlayProgress(progress);
                                break;
                            }
                        }
                        return i;
                    }
                }
                // -1 when the playing student is no longer in the list; then only the play group
                // is updated.
                return -1;
            }

            @Override
            protected void onResult(Integer result) {
                if (result >= 0) {
                    mStudentListAdapter.notifyItemChanged(result);
                }
                mAudioAnswerPlayGroup.onPreviewDataChange(mIsPlayingStudentId, progress);
            }
        }.execute();
    }

    /**
     * Finished playback: the student's record progress returns to 0, the student is un-invited and
     * dequeued, and the group starts the next queued student.
     */
    @Override
    public void onPreviewComplete(String playAudioPath) {
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        mCurrentPreviewTime = 0;
        mIsPreviewing = false;
        new AbstractRxAsyncTask<Integer>() {
            private AudioAnswerStudentBean mStudentBean;

            @Override
            protected Integer call() {
                List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
                for (int i = 0; i < studentBeanList.size(); i++) {
                    AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
                    if (audioAnswerStudentBean.getStuId() == mIsPlayingStudentId) {
                        List<StudentOnceAudioAnswerInfoBean> audioAnswerInfoBeanList = audioAnswerStudentBean.getAudioAnswerInfoBeanList();
                        if (audioAnswerInfoBeanList != null) {
                            for (StudentOnceAudioAnswerInfoBean answerInfoBean : audioAnswerInfoBeanList) {
                                if (TextUtils.equals(answerInfoBean.getAudioPath(), playAudioPath)) {
                                    answerInfoBean.setPlayProgress(0);
                                    break;
                                }
                            }
                        }
                        audioAnswerStudentBean.setInvite(false);
                        audioAnswerStudentBean.setRecentAudioAnswerPreviewing(false);
                        mStudentBean = audioAnswerStudentBean;
                        return i;
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(Integer result) {
                if (result >= 0) {
                    mStudentListAdapter.notifyItemChanged(result);
                    mAudioAnswerPlayGroup.changePlayList(false, mStudentBean);
                }
                // The group is told with the old id before mIsPlayingStudentId is reset to 0; in
                // the other order it would receive 0.
                mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, false);
                // Dropped so reconnecting students receive no finished preview; the next
                // onPlayAudio builds a new bean.
                mAudioAnswerPreviewBean = null;
                mIsPlayingStudentId = 0;
                mAudioAnswerPlayGroup.startPlayNext();
            }
        }.execute();
    }

    /**
     * Resets the preview like completion, but leaves the student invited and queued, keeps the
     * preview bean and does not start the next student.
     */
    @Override
    public void onStopByError(String errorMessage) {
        mCurrentPreviewTime = 0;
        mIsPreviewing = false;
        mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, false);
        mIsPlayingStudentId = 0;
    }

    /** 收到学生音频回答 */
    public void receiveAudioAnswer(SubmitAudioAnswerBean submitAudioAnswerBean) {
        // Submissions beyond the 50-student cap are dropped. Otherwise the hand flag is cleared
        // and a download starts; the recording reaches the list only later, through
        // downloadAnswerSuccess.
        int stuId = submitAudioAnswerBean.getStuId();
        if (checkUploadStudentSize(stuId)) {
            return;
        }
        String audioUrl = submitAudioAnswerBean.getAudioUrl();
        int audioTime = submitAudioAnswerBean.getAudioTime();
        int recordIndex = submitAudioAnswerBean.getRecordIndex();
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        for (int i = 0; i < studentBeanList.size(); i++) {
            AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
            if (audioAnswerStudentBean.getStuId() == stuId) {
                audioAnswerStudentBean.setHand(false);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
        HLog.d(TAG, "有学生上交了音答 stuId=" + stuId + " recordIndex=" + recordIndex + " audioUrl=" + audioUrl + " audioTime=" + audioTime);

        // Uses the current activity from AppManager as context and this session's mCreateTime.
        DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(), mCreateTime, stuId, recordIndex, audioUrl, audioTime);
    }

    /**
     * Returns true to reject. A student already accepted always passes, and new students pass
     * until 50 distinct ids are stored. Example: after ids 1 to 50 are stored, id 7 again returns
     * false, while id 51 returns true and is not stored.
     */
    private boolean checkUploadStudentSize(int stuId) {
        if (mUploadStuIds == null) {
            mUploadStuIds = new ArrayList<>();
            mUploadStuIds.add(stuId);
            return false;
        }
        if (mUploadStuIds.contains(stuId)) {
            return false;
        }
        if (mUploadStuIds.size() < 50) {
            mUploadStuIds.add(stuId);
            return false;
        }
        HLog.d(TAG, "checkUploadStudentSize: 拒绝学生上交 stuId=" + stuId);
        return true;
    }

    /** 学生上交音答下载完成 */
    public void downloadAnswerSuccess(Vector<AudioAnswerDownloadBean> successDownloadList) {
        // Each finished download is applied in the vector's iteration order.
        for (AudioAnswerDownloadBean audioAnswerDownloadBean : successDownloadList) {
            downloadAnswerSuccess(audioAnswerDownloadBean);
        }
    }

    private void downloadAnswerSuccess(AudioAnswerDownloadBean audioAnswerDownloadBean) {
        int stuId = audioAnswerDownloadBean.getStuId();
        // Checked again here; a student accepted by receiveAudioAnswer is already stored and
        // passes.
        if (checkUploadStudentSize(stuId)) {
            return;
        }
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        int i = 0;
        while (i < studentBeanList.size()) {
            AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
            if (audioAnswerStudentBean.getStuId() == stuId) {
                // The record is added to the first matching row only; the previewed student's row
                // is not redrawn.
                StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = new StudentOnceAudioAnswerInfoBean(audioAnswerDownloadBean.getRecordIndex(), audioAnswerDownloadBean.getAudioUrl(),
                        audioAnswerDownloadBean.getAudioPath(), audioAnswerDownloadBean.getAudioTime(), audioAnswerDownloadBean.getAnswerTime());
                audioAnswerStudentBean.addAudioAnswerInfoBeanList(studentOnceAudioAnswerInfoBean);
                if (mIsPlayingStudentId != stuId) {
                    //正在播放的学生不刷新该项
                    mStudentListAdapter.notifyItemChanged(i);
                }
                break;
            } else {
                i++;
            }
        }
        // A separately built record is also added to the matching saved bean, so the saved copy
        // used after a class switch has the recording too.
        if (mAllAudioAnswerStudentBean != null) {
            for (AudioAnswerStudentBean answerStudentBean : mAllAudioAnswerStudentBean) {
                if (answerStudentBean.getStuId() == stuId) {
                    StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = new StudentOnceAudioAnswerInfoBean(audioAnswerDownloadBean.getRecordIndex(), audioAnswerDownloadBean.getAudioUrl(),
                            audioAnswerDownloadBean.getAudioPath(), audioAnswerDownloadBean.getAudioTime(), audioAnswerDownloadBean.getAnswerTime());
                    answerStudentBean.addAudioAnswerInfoBeanList(studentOnceAudioAnswerInfoBean);
                    break;
                }
            }
        }
        // The play group is told even when the student is not in the current list.
        mAudioAnswerPlayGroup.setStudentAudioPath(audioAnswerDownloadBean);
    }

    /**
     * 当有学生上线时
     * 将老师当前的音答状态发送给这些学生
     */
    public void onStudentConnect(String studentIds) {
        // studentIds is a comma-separated list of decimal ids such as "12,34"; the restore and
        // preview messages are sent from the task's call(), and onResult does nothing.
        HLog.d(TAG, "onStudentConnect: 有学生上线了 studentId=" + studentIds);
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                List<String> stringList = Arrays.asList(studentIds.split(","));
                onStudentConnect2(stringList);
                // A preview bean left from an earlier preview is re-sent to each new student with
                // the current mIsPreviewing and mCurrentPreviewTime.
                if (mAudioAnswerPreviewBean != null) {
                    mAudioAnswerPreviewBean.setPreview(mIsPreviewing);
                    mAudioAnswerPreviewBean.setProgress(mCurrentPreviewTime);
                    for (String stuId : stringList) {
                        TeacherChannelSendManager.getInstance().startOrStopPreviewMsg(mAudioAnswerPreviewBean, stuId);
                    }
                }
                return "";
            }

            @Override
            protected void onResult(String result) {
            }
        }.execute();
    }

    /**
     * Example: for "12,34,56" with students 12 and 56 in the list, 12 and 56 get their own restore
     * message and 34 gets only the show-layout message.
     */
    private void onStudentConnect2(List<String> stringList) {
        List<String> stuIdList = new ArrayList<>();
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        int size = studentBeanList.size();
        // With an empty list nothing is sent, not even the show-layout message.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
                int stuId = audioAnswerStudentBean.getStuId();
                if (stringList.contains(String.valueOf(stuId))) {
                    StudentOnceAudioAnswerInfoBean recentAudioAnswerInfoBean = audioAnswerStudentBean.getRecentAudioAnswerInfoBean();
                    // The stopped flag is read from the stop button being disabled; without a
                    // recent record the index, url and time go out as 0, "" and 0.
                    RestoreSelfAnswerBean restoreSelfAnswerBean = new RestoreSelfAnswerBean(mAudioAnswerId, !csbStopAudio.isEnabled(), stuId, audioAnswerStudentBean.getStuChineseName(),
                            recentAudioAnswerInfoBean == null ? 0 : recentAudioAnswerInfoBean.getRecordIndex(),
                            audioAnswerStudentBean.isHand(),
                            recentAudioAnswerInfoBean == null ? "" : recentAudioAnswerInfoBean.getAudioUrl(),
                            recentAudioAnswerInfoBean == null ? 0 : recentAudioAnswerInfoBean.getAudioTime(),
                            audioAnswerStudentBean.isInvite());
                    TeacherChannelSendManager.getInstance().sendStudentSelfInfo(restoreSelfAnswerBean);
                    stuIdList.add(String.valueOf(stuId));
                    // Stops once every connecting id has been matched; duplicates in the input
                    // keep the loop going to the end.
                    if (stuIdList.size() == stringList.size()) {
                        break;
                    }
                }
            }

            // The copy keeps the input list unchanged; after removal it holds only ids not found
            // in the list.
            List<String> newList = new ArrayList<>(stringList);
            Iterator<String> iterator = newList.iterator();
            while (iterator.hasNext()) {
                if (stuIdList.contains(iterator.next())) {
                    iterator.remove();
                }
            }
            //对于新增的人，要发送打开音答的通知
            for (String id : newList) {
                // Each remaining id must be a decimal integer, since parseInt throws otherwise.
                TeacherChannelSendManager.getInstance().sendShowAudioAnswerLayout(mAudioAnswerId, Integer.parseInt(id));
            }
        }
    }

    /** 学生下课、断开连接 */
    public void onStudentOutSync(int stuUserId) {
        // Only the recording flag of the first matching row is cleared; invites, hands and records
        // stay.
        List<AudioAnswerStudentBean> studentBeanList = mStudentListAdapter.getData();
        int size = studentBeanList.size();
        for (int i = 0; i < size; i++) {
            AudioAnswerStudentBean audioAnswerStudentBean = studentBeanList.get(i);
            if (audioAnswerStudentBean.getStuId() == stuUserId) {
                audioAnswerStudentBean.setRecording(false);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Called by the outside click; removeView sets it back to null.
     */
    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    public interface OnHideListener {
        void onHideView();
    }

    /**
     * 使用弱引用+handler
     * 定时按上交时间重新排序
     */
    private static final int START_REFRESH = 1;
    /**
     * Delay in milliseconds, used both for the first post and for every repeat of the time
     * re-sort.
     */
    private static final int REFRESH_SPACE_TIME = 5000;

    /**
     * Holds the layout weakly; once it has been collected, START_REFRESH messages are ignored.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<AudioAnswerLayout> mWeakReference;

        public RefreshHandler(AudioAnswerLayout audioAnswerLayout) {
            mWeakReference = new WeakReference<>(audioAnswerLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioAnswerLayout audioAnswerLayout = mWeakReference.get();
            if (audioAnswerLayout != null) {
                switch (msg.what) {
                    case START_REFRESH:
                        audioAnswerLayout.refreshList();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /** 按上交时间重新排序并刷新列表 */
    private void refreshList() {
        // Sorts the adapter's data in place by answer time and redraws all rows; unlike
        // initNewStudentList it neither calls setNewData nor touches the refresh loop.
        LLog.d(TAG, "refreshList: 刷新上交时间排序");
        Collections.sort(mStudentListAdapter.getData(), new AnswerTimeComparator());
        mStudentListAdapter.notifyDataSetChanged();
    }
}
