/*
 * Runs the teacher side of a screen-sync session for one task. It reads the launch intent and
 * waits until the content area has a measured size. It then sizes that area, builds a
 * SynchronousBean, installs one answer fragment chosen by the sync type, and asks the presenter to
 * switch the state to started. After setSynStateSuccess confirms the start, it sends the bean to
 * the students, and onMsgEvent starts handling socket and handwriting events; it drops them before
 * that point. Student stepping, an optional material panel and the shared handwriting tool all go
 * through mFragment and mMaterialTaskView. Closing runs through a confirm dialog, presenter state
 * 1 and finish, and onMyDestroy then tells students the sync ended and clears the global sync
 * state.
 */
package com.xh.synchronous.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.util.SynConnectLostUtils;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.material.weiget.StudentMaterialTaskButton;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.ScoreViewGroup;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.VolumeWaveLineLayout;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.AnimHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.manager.SyncBridgeManager;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.SynTeaPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.ui.ISynTeacherView;
import com.xh.synchronous.ui.impl.base.BaseSynChoiceDetailAnswerFragment;
import com.xh.synchronous.ui.impl.base.BaseSynCompletionDetailFragment;
import com.xh.synchronous.ui.impl.base.SynImageFragment;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaImageFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaSimpleTopicFragment;
import com.xh.synchronous.weiget.MaterialSynTaskView;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.synchronous.weiget.SynScrollImageButton;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements IBlackboard by exposing the content frame as the blackboard container and the head
 * bar's tool container for the handwriting tool.
 */
public class SynTeaActivity extends BaseActivity<ISynTeacherView, SynTeaPresenter>
        implements ISynTeacherView, View.OnClickListener, IBlackboard {
    private static final String TAG = "SynTeaActivity";
    /**
     * 布局部分
     */
    private View synchronousHead;
    private FrameLayout mHeadTaskLayout;
    private LinearLayout mLlSynContent;
    private FrameLayout mFlSynContent;
    private LinearLayout mBtnClose;
    private LinearLayout mLlStudentInfo;
    private TextView mTvStudentName;
    private TextView mTvStudentClass;
    private ImageView mStudentListTv;
    private FrameLayout mSynDetailFrameLayout;
    // 最近一次按下时的屏幕坐标
    public static Point point = new Point();
    /**
     * Set when a prepare_existence_syn event has already run synClear, so onMyDestroy does not
     * clear the global state again or report prepareSynStatus(false).
     */
    private boolean isSynDes;


    private SynchronousSectorView mSynchronousSectorView;
    private ImageView mBtnLastPage;
    private ImageView mBtnNextPage;
    private VolumeWaveLineLayout mVolumeViewLayout;
    private ScoreViewGroup mScoreViewGroup;

    private HandWritingToolView mWritingToolsView;
    private HandWritingView mSynHandWritingView;
    private SynHeadBar synHeadBar;
    /**
     * 不变参数
     */
    private int rawType;


    /**
     * Chooses the fragment in initLayout and the layout and button rules everywhere else. A value
     * of -1 means the extra was missing, which initView only reports with a toast.
     */
    private int mSynchronousType;
    private int mStuComId;
    /**
     * Area size worked out by initSynchronousBean. It is sent in the bean and passed to the
     * material view, and it is still 0 if read before the first measured layout pass.
     */
    private int mTeaRealHeight;
    private int mTeaRealWidth;
    // 任务ID
    private String mTaskId;
    private int mUserId;
    // 课堂ID
    private String mClassroomId;
    private String mDesktopId;
    // 学生名字
    private String mStuName;
    private String mStuClass;
    //统计部分
    private boolean mIsComment;  //教师是否发起评语
    private int mChoiceStyle;
    private boolean mSortByPercent;   //根据进度同步学生进度
    //校本报表
    private int mStuTotalCount;
    private boolean mIsFromCollect;
    private String mFavoId;
    private int mFilterType;
    private int mSortTag;
    /**
     * Copies launch extras into fields and falls back to the defaults written here when an extra
     * is absent, for example student_count 1 and sort 1. The desktop and classroom ids come from
     * ClassRoomConfig, and the user id comes from preferences. It must run before findView, which
     * reads mIsComment and mSynchronousType.
     */
    private void getIntentInfo(){
        Intent intent = getIntent();
        mSynchronousType = intent.getIntExtra("synchronousType",-1);
        rawType = intent.getIntExtra("RAW_TYPE", -1);
        mTaskId = intent.getStringExtra("taskId");
        mDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        mUserId = XHSPUtil.getInt("teacher_userId");
        mClassroomId = ClassRoomConfig.getInstance().getClassRoomId();
        mStuName = intent.getStringExtra("student_name");
        mStuClass = intent.getStringExtra("student_class_name");
        mStuComId = intent.getIntExtra("student_id", 0);
        mChoiceStyle = intent.getIntExtra("choice_topice_type", 0);
        mStuTotalCount = intent.getIntExtra("student_count",1);
        mSortByPercent = intent.getBooleanExtra("sortByPercent",false);
        mIsFromCollect = intent.getBooleanExtra("is_from_collect",false);
        mFavoId = intent.getStringExtra("simple_favoid");
        mFilterType = intent.getIntExtra("simple_filter_type",0);
        mSortTag = intent.getIntExtra("simple_sort_tag",0);
        sort = intent.getIntExtra("sort",1);
        mSingleCorrectReplyChange = intent.getBooleanExtra("reply_change",false);
        mIsComment = intent.getBooleanExtra("is_comment", false);
    }

    /**
     * Distinct ids of students that reported through the feedback event. The list only grows and
     * feeds the connected-count log.
     */
    private List<Integer> studentList = new ArrayList<>();

    private MaterialInfoEntity mMaterialTask;
    private StudentMaterialTaskButton mMaterialTaskBtn;
    private MaterialSynTaskView mMaterialTaskView;
    private int mMaterialType;

    private BaseSynFragment mFragment;
    /**
     * Index in mSynStudentList of the student shown for types 4 and 6. It stays 0 when the current
     * student is not found in the list.
     */
    private int mCurrentPosition = 0;

    /**
     * Ranked student ids loaded in the background by initListSingleTopic; null until that task has
     * run.
     */
    private List<Integer> mSynStudentList;
    /**
     * Mirrors whether the material panel is open and is sent with every material state broadcast.
     */
    private boolean isMaterialOpen = false;

    private SynchronousBean mSynchronousBean;
    //首页报表
    private int sort = 1;
    //简单主观题筛选条件
    private boolean mSingleCorrectReplyChange;//主观题变化作答开关
    /**
     * Follows the head bar lock toggle. While false, strokes from fragments other than
     * simple-topic ones are not forwarded to students.
     */
    private boolean mLock = true;

    /**
     * Stores the raw screen position of each first-finger press in the static point before normal
     * dispatch. Because point is static, all instances share it and the latest press wins.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) event.getRawX();
            point.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_teacher;
    }

    private void findView() {
        synHeadBar = (SynHeadBar) findViewById(R.id.synHeadBar);
        synchronousHead = synHeadBar;
        mWritingToolsView = synHeadBar.getHandWritingTool();

        mLlSynContent = (LinearLayout) findViewById(R.id.ll_syn_teacher_content);
        mFlSynContent = (FrameLayout) findViewById(R.id.fl_syn_teacher_content);

        mSynchronousSectorView = (SynchronousSectorView) findViewById(R.id.synchronous_sector_view);
        mBtnClose = (LinearLayout) findViewById(R.id.btn_close_synchronous_handwriting);
        mLlStudentInfo = (LinearLayout) generateFindViewById(R.id.ll_syn_single_student_info);
        mTvStudentName = (TextView) generateFindViewById(R.id.tv_syn_single_student_name);
        mTvStudentClass = (TextView) generateFindViewById(R.id.tv_syn_single_student_class);

        mStudentListTv = (ImageView) generateFindViewById(R.id.syn_check_student_list_tv);
        mHeadTaskLayout = (FrameLayout) generateFindViewById(R.id.study_task_head_frame);
        mBtnLastPage = (ImageView) generateFindViewById(R.id.btn_syn_last_page);
        mBtnNextPage = (ImageView) generateFindViewById(R.id.btn_syn_next_page);
        mVolumeViewLayout = (VolumeWaveLineLayout) generateFindViewById(R.id.volumeLayout);
        //同步练习答案详情
        mSynDetailFrameLayout = (FrameLayout) generateFindViewById(R.id.syn_detail_ft);
        mScoreViewGroup = findViewById(R.id.csvg_syn_correct_final_comment);
        mBtnClose.setAlpha(0.8F);
        // Shows the head bar comment control only when the is_comment extra was set.
        synHeadBar.setCsbSynchronousCommentVisibility(mIsComment);
        //设置教师评论
        if ((mSynchronousType==10||mSynchronousType==9
                ||mSynchronousType==8)&&mIsComment){
            // The lambda reads mFragment when a score is tapped, not when it is registered. By
            // then initLayout has installed SynTeaImageFragment for type 8 or
            // SynTeaSimpleTopicFragment for types 9 and 10, and the chosen score is pushed into
            // that fragment.
            mScoreViewGroup.registerScoreClickObserver((isSelected, score) -> {
                ((ISynSimpleTopicView)mFragment).setFinalScoreText(score,true);
            });
        }

    }


    private void setImageViewDrawable(){
        // Takes the close button background from the shared OneDrawableUnits instance instead of
        // setting the resource directly.
        mBtnClose.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_bg_end_syn));
    }

    /**
     * Routes the close, previous and next buttons to onClick, and handles the head bar's close,
     * dismiss and lock callbacks.
     */
    private void setListener(){
        mStudentListTv.setOnClickListener(this);
        mBtnLastPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        synHeadBar.setListener(new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                // The confirm listener exists only while a hand-raise explain session asked to
                // close. It is told the close was accepted before the presenter is asked for state
                // 1; setSynStateSuccess then finishes the activity.
                if (syncCloseConfirmListener != null) {
                    syncCloseConfirmListener.onSyncCloseConfirmed(true);
                }
                presenter.setSynState(1, mTaskId);
            }

            @Override
            public void onQuitDialogDismiss() {
                // Dismissing the quit dialog without closing tells a waiting explain session that
                // the close was declined.
                if (syncCloseConfirmListener != null) {
                    syncCloseConfirmListener.onSyncCloseConfirmed(false);
                }
            }

            @Override
            public void onLockChange(boolean lock) {
                mLock = lock;
                // Types 7 and 8 are the only ones that host SynTeaImageFragment, so the cast is
                // limited to them.
                if (mSynchronousType == 7||mSynchronousType ==8) {
                       ((SynTeaImageFragment)mFragment).setLock(lock);
                    }
                // Locking again resends the current page answers with a null id list. Strokes from
                // non-simple-topic fragments were not streamed while unlocked, so this resend
                // brings students up to date.
                if (lock) {
                    mFragment.sendPageAnswerInfo(null);
                }

            }
        });
    }

    @Override
    public void initView() {
        // Two-finger erasing is switched off globally for the whole session, and synClear switches
        // it back on.
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
        HLog.d(TAG,"进入同步界面SynTeaActivity  initView ");
        getIntentInfo();
        findView();
        setImageViewDrawable();
        setListener();
        presenter.setTaskType(rawType);
        // This call may return at once and retry itself every 100 ms until the content area has a
        // size. The fragment and the start request are created from that retry path, not here.
        initSynchronousBean();//开启同步
        presenter.setTaskId(mTaskId);

        if (mSynchronousType == -1) {
            ToastUtils.showShort("需传递SYNCHRONOUS_TYPE值");
        }

        OnHandsUpStatusHelper.getInstance().setSyncType(mSynchronousType);

        // Types 4 and 6 step through a ranked student list, so the list is loaded here to drive
        // the previous and next buttons.
        if (mSynchronousType == 4 || mSynchronousType == 6) {
            initListSingleTopic();
        }
        //校本报表和平板筛选
        if (mSynchronousType == 10
                ||mSynchronousType==9
                ||mSynchronousType==8){
            showStudentName(mStuName, mStuClass);
            // When the item was opened from a collection, the buttons keep whatever visibility the
            // layout gave them.
            if (!mIsFromCollect) {
                mBtnLastPage.setVisibility(View.VISIBLE);
                mBtnNextPage.setVisibility(View.VISIBLE);
            }
        }
        initHandWritingTool(mWritingToolsView);

        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            BarrageManager.getInstance().init();
        }
        HLog.d(TAG,"init this:"+this+"taskId:"+mTaskId);
    }
    /**
     * Wires the shared handwriting tool. A scratch paper toggle goes to the material view when one
     * exists, otherwise to the image fragment of types 7 and 8. Clearing strokes broadcasts a
     * clear action on both stroke channels and then lets the fragment react.
     */
    private void initHandWritingTool(HandWritingToolView handWritingToolView) {
        //有草稿纸按钮才去显示
        handWritingToolView.setScratchPaperBtnVisibility(rawType == 2);
        handWritingToolView.registerScratchPaperObserver(isVisible -> {
            if (mMaterialTaskView != null) {
                mMaterialTaskView.setScratchVisible(isVisible);
                materialBindingHandwritingView(mMaterialTaskView.getCurrentHandWritingView(), isVisible);
            } else if (mSynchronousType == 7 || mSynchronousType == 8) {
                if (mFragment instanceof SynTeaImageFragment) {
                    ((SynTeaImageFragment) mFragment).setScratchVisible(isVisible);
                    bindingHandwritingViews(((SynTeaImageFragment) mFragment).getHandWritingViewList(), false, isVisible);
                }
            }
        });
        handWritingToolView.registerClearStrokesObserver(() -> {
            // The clear is sent as a one-element Vector of Ma built with CLEAR_ALL, the same shape
            // as live stroke batches. onMsgEvent therefore forwards it on both the material and
            // answer channels like any other batch.
            Vector<Ma> data = new Vector<>();
            data.add(new Ma(Ma.CLEAR_ALL));
            ContextMessage.sendMsg("handwriting_callback_data_action_syn_material", data);
            ContextMessage.sendMsg("handwriting_callback_data_action", data);
            if (mMaterialTaskView != null) {
                mMaterialTaskView.noteHasChange();
            }
            // Simple-topic fragments also send an allClear message, but only when isHandwriting is
            // false (type 10). Type 9 relies on the stroke channel alone.
            if (mFragment instanceof SynTeaSimpleTopicFragment){
                if (!isHandwriting){
                    SynChannelManager.getInstance().sendAllClear("allClear");
                }
                mFragment.clearAllStrokes();
            }
            if (mFragment instanceof SynTeaImageFragment ) {
                ((SynTeaImageFragment) mFragment).recordHandWritingClear();
            }
        });
    }

    /**
     * Shows the initial student, then loads the ranked list for the task with the current sort and
     * updates the stepping buttons from the position found.
     */
    private void initListSingleTopic() {
        showStudentName(mStuName, mStuClass);
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // Both the list query and the position search run inside call; onResult only
                // refreshes the buttons afterwards.
                mSynStudentList = WorkListHelper.getRankList(mTaskId, sort);
                initCurrentPosition();
                return "";
            }

            @Override
            protected void onResult(String o) {
                initIndexView(mCurrentPosition);
            }
        }.execute();
    }
    /**
     * Creates the answer fragment for mSynchronousType and adds it to fl_synchronous_activity. It
     * reads the area size from mSynchronousBean, so initSynchronousBean must build the bean first.
     * A type with no case leaves mFragment null and adds nothing.
     */
    private void initLayout() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();

        switch (mSynchronousType) {//根据不同类型做布局
            //同步练习单选
            case 2:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("taskId",mTaskId);
                // type_tea_all_or_single_answer is 1 here for the whole-class view and 2 in case
                // 4, which also passes the student's name and id.
                bundle.putInt("type_tea_all_or_single_answer", 1);
                bundle.putInt("student_count",mStuTotalCount);
                bundle.putBoolean("is_synchronouing",true);
                bundle.putBoolean("user_role",true);
                bundle.putBoolean("sortByPercent", mSortByPercent);
                bundle.putInt("syn_area_width",mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height",mSynchronousBean.getTeaAreaHeight());

                mFragment.setArguments(bundle);
                break;
            //同步练习单题单答
            case 4:
                mFragment = new SynChoiceAnswerFragment();
                bundle.putString("student_name", mStuName);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("taskId",mTaskId);
                bundle.putInt("type_tea_all_or_single_answer",2);
                bundle.putBoolean("is_synchronouing",true);
                bundle.putBoolean("user_role",true);
                bundle.putInt("syn_area_width",mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height",mSynchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
            //同步练习完形批阅
            case 5:
                mFragment = new SynCompletionCheckFragment2();
                bundle.putString("taskId", mTaskId);
                bundle.putBoolean("user_role", true);
                bundle.putBoolean("is_synchronouing",true);
                bundle.putInt("syn_area_width",mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height",mSynchronousBean.getTeaAreaHeight());
                mFragment.setArguments(bundle);
                break;
                //同步练习完形单题批阅
            case 6:
                mFragment = new SynCompletionSingleStuCheckFragment();
                bundle.putString("student_name",mStuName);
                bundle.putInt("student_id",mStuComId);
                bundle.putString("taskId",mTaskId);
                bundle.putBoolean("is_synchronouing",true);
                bundle.putBoolean("user_role",true);
                mFragment.setArguments(bundle);
                break;
                //同步练习主观题实拍类型
            case 8:
            // Types 7 and 8 share SynTeaImageFragment. The type itself goes into the arguments
            // along with the filter, sort, collection and desktop values.
            case 7:
                mFragment = new SynTeaImageFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putInt("synchronousType",mSynchronousType);
                bundle.putInt("simple_filter_type", mFilterType);
                bundle.putInt("simple_sort_tag", mSortTag);
                bundle.putInt("student_id", mStuComId);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putString("simple_favoid", mFavoId);

                bundle.putString("desktopId", mDesktopId);
                bundle.putInt("syn_area_width",mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height",mSynchronousBean.getTeaAreaHeight());
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);
                break;
            //主观题（平板）
            case 9:
                // isHandwriting is true only for type 9 and false for type 10. The clear-strokes
                // handler uses it to decide whether to send an allClear message.
                isHandwriting = true;
                mFragment = new SynTeaSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putInt("simple_filter_type", mFilterType);
                bundle.putInt("simple_sort_tag", mSortTag);
                bundle.putBoolean("simpleIsHandwriting", true);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putInt("syn_area_width",mSynchronousBean.getTeaAreaWidth());
                bundle.putInt("syn_area_height",mSynchronousBean.getTeaAreaHeight());
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);
                break;
            // Unlike type 9, type 10 passes no area width or height in its arguments.
            case 10:
                isHandwriting = false;
                mFragment = new SynTeaSimpleTopicFragment();
                bundle.putString("taskId", mTaskId);
                bundle.putString("desktopId", mDesktopId);
                bundle.putInt("simple_filter_type", mFilterType);
                bundle.putInt("simple_sort_tag", mSortTag);
                bundle.putBoolean("simpleIsHandwriting", false);
                bundle.putBoolean("is_from_collect", mIsFromCollect);
                bundle.putInt("student_id", mStuComId);
                bundle.putString("simple_favoid", mFavoId);
                bundle.putBoolean("reply_change", mSingleCorrectReplyChange);
                mFragment.setArguments(bundle);

                break;
            default:
                break;
        }
        // Nothing is added when no case matched the type.
        if (mFragment != null) {
            transaction.add(R.id.fl_synchronous_activity, mFragment);
            transaction.commit();
        }
    }
    /**
     * Sizes the content area, reports sync entry, builds the shared bean, installs the fragment
     * and requests the start, in that order.
     */
    private void initSynchronousBean() {
        // For type 7 the content frame fills its parent and the head bar is raised above it. This
        // block runs again on each retry until the area has been measured.
        if (mSynchronousType == 7) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlSynContent.setLayoutParams(relativeParams);
            mFlSynContent.getParent().bringChildToFront(synchronousHead);
        }
        int synContentWidth = mLlSynContent.getWidth();
        int synContentHeight = mLlSynContent.getHeight();

        // A width or height of 0 means layout has not happened yet. The method reposts itself
        // after 100 ms and returns, so everything below runs once, after measurement.
        if (synContentWidth == 0 || synContentHeight == 0) {
            mLlSynContent.postDelayed(this::initSynchronousBean, 100);
            return;
        }
        float adaptationRadio = TextViewAdaptationUtil.getAdaptationRadio();
        // 这几种类型使用固定的标准区域，其余类型使用实际布局大小
        int sy = mSynchronousType;
        if (sy ==10
                ||sy ==2
                ||sy ==5
                ||sy ==4
                ||sy ==6) {
            // At an adaptation ratio of 1.0 the fixed 1024 by 704 area is used directly in pixels.
            // Any other ratio converts both values through dpSpToPxForcePrecision. Types outside
            // this list keep the measured size; for example, a measured 1280 by 720 area stays
            // 1280 by 720.
            if (adaptationRadio == 1.0f) {
                mTeaRealWidth = 1024;
                mTeaRealHeight = 704;
            } else {
                mTeaRealWidth = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024.0F);
                mTeaRealHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(704.0F);
            }
        } else {
            mTeaRealWidth = synContentWidth;
            mTeaRealHeight = synContentHeight;
        }

        ViewGroup.LayoutParams layoutParams = mLlSynContent.getLayoutParams();//内容显示区域
        layoutParams.height = mTeaRealHeight;
        layoutParams.width = mTeaRealWidth;
        HLog.d(TAG, "老师原来高=" + synContentHeight + " 原来宽=" + synContentWidth);
        HLog.d(TAG, "老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
        mLlSynContent.setLayoutParams(layoutParams);//设置view实际显示的大小，并不是设置子view的大小

        // The detail frame width and a global scale of 1.0 are set before any fragment exists.
        setDetailArea();
        ClassRoomConfig.getInstance().setScareSize(1.0F);

        // Reports sync entry to OnSyncStatusHelper with the final area size, the type and the task
        // id before the bean is built.
        initTeaModule(mTeaRealHeight,mTeaRealWidth);
        // The bean carries the session data that students mirror. This class later reuses and
        // changes it for recovery, student switching and changeStuData.
        mSynchronousBean = new SynchronousBean(mSynchronousType, mTaskId, mDesktopId,
                mUserId, mStuComId, mStuName, mChoiceStyle, mClassroomId, mStuTotalCount,
                mIsFromCollect, mFavoId,mSortByPercent);
        mSynchronousBean.setTeaAreaWidth(mTeaRealWidth);
        mSynchronousBean.setTeaAreaHeight(mTeaRealHeight);
        mSynchronousBean.setTeaScaleSize(adaptationRadio);
        mSynchronousBean.setComment(mIsComment);
        mSynchronousBean.setTaskType(rawType);
        // initLayout reads the area size from this bean, and startSyn requests the start whose
        // success callback sends this same bean. Reordering these calls would install the fragment
        // with a null bean.
        initLayout();
        startSyn();
    }

    private void initTeaModule(int mTeaRealHeight, int mTeaRealWidth) {
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(mTeaRealWidth, mTeaRealHeight, mSynchronousType, mTaskId));
    }

    /**
     * Keeps a 4:3 width for the detail frame: 1024 at ratio 1, otherwise the real height times
     * 1024/768. For example, a height of 1200 gives 1200 * 1024 / 768 = 1600; the integer product
     * is formed first, so only the final division truncates.
     */
    private void setDetailArea() {
        float adaptationRadio = TextViewAdaptationUtil.getAdaptationRadio();
        LogUtils.e("cb", "scalseSize:" + adaptationRadio);
        int parentWidth = 1024;
        if (adaptationRadio != 1) {
            parentWidth = SimpleCommonUtils.getRealHeight() * 1024 / 768;
        }
        ViewGroup.LayoutParams layoutParams = mSynDetailFrameLayout.getLayoutParams();
        layoutParams.width = parentWidth;
        mSynDetailFrameLayout.setLayoutParams(layoutParams);
    }
    /*------------------------单题单答---------------------------*/
    /**
     * 学生端显示名字
     */
    public void showStudentName(String studentName, String studentClass) {
        // Makes the student info strip visible and fills in both labels.
        mLlStudentInfo.setVisibility(View.VISIBLE);
        mTvStudentName.setText(studentName);
        mTvStudentClass.setText(studentClass);
    }
    /**
     * Linear search for the current student id in the ranked list, with each Integer element
     * unboxed for the comparison. If the id is absent, mCurrentPosition keeps its previous value,
     * which is 0 at start.
     */
    private void initCurrentPosition(){
        for (int i = 0; i < mSynStudentList.size(); i++) {
            if (mSynStudentList.get(i) == mStuComId) {
                mCurrentPosition = i;
                break;
            }
        }
    }
    /**
     * Sets the previous and next buttons from where indexPosition sits. With 3 students, 0 shows
     * only next, 1 shows both and 2 shows only previous. A single student or an empty list hides
     * both, and a null list is first replaced by an empty one.
     */
    private void initIndexView(int indexPosition) {
        if (mSynStudentList == null) mSynStudentList = new ArrayList<>();
        HLog.d(TAG, " 当前的位置 position：" + indexPosition + " 总页数： " + mSynStudentList.size());
        if (mSynStudentList.size() == 0) {
            mBtnLastPage.setVisibility(View.INVISIBLE);
            mBtnNextPage.setVisibility(View.INVISIBLE);
        } else if (indexPosition == 0) {//首页 prev不可用
            mBtnLastPage.setClickable(false);
            mBtnLastPage.setVisibility(View.INVISIBLE);
            if (mSynStudentList.size() == 1) {
                mBtnNextPage.setVisibility(View.INVISIBLE);
                mBtnNextPage.setClickable(false);
            } else {
                mBtnNextPage.setVisibility(View.VISIBLE);
                mBtnNextPage.setClickable(true);
            }
        } else if (indexPosition == mSynStudentList.size() - 1) {//尾页 next不可用，prev可用
            mBtnLastPage.setVisibility(View.VISIBLE);
            mBtnNextPage.setVisibility(View.INVISIBLE);
            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(false);
        } else {//前后均可用
            mBtnLastPage.setVisibility(View.VISIBLE);
            mBtnNextPage.setVisibility(View.VISIBLE);
            mBtnLastPage.setClickable(true);
            mBtnNextPage.setClickable(true);
        }
    }

    @Override
    public SynTeaPresenter initPresenter() {
        return new SynTeaPresenter();
    }


    /**
     * 通过presenter设置同步状态成功的回调
     *
     * @param synState
     */
    @Override
    public void setSynStateSuccess(int synState) {
        hideProgress();
        // State 1 is the stop request. Volume monitoring is switched off and the activity
        // finishes, which leads to onMyDestroy and its end message.
        if (synState == 1) {
            LogUtils.e("cb","  VolumeWaveDraw;结束同步");
            mVolumeViewLayout.setVolumeState(false);//关闭分贝监听
            finishSyn();
        } else {
            // Any other state counts as a successful start. Hand raising, the student list
            // listener and volume monitoring are set up, and the bean is then sent to every
            // student as message type 102.
            LeaveHandManager.getInstance().initTea(mTaskId);
            SyncBridgeManager.getInstance().getSyncBridgeObserver().initStudentListTeaListener();
            LogUtils.e("cb","  VolumeWaveDraw;开始同步");
            mVolumeViewLayout.setVolumeState(true);//同步开始后，开启所有的分贝监听
            mVolumeViewLayout.addAudioVolumeListener();

            SocketMessage message = new SocketMessage();

            message.setDataBean(mSynchronousBean);
            message.setMessageType(102);
            message.setMessageCreateByWwz();
            HLog.d(TAG,"chf "+"发送的消息："+message);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
            // Records the running sync task with KeepSyncManager and tells the prepare tool and
            // the quick-choice helper that sync has been entered.
            KeepSyncManager.setSynTaskInfo(7, mTaskId);
            // From this point onMsgEvent stops dropping events.
            isStartSynSuccess = true;
            PrePareToolManager.prepareSynStatus(mTaskId,true);
            OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(mSynchronousType, mTaskId);
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the teacher's marks before teardown. Simple-topic and image fragments save to the
        // collection when opened from one, and otherwise to the local reply cache. Other fragment
        // types save nothing here, and note saving follows.
        if (mFragment instanceof SynSimpleTopicFragment){
            if (mFragment instanceof SynTeaSimpleTopicFragment) {
                if (mIsFromCollect) {
                    ((SynTeaSimpleTopicFragment) mFragment).saveCollectStroke();
                } else {
                    ((SynTeaSimpleTopicFragment) mFragment).saveLocalReplyCache(true, 0);
                }
            }
        } else if (mFragment instanceof SynImageFragment) {
            if (mIsFromCollect) {
                ((SynTeaImageFragment) mFragment).saveCollectStroke();
            } else {
                ((SynTeaImageFragment) mFragment).saveLocalReplyCache(true, 0);
            }
        }
        saveSynNote();
        super.onDestroy();
    }

    /**
     * Material notes take priority: when a material view exists, the image fragment's own notes
     * are not saved here.
     */
    private void saveSynNote() {
        if (mMaterialTaskView != null) {
            mMaterialTaskView.saveImageNote(mTaskId,mMaterialTask);
        } else if (mFragment instanceof SynTeaImageFragment) {
            ((SynTeaImageFragment) mFragment).saveImageNote();
        }
    }

    private void finishSyn() {
        finish();
    }


    /**
     * 通过presenter设置同步状态失败的回调
     *
     * @param synState
     */
    @Override
    public void showFailedDialog(int synState, String taskId, int code, String msg) {
        // Builds an HTML-coloured message holding the server text and code, then offers to retry
        // the same state change.
        hideProgress();
        String title = String.format(Locale.getDefault(),
                "<font color='#333333' font-size='24px'>设置状态失败！ msg: %s code = %d</font> ", msg, code);
        showSubmitDialog(title, "重试", "取消", synState,taskId);
    }

    /* -----------------------显示学生名字，选择题答案，评分---------------------------*/
    @Override
    public void setStudentInfo(int stuComId, String stuName,
                               String stuClass, boolean showScore, int score) {
        this.mStuComId = stuComId;
        this.mStuName = stuName;
        showStudentName(stuName, stuClass);
        HLog.d(TAG,"initStuAnswer: 显示打分吗="+showScore);
        if (showScore) {
            mScoreViewGroup.setScoreViewSelected(score);
            mScoreViewGroup.showScoreAnimator();
        }
    }

    @Override
    public int getFinalScore() {
        return mScoreViewGroup == null ? 0 : mScoreViewGroup.getFinalScore();
    }

    /**
     * 重试弹窗
     */
    public void showSubmitDialog(String title, String rightText, String leftText, int synState, String taskId) {
        HLog.d(TAG,"显示重试弹窗 showSubmitDialog title： "+title +" synState： "+synState+" taskId： "+taskId);
        // The right button retries setSynState with the same state and task. The left button
        // closes the activity only when the failed request was a start (state 0), so a failed stop
        // leaves the session running.
        CommonDialogHelper.getInstance()
                .setFirstButtonText(leftText)
                .setSecButtonText(rightText)
                .setTitle("")
                .setMsgContent(title)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (synState == 0) {//重试取消直接退出
                            finishSyn();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.setSynState(synState, taskId);
                    }
                }).show();
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // The whole dispatch is wrapped in a catch, so a payload of the wrong type or a null view
        // logs a stack trace instead of crashing the activity.
        try {
            // Events that arrive before setSynStateSuccess confirmed the start, or after
            // onMyDestroy reset the flag, are dropped here.
            if (!isStartSynSuccess){
                return;
            }
           switch (action){
               case "action_stu_layout_ready":
                   if (mMaterialTaskView != null) {
                       mMaterialTaskView.sendScaleInfo();
                   }
                   break;
               case "action_socket_stu_get_sync_task_action":
                   ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) data;

                   // Recovery requests from another classroom are ignored. Matching ones are
                   // answered only to the users listed in the request.
                   if (ClassRoomConfig.getInstance().getClassRoomId().equals(classRoomTaskSyncRecovery.getClassRoomId())){
                       sendExplainRecovery(classRoomTaskSyncRecovery);
                   }
                   break;
               case "teacher_connbax_status":
                   // A true connection status resends the bean in recovery mode to all students.
                   if ((boolean) data) {
                       sendRecovery();
                   }

                   break;
               case "action_socket_student_syn_feedback_to_teacher":
                   SynStuFeedbackToTeaBean stuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) data;
                   String stuIds = stuFeedbackToTeaBean.getStuIds();
                   // stuIds is a comma list such as "12,15", and each id is added only once. A
                   // non-numeric entry throws NumberFormatException, which the outer catch
                   // absorbs, so the rest of this case does not run.
                   if(!TextUtils.isEmpty(stuIds)){
                       String[] strIds = stuIds.split(",");
                       for(int i=0;i<strIds.length;i++){
                           Integer id = Integer.valueOf(strIds[i]);
                           if(!studentList.contains(id)){
                               studentList.add(id);
                           }
                       }
                   }
                   //发送材料相关信息
                   sendAttachMaterialInfo(stuIds);
                   //按照题目类型发送答案数据信息
                   mSynchronousSectorView.postDelayed(() -> mFragment.sendPageAnswerInfo(stuIds), 500L);

                   LLog.d(TAG, "学生链接成功的数量 ： " + studentList.size() + "  班级的总人数: " + presenter.getTotalStudentCount());
                   break;
               case "action_socket_stu_ask_newest_data":
                   StuAskNewestDataBean stuAskNewestDataBean = (StuAskNewestDataBean) data;
                   // Requests for another task are ignored, as are ask types other than 0 to 2.
                   // The student id is turned into a string so it can use the same id-list senders
                   // as the feedback case.
                   if (TextUtils.equals(mTaskId, stuAskNewestDataBean.getTaskId())) {
                       HLog.d(TAG, "onMsgEvent: stuAskNewestDataBean=" + stuAskNewestDataBean);
                       int askType = stuAskNewestDataBean.getAskType();
                       String askStuId = "" + stuAskNewestDataBean.getStuId();
                       // 0: 材料和答案，1: 仅材料，2: 仅答案
                       if (askType == 0) {
                           sendAttachMaterialInfo(askStuId);
                           mFragment.sendPageAnswerInfo(askStuId);
                       } else if (askType == 1) {
                           sendAttachMaterialInfo(askStuId);
                       } else if (askType == 2) {
                           mFragment.sendPageAnswerInfo(askStuId);
                       }
                   }
                   break;
               case "handwriting_callback_data_action":
                   // Forwards live stroke batches from the answer area. Simple-topic fragments
                   // send them with the current page index; other fragments send them with the
                   // scratch paper flag, and only while mLock is true.
                   boolean scratchVisible = false;
                   if (mFragment instanceof SynTeaImageFragment) {
                       scratchVisible = ((SynTeaImageFragment) mFragment).isScratchVisible();
                   }
                   if (mFragment instanceof SynSimpleTopicFragment) {
                       int mCurrentIndexAct = ((SynSimpleTopicFragment) mFragment).getCurrentIndex();
                       LogUtils.d("SynTeaActivity", "mCurrentIndexAct" + mCurrentIndexAct);
                       SynChannelManager.getInstance().sendRealTimeAction(new ChannelStokesBean(mTaskId, (List<Ma>) data, mCurrentIndexAct));
                   }else {
                       if (mLock) {
                           SynChannelManager.getInstance().sendRealTimeAction(new ChannelStokesBean(mTaskId, (List<Ma>) data, false, scratchVisible));
                       }
                   }
                   break;
               case "handwriting_callback_data_action_syn_material":
                   // Material strokes are marked as material with the true argument and carry the
                   // scratch state of the current page. That page is the pager child at the
                   // current item index, and when no such child exists the flag stays false.
                   scratchVisible = false;
                   SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup)mMaterialTaskView.getViewPagerSlide()
                           .getChildAt(mMaterialTaskView.getViewPagerSlide().getCurrentItem());
                   if (viewGroup !=null){
                       scratchVisible = viewGroup.isScratchPaperVisible();
                   }
                   /*发送画图数据*/
                   SynChannelManager.getInstance().sendRealTimeAction(new ChannelStokesBean(mTaskId, (List<Ma>) data, true, scratchVisible));
                   break;

               case "image_note_change":
                   // The payload is the page index. This case passes false and the draft-note case
                   // passes true, which separates answer notes from scratch notes when saving.
                   int currentItem = (int) data;
                   if (mMaterialTaskView != null) {
                       mMaterialTaskView.noteHasChange(false);
                   } else if (mFragment instanceof SynTeaImageFragment) {
                       ((SynTeaImageFragment) mFragment).saveImagePageChange(currentItem, false);
                   }
                   break;
               case "image_draft_note_change":
                   currentItem = (int) data;
                   if (mMaterialTaskView != null) {
                       mMaterialTaskView.noteHasChange(true);
                   }else if (mFragment instanceof SynTeaImageFragment){
                       ((SynTeaImageFragment)mFragment).saveImagePageChange(currentItem,true);
                   }
                   break;
               case "image_note_click":
                   // Taps on an image page toggle the head bar only in the plain image fragment,
                   // and never while a material panel is present.
                   if (mFragment instanceof SynTeaImageFragment && data.equals("SynImagePagerViewGroup") && mMaterialTaskView == null) {
                      showHideToolBar();
                   }
                   break;
               case "action_teacher_connect_lost":
                   // Hands the lost connection to SynConnectLostUtils for the teacher side and
                   // records the type with BuryHelper.
                   SynConnectLostUtils.socketConnectLost(SynConnectLostUtils.TEA_SYN);
                   BuryHelper.setSyncBoundOffBury(mSynchronousType);
                   break;
               case "action_quick_write_open_or_close"://隐藏底部栏
                   // When the role helper's app check is true, the quick-write toggle leaves the
                   // buttons untouched.
                   if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                       return;
                   }
                   // Opening quick write hides both buttons. Closing it restores them: types 8 to
                   // 10 show them unless the item came from a collection, and the list types
                   // recompute them from mCurrentPosition.
                   if ((boolean) data) {
                       mBtnLastPage.setVisibility(View.INVISIBLE);
                       mBtnNextPage.setVisibility(View.INVISIBLE);
                   } else {
                       if (mSynchronousType == 10
                               || mSynchronousType == 9
                               || mSynchronousType == 8) {
                           if (mIsFromCollect) {
                               mBtnLastPage.setVisibility(View.GONE);
                               mBtnNextPage.setVisibility(View.GONE);
                           }else{
                               mBtnLastPage.setVisibility(View.VISIBLE);
                               mBtnNextPage.setVisibility(View.VISIBLE);
                           }
                       } else {
                           initIndexView(mCurrentPosition);
                       }
                   }
                   break;
               case "prepare_existence_syn":
                   HLog.d("cb", "action:"+action+" this:"+this+"taskId:"+ mTaskId);
                   // Another flow has taken over the sync. Global state is cleared now, and
                   // isSynDes stops onMyDestroy from clearing it a second time.
                   synClear();
                   isSynDes = true;
                   PrePareToolManager.prepareSynFinish(mTaskId);
                   break;
               case "prepare_tool_class_syn":
                   PrePareToolAction.PrePareToolTaskModule prePareToolTaskModule = (PrePareToolAction.PrePareToolTaskModule) data;
                   HLog.d("cb", "action:"+action+ "this:"+this
                           +"prePareTaskId:"+prePareToolTaskModule.getTaskId()+"mTaskId:"+mTaskId);
                   // Recording stops before the prepare tool ends this class sync using the
                   // incoming module and the current task id.
                   presenter.stopMicroRecord();
                   PrePareToolManager.classSynFinish(this,prePareToolTaskModule, mTaskId);
                   break;
                   default:
                       break;
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *教师单独发起恢复
     * @param classRoomTaskSyncRecovery
     */
    private void sendExplainRecovery(ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery){
        // Before initSynchronousBean has built the bean there is nothing to resend.
        if (mSynchronousBean == null){
            return;
        }
        SocketMessage message = new SocketMessage();
        mSynchronousBean.setRecoveryMode(true);
        message.setDataBean(mSynchronousBean);
        message.setMessageType(102);
        message.setMessageCreateByWwz();
        HLog.d(TAG, "chf "+"单独发给学生 发送的消息："+message);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, classRoomTaskSyncRecovery.getUserIds());
    }

    /**
     * Same as sendExplainRecovery, but the recovery-mode bean goes to every student. It is
     * triggered when the teacher connection reports true.
     */
    public void sendRecovery() {
        if (mSynchronousBean == null){
            return;
        }
        SocketMessage message = new SocketMessage();
        mSynchronousBean.setRecoveryMode(true);
        message.setDataBean(mSynchronousBean);
        message.setMessageType(102);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }


    private void sendAttachMaterialInfo(String stuIds){
        // Sends the material open state and scroll height with code 3 to the given students.
        // Material types 1 to 3 also get the material page answers. Nothing is sent when there is
        // no material or when the material type is 4.
        if (mMaterialTask != null && mMaterialType != 4) {//发送附件相关的信息
            SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(3, mTaskId, mMaterialType,
                    mMaterialTaskView.getScrollHeight(), isMaterialOpen);
            SynChannelManager.getInstance().sendOpenOrCloseState(synAttachMaterialBean, stuIds);
            if (mMaterialType == 1 || mMaterialType == 3||mMaterialType==2) {
                mMaterialTaskView.sendPageAnswerInfo(stuIds);
            }
        }
    }

    /**
     * @param isConnected
     * @param status
     */
    @Override
    protected void netWorkChange(boolean isConnected, int status) {
        // Losing the network ends the session at once: recording stops and the activity finishes
        // without asking the presenter for state 1.
        if (!isConnected) {
            ToastUtils.showShort("网络断开");
            presenter.stopMicroRecord();
            finishSyn();
        }
    }

    @Override
    protected void onPause() {
        // Before the activity leaves the foreground, any shape being drawn in a bound handwriting
        // view is cancelled and quick-choice statistics are cleared.
        if (mWritingToolsView != null) {
            List<HandWritingView> list = mWritingToolsView.getHandWritingViewList();
            if (list != null){
                for (HandWritingView handWritingView : list) {
                    if (handWritingView!=null){
                        handWritingView.cancelGeometryView();
                    }
                }
            }
        }
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
        super.onPause();
    }



    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        presenter.stopMicroRecord();
        HLog.d(TAG,"同步页面关闭，SynTeaActivity onMyDestroy: this:"+this+"isSyndes:"+isSynDes);
        isStartSynSuccess = false;
        if (!isSynDes) {
            // synClear is posted to the main thread. prepareSynStatus(false) undoes the true
            // reported when the start succeeded.
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    synClear();
                }
            });
            PrePareToolManager.prepareSynStatus(mTaskId,false);
        }
        CommonDialogHelper.getInstance().dissmissDialog();
        //发送结束同步
        SocketMessage message = new SocketMessage();
        message.setDataString(mTaskId);
        message.setMessageType(106);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
    }
    /**
     * Undoes the session's global effects. It re-enables two-finger erasing, reports sync exit
     * with status false and resets connection-lost tracking. It also drops the close listener and
     * removes the hand-raise listener added in loadDataDone.
     */
    private void synClear(){
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(mSynchronousType);

        SynConnectLostUtils.reset();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        if (syncCloseConfirmListener != null) {
            syncCloseConfirmListener = null;
        }
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        BarrageManager.getInstance().remove();
    }


    /**
     * Gate for onMsgEvent. It is true only between a successful start and onMyDestroy.
     */
    private boolean isStartSynSuccess = false;
    /**
     * Set by onCloseSync during an explain session and told the outcome of the close dialog.
     * synClear sets it back to null.
     */
    private OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener;
    /**
     * Reacts to student explanations; loadDataDone adds it and synClear removes it.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        @Override
        public void onStartExplain() {
            // During a student explanation the head bar is hidden and geometry editing is
            // cancelled on every bound view. The explain view's stem icon then copies the material
            // button's visibility, images and checked state.
            synchronousHead.setVisibility(View.INVISIBLE);
            List<HandWritingView> viewList = mWritingToolsView.getHandWritingViewList();
            if (viewList != null) {
                for (HandWritingView viewInHolder : viewList) {
                    viewInHolder.cancelGeometryView();
                }
            }
            OnHandsUpStatusHelper.ViewHolder viewHolder = OnHandsUpStatusHelper.getInstance().getViewHolder();
            if (viewHolder != null) {
                viewHolder.getStemIv().setVisibility(mMaterialTaskBtn.getVisibility());
                int[] imgRes = mMaterialTaskBtn.getMaterialImageResId();
                viewHolder.getStemIv().setImageRes(imgRes[0], imgRes[1]);
                viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
                viewHolder.getStemIv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the stem icon toggles the material panel for material types 1 to
                        // 3, then reads the material button's checked state back so both controls
                        // match.
                        if (mMaterialType == 1 || mMaterialType == 2 || mMaterialType == 3) {
                            mMaterialTaskView.openOrCloseMaterialTask();

                            viewHolder.getStemIv().setChecked(mMaterialTaskBtn.isChecked());
                        }
                    }
                });
            }
        }

        @Override
        public void onStopExplain() {
            synchronousHead.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCloseSync(OnHandsUpStatusHelper.SyncCloseConfirmListener listener) {
            // The listener is kept so the confirm dialog in stopSyn can report the teacher's
            // answer back.
            syncCloseConfirmListener = listener;
            stopSyn();
        }
    };




    /**
     * Writes the selected student into the shared bean and lets the simple-topic or image fragment
     * load that student's answer. It then sends the bean to all students as message type 112.
     */
    public void changeStuData() {
        mSynchronousBean.setStuId(mStuComId);
        mSynchronousBean.setStuName(mStuName);
        mSynchronousBean.setTaskId(mTaskId);
        if (mFragment instanceof SynSimpleTopicFragment) {
            ((SynTeaSimpleTopicFragment) mFragment).changeStuAnswer(mSynchronousBean);
        } else if (mFragment instanceof SynImageFragment) {
            ((SynTeaImageFragment)mFragment).changeStuAnswer(mSynchronousBean);
        }
        SocketMessage message = new SocketMessage();
        message.setMessageType(112);
        message.setDataBean(mSynchronousBean);
        message.setMessageCreateByWwz();
        HLog.d(TAG,"单批切换发送的消息："+message);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    public void loadDataDone() {
        // Registers for hand-raise events only after the fragment has loaded its data, and sets
        // the sync type again before doing so.
        OnHandsUpStatusHelper.getInstance().setSyncType(mSynchronousType);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
    }

    public void startSyn() {
        // State 0 requests the start. The presenter answers through setSynStateSuccess or
        // showFailedDialog.
        presenter.setSynState(0, mTaskId);
    }

    /*-----------------------------材料相关内容-------------------------------------*/
    @Override
    public int getSynchronousType() {
        return mSynchronousType;
    }

    /**
     * Builds the material panel once and returns at once on later calls. The scratch paper button
     * is shown only for material type 2. The button is added to the head bar, the material view to
     * the head task frame, and the panel opens by itself unless the material type is 4.
     */
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        if (mMaterialTaskView != null) return;
        mMaterialTask = materialInfoEntity;
        if (mWritingToolsView != null){
            mWritingToolsView.setScratchPaperBtnVisibility(materialInfoEntity.getType() == 2);
        }
        mMaterialType = materialInfoEntity.getType();
        mMaterialTaskBtn = new StudentMaterialTaskButton(this);
        mMaterialTaskBtn.setMaterialTaskImage(mMaterialType, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Utils.getDimension(R.dimen.dp_78);
        params.gravity = Gravity.CENTER_VERTICAL;
        mMaterialTaskBtn.setLayoutParams(params);
        synHeadBar.addView(mMaterialTaskBtn);
        mMaterialTaskBtn.setId(R.id.btn_syn_head_relevance);
        mMaterialTaskBtn.setOnClickListener(this);
        mMaterialTaskView = new MaterialSynTaskView(this, mTaskId, materialInfoEntity,
                mTeaRealWidth, mTeaRealHeight,
                new SynScrollImageButton.OnScrollListener() {
                    @Override
                    public void onScrollEnd() {
                        // While the material is dragged, types 8 and 9 mark their fragment as
                        // scrolling. When scrolling ends the mark is cleared, and the fragment's
                        // scale is sent 500 ms later.
                        if (mSynchronousType == 9 || mSynchronousType == 8) {
                            if (mSynchronousType == 9) {
                                ((SynTeaSimpleTopicFragment) mFragment).setScrolling(false);
                            } else if (mSynchronousType == 8) {
                                ((SynTeaImageFragment) mFragment).setScrolling(false);
                            }
                            mWritingToolsView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSynchronousType == 9) {
                                        ((SynTeaSimpleTopicFragment) mFragment).sendScale();
                                    } else if (mSynchronousType == 8) {
                                        ((SynTeaImageFragment) mFragment).sendScale();
                                    }
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onScroll(int scrollY) {
                        if (mSynchronousType == 9 || mSynchronousType == 8) {
                            if (mSynchronousType == 9) {
                                ((SynTeaSimpleTopicFragment) mFragment).setScrolling(true);
                            } else if (mSynchronousType == 8) {
                                ((SynTeaImageFragment) mFragment).setScrolling(true);

                            }
                        }
                        // Each scroll step is sent to all students with code 2 and the new offset.
                        // The bound handwriting view, if one is set, then saves its geometry
                        // state.
                        SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(2, mTaskId,
                                mMaterialType, scrollY, isMaterialOpen);
                        SynChannelManager.getInstance().sendOpenOrCloseState(synAttachMaterialBean, null);
                        if (mSynHandWritingView == null) {
                            return;
                        }
                        mSynHandWritingView.saveGeometryView();
                    }

                    @Override
                    public boolean isGeometryEditable() {
                        // With no bound handwriting view, geometry counts as editable.
                        if (mSynHandWritingView == null) {
                            return true;
                        }
                        return mSynHandWritingView.isGeometryEditable();
                    }
                },
                isMaterialOpen -> {
                    // An open or close updates the flag and the head button, then broadcasts code
                    // 1 with the current scroll height.
                    this.isMaterialOpen = isMaterialOpen;
                    mMaterialTaskBtn.setChecked(isMaterialOpen);
                    SynAttachMaterialBean synAttachMaterialBean = new SynAttachMaterialBean(1, mTaskId, mMaterialType,
                            mMaterialTaskView.getScrollHeight(), this.isMaterialOpen);
                    SynChannelManager.getInstance().sendOpenOrCloseState(synAttachMaterialBean, null);
                });
        mHeadTaskLayout.addView(mMaterialTaskView);
        mMaterialTaskView.resetStemHeight();
        // A type 4 material stays closed. Other types are marked open and toggled 100 ms later,
        // once the view has been added to the layout.
        if (mMaterialTask == null || mMaterialType == 4) {
            return;
        }
        if(mMaterialTaskView!=null){
            isMaterialOpen = true;
            mMaterialTaskView.postDelayed(() -> mMaterialTaskView.openOrCloseMaterialTask(), 100);
        }
    }

    /**
     * 打开材料后适应宽度
     */
    public void onMaterialOpened() {
        // Only types 9 and 8 fit their image to the width after the material opens.
        if (mSynchronousType == 9) {
            ((SynTeaSimpleTopicFragment) mFragment).firstFitImageToWidth();
        }else if (mSynchronousType == 8) {
            ((SynTeaImageFragment) mFragment).firstFitImageToWidth();
        }
    }

    /**
     * 答题区和左侧材料绑定handwritingview
     *
     * @param handWritingView
     * @param isVisible
     */
    public void materialBindingHandwritingView(HandWritingView handWritingView, boolean isVisible) {
        // Resets the shared tool and sets its scratch button from isVisible. It then binds the
        // material page view together with the fragment's answer views and lets all of them draw.
        mWritingToolsView.resetUI();
        mWritingToolsView.setScratchPaperSelected(isVisible);
        List<HandWritingView> views = new ArrayList<>();

        views.add(handWritingView);
        List answerViews = mFragment.getHandWritingViewList();
        if (answerViews != null) {
            views.addAll(answerViews);
        }
        for (HandWritingView view : views) {
            view.setCanDraw(true);
        }
        mWritingToolsView.setHandWritingViews(views);
    }


    /**
     * 答题区和左侧材料绑定handwritingview
     *
     * @param handWritingView
     * @param isClear
     */
    public void bindingHandwritingView(SyncHandWritingView handWritingView, boolean isClear) {
        // Binds a single answer view with the scratch button left unselected, unless the material
        // page has scratch paper showing.
        bindingHandwritingViews(Collections.singletonList(handWritingView), isClear, false);
    }

    /**
     * @param viewList
     * @param isClear
     * @param isVisible 设置草稿纸状态，如果左侧、答题区那边出现草稿纸，需要设置草稿纸选中状态
     */
    public void bindingHandwritingViews(List<SyncHandWritingView> viewList, boolean isClear, boolean isVisible) {
        // The material page view is added whenever a material other than type 4 is shown. Its
        // scratch state can turn the scratch button on even when isVisible is false. isClear wipes
        // only the passed views, never the material view.
        mWritingToolsView.resetUI();
        List<HandWritingView> handWritingViewList = new ArrayList<>(viewList);

        boolean scratchPaperVisible = false;
        if (mMaterialTaskView != null && mMaterialType != 4) {//材料界面
            HandWritingView handWritingView = mMaterialTaskView.getCurrentHandWritingView();
            if (handWritingView != null) {
                handWritingViewList.add(handWritingView);
            }
            scratchPaperVisible = mMaterialTaskView.currentItemScratchVisible();
        }
        isVisible = isVisible || scratchPaperVisible;

        mWritingToolsView.setHandWritingViews(handWritingViewList);
        if (isClear) {
            for (HandWritingView handWritingView : viewList) {
                handWritingView.clear();
            }
        }
        for (HandWritingView handWritingView : handWritingViewList) {
            handWritingView.setCanDraw(true);
        }
        mWritingToolsView.setScratchPaperSelected(isVisible);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeated clicks are dropped before the view id is checked.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (id == R.id.btn_close_synchronous_handwriting){
            stopSyn();
        } else if (id == R.id.btn_syn_last_page) {
            changeStudentAnswer(false);
        } else if (id == R.id.btn_syn_next_page) {
            changeStudentAnswer(true);
        } else if (id ==R.id. btn_syn_head_relevance) {
            if (mMaterialType == 1 || mMaterialType == 2 || mMaterialType == 3) {
                mMaterialTaskView.openOrCloseMaterialTask();
            }
        }
    }
    /**
     * 改变学生身份
     *
     */
    private void changeStudentAnswer(boolean isNext) {
        // For types 8 to 10 both buttons are disabled until setChangeAnswerEnable(true) is called,
        // and the fragment saves and moves on, receiving 1 for next and 2 for previous. The list
        // types step mCurrentPosition by one; the index stays inside the list only because the
        // buttons are hidden at each end.
        if (mSynchronousType == 10 || mSynchronousType == 9
                ||mSynchronousType ==8){
            setChangeAnswerEnable(false);
            if (mFragment!=null){
                mFragment.saveLocalReplyCache(true,isNext ? 1 : 2);
            }
        }else{
            if (isNext) {
                mCurrentPosition++;
            } else {
                mCurrentPosition--;
            }
            initIndexView(mCurrentPosition);
            changeStu(mCurrentPosition);
        }
    }
    /**
     * 停止同步
     */
    public void stopSyn() {
        // The listener is consulted only if it existed when the dialog opened. Confirming reports
        // acceptance and then requests state 1; cancelling reports that the close was declined.
        final boolean isNotNull = syncCloseConfirmListener != null;
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("").setMsgContent("确定要关闭同屏吗?").setFirstButtonText("取消").setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (isNotNull) {
                            syncCloseConfirmListener.onSyncCloseConfirmed(false);
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        if (isNotNull) {
                            syncCloseConfirmListener.onSyncCloseConfirmed(true);
                        }
                        presenter.setSynState(1, mTaskId);
                    }
                }).show();
    }
    /**
     * Left empty so the back key cannot leave a running sync; closing goes through stopSyn or the
     * head bar.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * 改变学生答案
     *
     * @param position
     */
    private void changeStu(int position) {
        // Looks up the student at position in the local database and switches type 4 or 6 to that
        // student's answer. It stops early for the same student or when there is no network.
        // mStuClass is not updated, so the class label stays the same. An index outside the list
        // throws and is caught below.
        try {
            int stuCompanyId;
            if (mMaterialTaskView != null) {
                mMaterialTaskView.getCurrentHandWritingView();
            }
            stuCompanyId = mSynStudentList.get(position);

            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(stuCompanyId);
            if (student != null) {
                //防抖
                if (mStuComId == student.getUserId()) {
                    return;
                }
                //如果无网提示断网
                if (getHasNoNetWorkStatus()) {
                    return;
                }
                mStuName = student.getUserName();
                mStuComId = (int) (student.getUserId());
                showStudentName(mStuName, mStuClass);
                // The last restored stroke state in RestoreStrokesManager is reset before the
                // fragment fetches the new student's answer.
                RestoreStrokesManager.getInstance().resetLastMa();
                switch (mSynchronousType) {
                    case 4:
                        ((SynChoiceAnswerFragment) mFragment).getSingleStuAnswer(mStuComId);
                        break;
                    case 6:
                        ((SynCompletionSingleStuCheckFragment) mFragment).teaGetSingleStuAnswer(mStuComId);
                        break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Enables or disables both stepping buttons; changeStudentAnswer disables them until a switch
     * completes.
     */
    public void setChangeAnswerEnable(boolean enable){
        mBtnLastPage.setEnabled(enable);
        mBtnNextPage.setEnabled(enable);
    }


//------------------------------------------------详情----------------------------------------------
    private boolean isHandwriting;

    public void synChoiceDetail(SynCommonDetailBean.SynStartDetailBean synStartDetailBean) {
        // Works only over a SynChoiceAnswerFragment and only when no detail with this tag is shown
        // yet. It adds the detail, hides the main fragment and tells students to open the same
        // detail. It also swaps the head bar for the detail frame, using commitAllowingStateLoss
        // so the transaction goes through even after the state is saved.
        if (mFragment == null || !(mFragment instanceof SynChoiceAnswerFragment)) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
        if (fragment == null) {
            fragment = BaseSynChoiceDetailAnswerFragment.newInstance(mTaskId, synStartDetailBean.getTopicIndex(),
                    synStartDetailBean.getTopicSize(), true);
            transaction.add(R.id.syn_detail_ft, fragment, "synChoiceDetail")
                    .hide(mFragment)
                    .commitAllowingStateLoss();
            SynchronousDataHelper.getInstance().sendStartSynChoiceDetail(synStartDetailBean);
            synchronousHead.setVisibility(View.GONE);
            mSynDetailFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    public void synChoiceRemove() {
        // Reverses synChoiceDetail. It removes the tagged detail, shows the main fragment again,
        // tells students to remove theirs, and restores the head bar.
        if (mFragment == null || !(mFragment instanceof SynChoiceAnswerFragment)) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("synChoiceDetail");
        if (fragment != null) {
            transaction.remove(fragment)
                    .show(mFragment).commitAllowingStateLoss();
            SynchronousDataHelper.getInstance().teaSendChoiceDetailRemove();
            synchronousHead.setVisibility(View.VISIBLE);
            mSynDetailFrameLayout.setVisibility(View.GONE);
        }
    }

    private void showHideToolBar() {
        // Passes the head bar's current top margin to AnimHelper, which toggles it shown or
        // hidden.
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) synchronousHead.getLayoutParams();

        AnimHelper.showOrHideTitle(synchronousHead, relativeLayout.topMargin);
    }

    public void synCompletionDetail(SynCommonDetailBean.SynStartDetailBean synStartDetailBean) {
        // Same flow as synChoiceDetail for the completion review fragment. It also passes the
        // blanks from the start bean to the detail fragment.
        if (mFragment == null || !(mFragment instanceof SynCompletionCheckFragment2)) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
        if (fragment == null) {
            fragment = BaseSynCompletionDetailFragment.newInstance(mTaskId, synStartDetailBean.getTopicIndex(),
                    synStartDetailBean.getTopicSize(), true,synStartDetailBean.getBlanks());
            transaction.add(R.id.syn_detail_ft, fragment, "synCompletionDetail")
                    .hide(mFragment)
                    .commitAllowingStateLoss();
            SynchronousDataHelper.getInstance().sendStartSynCompletionDetail(synStartDetailBean);
            synchronousHead.setVisibility(View.GONE);
            mSynDetailFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    public void synCompletionDetailRemove() {
        // Reverses synCompletionDetail with the completion-specific removal message.
        if (mFragment == null || !(mFragment instanceof SynCompletionCheckFragment2)) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("synCompletionDetail");
        if (fragment != null) {
            transaction.remove(fragment)
                    .show(mFragment).commitAllowingStateLoss();
            SynchronousDataHelper.getInstance().teaSendCompletionDetailRemove();
            synchronousHead.setVisibility(View.VISIBLE);
            mSynDetailFrameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initMicroRecordImageListener(MicroRecordManager.IRecordListener listener) {
        // Only the image fragment takes the micro-record listener; other types ignore it.
        if (mFragment instanceof SynTeaImageFragment){
            ((SynTeaImageFragment)mFragment).setRecordListener(listener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checks each time the activity returns to the foreground whether quick-choice statistics
        // for this task should be shown again.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
    }

    @Override
    public ViewGroup getBlackboardContainer() {
        return mFlSynContent;
    }

    @Override
    public ViewGroup getHandWritingToolContainer() {
        return synHeadBar.getToolContainer();
    }

    public void changeMaterialPage(boolean next) {
        // Without a material panel the page change is ignored.
        if (mMaterialTaskView != null) {
            mMaterialTaskView.changeMaterialPage(next);
        }
    }

    public void materialBindingToToggleView(GestureFrameLayout gestureFrameLayout, List<SyncHandWritingView> handWritingViews) {
        // Hands the material page's gesture layout and views to the fragment's toggle binding with
        // true as the first argument. The list is passed as a raw List.
        if (mFragment != null) {
            mFragment.bindingToToggleView(true, gestureFrameLayout, (List) handWritingViews);
        }
    }

    public SynImagePagerViewGroup getCurrMaterialPage() {
        // Returns null when no material panel exists.
        if (mMaterialTaskView != null) {
            return mMaterialTaskView.getCurrMaterialPage();
        }
        return null;
    }
}
