/*
 * Runs the teacher side of a reading session. Start, stop and pause requests go to
 * ReadingTeaModel, and the model's callbacks drive everything else: on start the list, ring and
 * float layouts are built, and on pause or resume pen handover is switched through
 * ReadingExplainManager. While a session is open, student submissions are sorted into easy and
 * hard lists, filtered by desktop id, shown in the layouts and pushed to students as socket
 * messages. Status changes are reported to OnTeaReadingListener and ReadingStatusHelper. init()
 * must run before a start request so the model callbacks are registered, and all state lives on
 * the one singleton that every listener below shares.
 */
package com.xh.reading.tea.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.ReadingTeaFloatLayout;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.reading.R;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.common.bean.StuReadingTitleBean;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.reading.common.view.ReadingCircularLayout;
import com.xh.reading.tea.bean.ReadingStatusBean;
import com.xh.reading.tea.model.ReadingTeaModel;
import com.xh.reading.tea.model.task.ReadingTeaTask;
import com.xh.reading.tea.ui.ReadingTeaListLayout;
import com.xh.reading.weiget.CircularChartView;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description 描述  老师管理研读
 */
public class TeaReadingManager {
    private static final String TAG = "TeaReadingManager";

    /**
     * Created lazily by getInstance; every listener field below reads and writes this one object's
     * state.
     */
    private static TeaReadingManager instance;

    /**
     * Created on the first successful start in showReadingLayout and set back to null by
     * closeReading and clearData, which is why every use is null-checked.
     */
    private ReadingTeaListLayout mReadingTeaListLayout;
    /**
     * Created in showCircularLayout; setReadingListInfo only computes ring data while this exists.
     */
    private ReadingCircularLayout mReadingCircularLayout;
    /**
     * Created on demand in showFloatLayout and dropped in hideFloatLayout, so each show after a
     * hide builds a fresh instance.
     */
    private ReadingTeaFloatLayout mReadingTeaFloatLayout;

    /**
     * Values passed to OnTeaReadingListener through doReadingStatus. 4 and 5 mean the teaching
     * material is also on screen, so hiding from 4 gives 5, while hiding from any other status
     * gives 3.
     */
    public static final int STATUS_CLOSE = 2;//研读关闭
    public static final int STATUS_SHOW = 1;//研读显示
    public static final int STATUS_HIDE = 3;//研读隐藏
    public static final int STATUS_SHOW_WITH_MATERIAL = 4;//显示列表和题目
    public static final int STATUS_HIDE_WITH_MATERIAL = 5;//隐藏列表 显示题目
    /**
     * Starts closed. addStuReadingNum, sendSynInfoToSingleStu and changedPersonStatistics all
     * return early while it equals STATUS_CLOSE.
     */
    private int currentStatus = STATUS_CLOSE;//当前状态

    /**
     * Set by the start-success callback and overwritten by the stop-success callback. It is
     * carried in every model request and every outgoing status message.
     */
    private String mReadingId;// 研读id
    /**
     * Becomes true only after the server confirms a pause. Pen handover and selection clicks are
     * ignored unless it is true.
     */
    private boolean isPauseReading = false;//是否在暂停研读 true 暂停 false 恢复
    private boolean isStuExplaining = false;//学生是否正在讲解中
    /**
     * Shared bean that holds the whole-class easy and hard counts. It is reused and mutated for
     * every broadcast message, and sendSynInfoToSingleStu reads its counts for large classes.
     */
    private SynReadingStatusBean synReadingStatusBean = new SynReadingStatusBean();
    /**
     * Flattened adapter data: a title row followed by its items, with the hard section before the
     * easy one, rebuilt by setReadingListInfo.
     */
    private List<MultiItemEntity> totalReadingList = new ArrayList<>();
    /**
     * Holds submissions from every desktop, unfiltered; filtering per desktop happens at read time
     * in filterReadingBean.
     */
    private List<StuReadingBean> easyReadingList = new ArrayList<>();//简单那一类
    private List<StuReadingBean> hardReadingList = new ArrayList<>();//困难那一类
    /**
     * 0 means no student holds the pen. It is compared against clicks so the same student is not
     * handed the pen twice.
     */
    private int currentExplainStuId;//当前交笔的学生
    /**
     * True only while doRefreshAll rebuilds the lists; addStuReadingNum drops incremental items
     * during that window.
     */
    private boolean isRefreshAll = false;//是否执行刷新全部数据操作
    /**
     * Decides which hidden status onStartFailed reports: 5 for an automatic open, 3 for a manual
     * one.
     */
    private boolean mIsAutoOpen = false;//是否自动开启研读
    /**
     * When true, closeReadingStatus skips the local teardown because requestForceCloseReading has
     * already done it.
     */
    private boolean isForceClose = false;
    /**
     * null means no class has been picked. Filtering then falls back to the begin-classroom
     * desktop id, which filterReadingBean treats as all desktops.
     */
    private ClassRoomShowBean curClassRoomShowBean;//当前选中的班级
    private CircularChartView.CircularData mCircularData;//环形统计数据

    //数据初始化
    public void init() {
        //重置状态
        currentStatus = STATUS_CLOSE;
        // Clears any force-close flag left over from a previous session before callbacks start
        // arriving.
        setForceClose(false);
        // The manager learns about start, stop and pause results only through these callbacks, so
        // this must run before any request is made.
        ReadingTeaModel.getInstance().setOnStartReadingListener(mOnStartReadingListener);
        ReadingTeaModel.getInstance().setOnStopReadingListener(mOnStopReadingListener);
        ReadingTeaModel.getInstance().setOnPauseOrResumeReadingListener(mOnPauseOrResumeReadingListener);
    }

    //注册消息监听
    public void messageInit() {
        // The listener handles sync-recovery actions and teacher connection status; see
        // mMessageListener.
        ContextMessage.addMessageListener(mMessageListener);
    }

    /**
     * @Description 描述  自动开启 研读时使用
     */
    public void autoOpenReadingWithMaterial(boolean showMaterialLayout) {
        // Disables BtnHelper clicks before the start request goes out.
        BtnHelper.getInstance().setCanClick(false);
        Log.d("ReadingTrace", "setStatus: btnStatus:不能点击 研读自动开启 false");
        mIsAutoOpen = true;
        setForceClose(false);
        // Presets status 4 so that showReadingLayout keeps it instead of overwriting it with
        // STATUS_SHOW on success.
        if (showMaterialLayout) {
            currentStatus = STATUS_SHOW_WITH_MATERIAL;//表明 启动研读后立即点击查看 授课讲义
        }
        HLog.d(TAG, "自动开启研读 currentStatus : " + currentStatus);
        //1.通知授课讲义
        ContextMessage.sendMsg("action_pre_start_quick_write", null);
        //2.开启研读
        ReadingTeaModel.getInstance().startReading();
    }

    public void requestOpenReading() {
        // Clearing the auto flag makes a failed start report STATUS_HIDE rather than
        // STATUS_HIDE_WITH_MATERIAL.
        mIsAutoOpen = false;
        setForceClose(false);
        ReadingTeaModel.getInstance().startReading();
        //通知授课讲义，开启授课讲义
        ContextMessage.sendMsg("action_pre_start_quick_write", null);
    }

    /**
     * @Description 描述  老师关闭研读
     */

    public void requestCloseReading() {
        setForceClose(false);
        // The layouts are torn down only when the stop callback arrives, because isForceClose
        // stays false; closeReadingStatus then runs closeReading.
        ReadingTeaModel.getInstance().closeReading(mReadingId);
    }

    /**
     * @Description 描述  强制关闭研读
     */
    public void requestForceCloseReading(boolean isLiveChat) {
        // Does nothing when no reading is open, so repeated force closes are harmless.
        if (currentStatus == STATUS_CLOSE) {
            HLog.d("ReadingDev", "研读已关闭");
            return;
        }
        HLog.d(TAG, "强制关闭研读 requestForceCloseReading : isLiveChat " + isLiveChat);
        // The flag is set before the local teardown so that the later stop callback, whether
        // success or failure, skips a second closeReading. closeReading resets the status but not
        // mReadingId, so the server request below still carries the id.
        isForceClose = true;
        closeReading(isLiveChat);
        ReadingTeaModel.getInstance().closeReading(mReadingId);
    }

    /**
     * @Description 描述  显示研读List
     */
    public void showReadingList() {
        // Reveals both the list and ring layouts, then picks the status. For example, status 5 or
        // 1 becomes 4, and status 3 becomes 1.
        hideOrShowListLayout(false);
        if (currentStatus == STATUS_HIDE || currentStatus == STATUS_CLOSE) {
            currentStatus = STATUS_SHOW;
        } else {
            currentStatus = STATUS_SHOW_WITH_MATERIAL;
        }
        doReadingStatus();
    }

    public void setForceClose(boolean forceClose) {
        isForceClose = forceClose;
    }

    /**
     * Called from both stop callbacks, so a failed stop still closes locally unless a force close
     * already did. The flag is cleared either way.
     */
    private void closeReadingStatus() {
        if (!isForceClose) {
            closeReading(false);
        }
        setForceClose(false);
    }

    /**
     * @Description 描述  选择学生并交笔
     */

    private void changedStu(StuReadingBean stuReadingBean) {
        // Pen handover is only allowed while the reading is paused.
        if (!isPauseReading()) {
            HLog.d(TAG, "研读没暂停 isPauseReading: " + false);
            return;
        }
        HLog.d(TAG, "点击切换学生 换笔: " + stuReadingBean.toString() + " preStuId : " + currentExplainStuId);

        // When the voice chat status is 0, marked by the line comment as broadcast not open, the
        // handover is refused with a toast unless RoleJudgmentHelper reports the YunKeTang app.
        if (AgoraTeaVoiceChatManager.getInstance().getStatus() == 0) {//未打开广播
            if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                HLog.d(TAG, "提示未打开广播");
                ToastUtils.showShortSafe("通话前请开启语音广播!");
                return;
            }
        }
        //讲解学生
        int stuId = stuReadingBean.getStuId();
        //检查学生是否在线
        boolean isStuOnline = PersonStatisticsHelper.getInstance().checkUserOnLine(stuId);
        // The order is: highlight the row, ask the explain manager to switch the pen, then record
        // the id. An offline student only gets a toast and nothing changes.
        if (isStuOnline) {
            //和上次讲解学生一致
            if (currentExplainStuId == stuId) {
                // Clicking the student who already holds the pen only shows a toast; no message is
                // sent again.
                ToastUtils.showShort("已经交笔给该学生！");
                return;
            }
            //刷新学生列表
            refreshListView(stuId);
            //交笔给当前学生
            changeExplainToStu(stuReadingBean);
            setCurrentExplainStuId(stuId);
        } else {
            ToastUtils.showShort("该生已离线");
        }
    }

    /**
     * @Description 描述  选择学生但是不交笔
     */

    private void changedSelectedStu(StuReadingBean stuReadingBean) {
        // Uses the same pause and online guards as changedStu but skips the broadcast check. It
        // only moves the selection highlight; currentExplainStuId and the pen are untouched.
        if (!isPauseReading()) {
            HLog.d(TAG, "研读没暂停 isPauseReading: " + false);
            return;
        }
        HLog.d(TAG, "点击切换学生 换笔: " + stuReadingBean.toString() + " preStuId : " + currentExplainStuId);
        //讲解学生
        int stuId = stuReadingBean.getStuId();
        //检查学生是否在线
        boolean isStuOnline = PersonStatisticsHelper.getInstance().checkUserOnLine(stuId);
        if (isStuOnline) {
            //和上次讲解学生一致
            if (currentExplainStuId == stuId) {
                ToastUtils.showShort("已经交笔给该学生！");
                return;
            }
            //刷新学生列表
            refreshSelectedStu(stuId);
        } else {
            ToastUtils.showShort("该生已离线");
        }
    }
    /**
     * @Description 描述  设置状态
     */

    private void setPauseOrResumeStatus(int operationType) {
        // operationType 1 means pause and 2 means resume. A repeat of the current state returns
        // early, so duplicate callbacks send nothing. Any other value is handled as a resume,
        // because every branch tests for == 1.
        if (operationType == 1) {//暂停
            if (isPauseReading()) {
                return;
            }
        }
        if (operationType == 2) {//恢复
            if (!isPauseReading()) {
                return;
            }
        }
        if (mReadingTeaListLayout != null) {
            mReadingTeaListLayout.setPauseOrResumeIv(operationType == 1);
        }
        // Local state changes only after the server confirms, because this runs from the
        // pause/resume success callback.
        setPauseReading(operationType == 1);
        //发送消息给学生
        sendReadingMsgToStu(operationType == 1 ? 2 : 1);
        //开启或关闭讲解
        if (operationType == 1) {//暂停
            //开启交笔
            startExplain();
        } else {//恢复
            //刷新学生列表
            refreshListView(0);
            refreshSelectedStu(0);
            //关闭交笔
            closeExplain();
            //设置当前交笔学生id
            setCurrentExplainStuId(0);
        }
    }
    /**
     * @Description 描述  隐藏或显示List和环形布局
     */

    private void hideOrShowListLayout(boolean hideOrShow) {
        // true hides and false shows; the same flag is applied to the list layout and the ring
        // layout together.
        if (mReadingTeaListLayout != null) {
            mReadingTeaListLayout.hideOrShowListLayout(hideOrShow);
        }
        if (null != mReadingCircularLayout) {
            mReadingCircularLayout.hideOrShowCircularLayout(hideOrShow);
        }


    }

    /**
     * @Description 描述  隐藏悬浮框
     */

    private void hideFloatLayout() {
        // Dismisses the float icon and drops the reference, so the next showFloatLayout builds a
        // new one.
        if (mReadingTeaFloatLayout != null) {
            mReadingTeaFloatLayout.dismiss();
            mReadingTeaFloatLayout = null;
        }
    }

    /**
     * @Description 描述  显示悬浮框
     */

    private void showFloatLayout() {
        // Attaches to the content view of the current activity. The click listener shows the list
        // again and removes the float icon.
        BaseActivity context = AppManager.getAppManager().currentActivity();
        if (mReadingTeaFloatLayout == null) {
            mReadingTeaFloatLayout = new ReadingTeaFloatLayout(context, R.drawable.selector_reading_icon_float);
        }
        mReadingTeaFloatLayout.show(context, (ViewGroup) context.getContentView(), 0);
        mReadingTeaFloatLayout.setOnClickListener(mOnClickListener);
    }

    private ContextMessage.IMessageListener mMessageListener = (action, obj) -> {
        // The student id comes either from a SynStuFeedbackToTeaBean or from parsing
        // obj.toString(). A null or non-numeric obj is caught and leaves -1, and -1 means nothing
        // is sent.
        if (KeepSyncManager.isRecoverAction(action, 9)) {//恢复同步后，通知研读学生的状态
            //取出学生id
            HLog.d(TAG, " action=" + action);
            int stuId = -1;
            if (obj instanceof SynStuFeedbackToTeaBean) {//学生掉线后再上线反馈给老师
                SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) obj;
                stuId = synStuFeedbackToTeaBean.getStuId();
            } else {
                try {
                    stuId = Integer.parseInt(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stuId != -1) {
                sendSynInfoToSingleStu(stuId);
            }
        } else if (action.equals("teacher_connbax_status")) {
            boolean connStatus = (boolean) obj;
            HLog.d("ReadingTrace", "老师连接通道成功 研读 connStatus:" + connStatus);
            if (connStatus) {
                if (currentStatus == STATUS_CLOSE) {
                    sendReadingMsgToStu(0);
                }
            }
        }
    };
    /**
     * @Description 描述  恢复学生讲解
     * 取消选中和交笔
     */

    public void recoverStuExplain() {
        // Clears the pen holder and both highlights, then tells the explain interface to recover.
        // It is reached from a pen recall, from offline detection and from a class switch.
        setCurrentExplainStuId(0);
        setStuExplaining(false);
        //刷新学生列表
        refreshListView(0);
        //刷新已选学生列表
        refreshSelectedStu(0);
        //恢复讲解
        if (ReadingExplainManager.getInstance().getiReadingExplainManagerInterface() != null) {
            ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().teaRecoveryStuExplain();
        }
    }


    /**
     * 单例，其他通过getInstance()获取
     */
    private TeaReadingManager() {
    }

    /**
     * 获取单例
     */
    public static TeaReadingManager getInstance() {
        // Double-checked creation, so only the first caller constructs the instance.
        if (instance == null) {
            synchronized (TeaReadingManager.class) {
                if (instance == null) {
                    instance = new TeaReadingManager();
                }
            }
        }
        return instance;
    }

    /**
     * @Description 描述  获取桌面id
     */
    private String getCurDeskTopId() {
        // Used for the non-participant query. When no class is picked it falls back to the
        // view-pager desktop id, unlike the list filters, which fall back to the begin-classroom
        // desktop id.
        if (curClassRoomShowBean != null) {
            return curClassRoomShowBean.getDeskTopId();
        } else {
            return ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        }
    }

    private void setCurrentExplainStuId(int currentExplainStuId) {
        this.currentExplainStuId = currentExplainStuId;
    }

    /**
     * @Description 描述  是否暂停的研读
     */

    private boolean isPauseReading() {
        return isPauseReading;
    }

    /**
     * @Description 描述  设置研读是否暂停
     */

    private void setPauseReading(boolean pauseReading) {
        isPauseReading = pauseReading;
    }

    /**
     * @Description 描述  开启交笔
     */

    private void startExplain() {
        // Clears the explaining flag, then registers the pen listener before opening. Without an
        // explain interface nothing is opened, and the flag still ends up false.
        setStuExplaining(false);
        if (ReadingExplainManager.getInstance().getiReadingExplainManagerInterface() != null) {
            ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().addTeaExplainListener(mOnTutorTeaExplainListener);
            ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().teaOpenExplain();
        }
    }

    /**
     * @Description 描述  关闭交笔
     */

    private void closeExplain() {
        // Resets the flag even when no explain interface exists, so local state always says no
        // student is explaining.
        setStuExplaining(false);
        if (ReadingExplainManager.getInstance().getiReadingExplainManagerInterface() != null) {
            ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().teaCloseExplain();
        }
    }

    /**
     * @Description 描述  切换讲解学生
     */

    private void changeExplainToStu(StuReadingBean stuReadingBean) {
        // Marks a student as explaining before the switch is requested, even if no explain
        // interface is present.
        setStuExplaining(true);
        if (ReadingExplainManager.getInstance().getiReadingExplainManagerInterface() != null) {
            ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().changedStuExplain(stuReadingBean.getStuId(), stuReadingBean.getStudentName());
        }
    }

    /**
     * @Description 描述  检查学生的在线状态
     */

    private boolean checkStuOnlineStatus(CopyOnWriteArrayList<Integer> onlineList, int curExplainStuId) {
        // A null list counts as offline, which leads changedPersonStatistics to recover the pen
        // when a handover is active.
        return onlineList != null && onlineList.contains(curExplainStuId);
    }

    /**
     * @Description 描述  刷新列表状态
     */

    private void refreshListView(int stuId) {
        // Passing 0 clears the pen highlight in the list; any other id highlights that student.
        if (null != mReadingTeaListLayout) {
            mReadingTeaListLayout.refreshView(stuId);
        }
    }

    /**
     * @Description 描述  刷新选中列表
     */

    private void refreshSelectedStu(int stuId) {
        if (null != mReadingTeaListLayout) {
            mReadingTeaListLayout.refreshSelectedStuId(stuId);
        }
    }

    /**
     * @Description 描述  学生是否正在讲解
     */
    public boolean isStuExplaining() {
        return isStuExplaining;
    }

    /**
     * @Description 描述  学生是否正在讲解
     */
    public void setStuExplaining(boolean studenting) {
        isStuExplaining = studenting;
    }

    /**
     * @Description 描述  点击列表选择学生
     */
    private ReadingTeaListLayout.OnItemClickListener mOnItemClickListener = this::changedSelectedStu;

    /**
     * The speak action hands the pen to the chosen student through changedStu.
     */
    private ReadingTeaListLayout.OnStartSpeakListener mOnStartSpeakListener = this::changedStu;


    /**
     * @Description 描述  暂停或恢复按钮点击
     */
    private ReadingTeaListLayout.OnPauseOrResumeClickListener mOnPauseOrResumeClickListener = new ReadingTeaListLayout.OnPauseOrResumeClickListener() {
        @Override
        public void onClick(boolean isPause) {
            HLog.d(TAG, "暂停状态: " + isPause + " preItemPosition: " + currentExplainStuId);
            // A pause is blocked while the voice broadcast is off, but a resume is never blocked.
            // The local state changes only when the server replies.
            if (isPause) {
                //提示未打开广播
                if (AgoraTeaVoiceChatManager.getInstance().getStatus() == 0) {
                    HLog.d(TAG, "提示未打开广播");
                    ToastUtils.showShortSafe("暂停前请开启语音广播!");
                    return;
                }
            }
            //调用暂停接口
            pauseOrResumeReading(mReadingId, isPause ? 1 : 2);
        }
    };

    /**
     * @Description 描述  刷新列表
     */
    private ReadingTeaListLayout.OnRefreshListener mOnRefreshListener = this::getReadingListInfo;

    private void pauseOrResumeReading(String readingId, int operationType) {
        // The result arrives in mOnPauseOrResumeReadingListener, which applies
        // setPauseOrResumeStatus.
        ReadingTeaModel.getInstance().pauseOrResume(readingId, operationType);
    }

    private void getReadingListInfo() {
        // The result arrives in mOnGetAllInfoListener.
        ReadingTeaModel.getInstance().getAllInfo(mReadingId, mOnGetAllInfoListener);
    }


    /**
     * @Description 描述  隐藏列表
     */
    private ReadingTeaListLayout.OnHideClickListener mOnHideClickListener = () -> {
        // Hides both layouts. Status 4 becomes 5, and every other status becomes 3; for example,
        // hiding from status 1 gives 3.
        hideOrShowListLayout(true);
        if (currentStatus == STATUS_SHOW_WITH_MATERIAL) {//已经打开了授课讲义
            currentStatus = STATUS_HIDE_WITH_MATERIAL;//表明隐藏掉研读
        } else {
            currentStatus = STATUS_HIDE;
        }
        doReadingStatus();
    };

    /**
     * @Description 描述  请求所有研读列表信息
     */
    private ReadingTeaTask.OnGetAllInfoListener mOnGetAllInfoListener = new ReadingTeaTask.OnGetAllInfoListener() {

        @Override
        public void onSuccess(List<StuReadingBean> stuReadingBeans) {
            // The refresh indicator is stopped on both success and failure. A null or empty result
            // leaves the current lists untouched instead of clearing them.
            if (null != mReadingTeaListLayout) {
                mReadingTeaListLayout.setRefreshEnd();
            }
            if (null != stuReadingBeans && stuReadingBeans.size() != 0) {
                //分类处理 困难的列表和简单的列表
                doRefreshAll(stuReadingBeans);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            HLog.d(TAG, "研读列表失败 code: " + code + " msg: " + msg);
            ToastUtils.showShort("获取列表失败!code: " + code + " msg: " + msg);
            if (null != mReadingTeaListLayout) {
                mReadingTeaListLayout.setRefreshEnd();
            }
        }
    };

    /**
     * @Description 描述  用全部数据重新分类刷新
     */

    private void doRefreshAll(List<StuReadingBean> stuReadingBeans) {
        // Rebuilds from scratch. Levels other than 1 and 3 are dropped: levels [1, 3, 1, 2] give
        // easy 2 and hard 1, and the level-2 item is counted nowhere.
        isRefreshAll = true;
        totalReadingList.clear();
        easyReadingList.clear();
        hardReadingList.clear();

        int size = stuReadingBeans.size();
        for (int i = 0; i < size; i++) {
            StuReadingBean item = stuReadingBeans.get(i);
            if (item.getLevel() == 1) {//简单
                easyReadingList.add(item);
            } else if (item.getLevel() == 3) {//困难
                hardReadingList.add(item);
            }
        }
        // The unfiltered whole-class counts go into the shared bean used for broadcasts and
        // large-class sync.
        synReadingStatusBean.setEasyNum(easyReadingList.size());
        synReadingStatusBean.setHardNum(hardReadingList.size());

        // The list and ring are rebuilt first, then the submit statistics and the shared total are
        // updated.
        setReadingListInfo();
        updateCircularData();
        isRefreshAll = false;
    }

    /**
     * Tapping the float icon shows the list and ring again and removes the icon.
     */
    private View.OnClickListener mOnClickListener = v -> {
        //显示研读列表
        hideOrShowListLayout(false);
        //隐藏悬浮框
        hideFloatLayout();
    };

    private ReadingTeaModel.OnStartReadingListener mOnStartReadingListener = new ReadingTeaModel.OnStartReadingListener() {

        @Override
        public void onStartSuccess(String readingId) {
            HLog.d(TAG, "开启研读： mReadingId ： " + readingId);
            // The id must be stored before showReadingLayout, because the show messages and
            // ReadingStatusHelper report carry it.
            mReadingId = readingId;
            showReadingLayout();
        }

        @Override
        public void onStartFailed(int code, String msg) {
            ToastUtils.showShort("开启研读失败!code: " + code + " msg: " + msg);
            HLog.d(TAG, "开启研读失败code: " + code + " msg: " + msg);
            // The status returns to closed, but ReadingStatusHelper receives a hidden status with
            // an empty id: 5 for an automatic open and 3 otherwise. The auto flag is then reset.
            currentStatus = STATUS_CLOSE;
            ReadingStatusHelper.getInstance().doReadingStatus(new ReadingStatusBean(mIsAutoOpen ? STATUS_HIDE_WITH_MATERIAL : STATUS_HIDE, ""));
            mIsAutoOpen = false;//重置
        }
    };

    private ReadingTeaModel.OnStopReadingListener mOnStopReadingListener = new ReadingTeaModel.OnStopReadingListener() {

        @Override
        public void onStopSuccess(String readingId) {
            HLog.d(TAG, "关闭研读成功readingId:  " + readingId);
            // Replaces the stored id with the one the server returns, then runs the local close.
            mReadingId = readingId;
            closeReadingStatus();
        }

        @Override
        public void onStopFailed(int code, String msg) {
            HLog.d(TAG, "关闭研读失败code: " + code + " msg: " + msg);
            // A failed stop still closes the session locally.
            closeReadingStatus();
        }
    };

    private ReadingTeaModel.OnPauseOrResumeReadingListener mOnPauseOrResumeReadingListener = new ReadingTeaModel.OnPauseOrResumeReadingListener() {

        @Override
        public void onPauseOrResumeSuccess(String readingId, int operationType) {
            HLog.d(TAG, "暂停恢复状态operationType：" + (operationType == 1 ? "暂停" : "恢复"));
            // Duplicates are filtered inside setPauseOrResumeStatus.
            setPauseOrResumeStatus(operationType);
        }

        @Override
        public void onPauseOrResumeFailed(int code, String msg) {
            // On failure the pause state and layouts stay as they were; only a log and a toast are
            // shown.
            HLog.d(TAG, "暂停／恢复失败: code: " + code + " msg: " + msg);
            ToastUtils.showShort("操作失败！code: " + code + " msg: " + msg);
        }
    };


    /**
     * Only the pen recall matters here; starting a student explanation needs no action.
     */
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener = new OnTutorTeaExplainListener() {
        @Override
        public void onStartStuExplain() {
        }

        //回收手写笔
        @Override
        public void onStopCall() {
            HLog.d(TAG, "回收手写笔  ");
            // A recalled pen clears the holder and highlights just as a resume would, but the
            // reading stays paused.
            recoverStuExplain();
        }

    };

    /**
     * @Description 描述  更新列表统计数据
     */

    private void updateCircularData() {
        // Stores the whole-class total in the shared bean. For the list header, the submit count
        // is filtered by the picked class or taken over all desktops. For example, 40 students
        // with 12 submissions shows 12 of 40.
        int classTotalNum = getClassTotalNum();
        //设置数据
        synReadingStatusBean.setTotalNum(classTotalNum);
        //设置列表统计
        if (null != mReadingTeaListLayout) {
            //提交数
            int submitNum = getSubmitNum(null != curClassRoomShowBean ? curClassRoomShowBean.getDeskTopId() : ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            // With a class picked, the header total comes from DivisionClassManager for that
            // desktop; otherwise it is the whole-class roster size.
            int staticTotalNum = null != curClassRoomShowBean ? DivisionClassManager.getInstance().getTotalNumByDesktopId(curClassRoomShowBean.getDeskTopId()) : classTotalNum;
            mReadingTeaListLayout.updateStatistics(submitNum, staticTotalNum);
        }
    }

    /**
     * Null lists are ignored. The rest is posted to the main handler so the toast and list refresh
     * run on the main thread whichever thread reports the change.
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (onlines, offlines) -> {
        //局部刷新 并改变交笔情况
        if (onlines == null || offlines == null) {
            return;
        }
        XHApplication.mMainHandler.post(() -> {
            int newOffLineCount = offlines.size();//总离线人数
            int newOnLineCount = onlines.size();//总在线人数
            //更改在线状态
            getInstance().changedPersonStatistics(onlines, newOnLineCount, newOffLineCount);
        });
    };

    /**
     * @Description 描述  根据传进来的数字设置显示
     *
     * @param onlineStuIdList 当前的onLineList
     * @param newOnLineCount
     * @param newOffLineCount
     */

    public void changedPersonStatistics(CopyOnWriteArrayList<Integer> onlineStuIdList, int newOnLineCount, int newOffLineCount) {
        // Runs in every open state, whether the list is shown or hidden, with or without the
        // material.
        if (currentStatus == STATUS_CLOSE) {
            return;
        }
        //检查当前交笔学生是否在线
        boolean isCurStuExListOnline = checkStuOnlineStatus(onlineStuIdList, currentExplainStuId);
        //当前讲解学生离线 && 正在讲解 && 交笔中
        if (!isCurStuExListOnline && currentExplainStuId != 0 && isPauseReading()) {
            ArrayList<ClassRoomStuListBean> allStuList = RelationManager.getInstance().getAllStudentClassItems();
            if (null != allStuList && allStuList.size() > 0) {
                for (int i = 0; i < allStuList.size(); i++) {
                    ClassRoomStuListBean classRoomStuListBean = allStuList.get(i);
                    if (classRoomStuListBean.getStuUserId() == currentExplainStuId) {
                        ToastUtils.showShort(classRoomStuListBean.getStuName() + "连接断开中...");
                    }
                }
            }
            //学生离线 恢复状态
            recoverStuExplain();
        }
    }

    public int getPauseStatus() {
        // Returns 2 while paused and 1 while running, the same codes sent to students as the
        // reading status.
        return isPauseReading() ? 2 : 1;
    }

    public int getSubmitNum(String mCurDeskTopId) {
        // Sums the filtered hard and easy lists. For example, with 3 hard and 5 easy submissions
        // of which 2 and 1 are on desktop A, getSubmitNum(A) is 3, and the begin-classroom desktop
        // id gives 8.
        return filterReadingBean(hardReadingList, mCurDeskTopId).size() + filterReadingBean(easyReadingList, mCurDeskTopId).size();

    }

    public long getStartTime() {
        // Without the list layout, for example after a close, the current time is returned, so
        // messages sent at that point carry the send time.
        if (null != mReadingTeaListLayout) {
            return mReadingTeaListLayout.getStartTime();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * @Description 描述  添加数据
     */

    public void addStuReadingNum(StuReadingBean stuReadingBean) {
        // Ignored while closed or during a full refresh. Level 1 and level 3 items bump the shared
        // count and are appended to their list. Any other level changes no list but still triggers
        // the refresh steps below.
        if (STATUS_CLOSE == currentStatus) {
            return;
        }
        if (isRefreshAll) {//正在执行刷新数据时
            return;
        }
        switch (stuReadingBean.getLevel()) {
            case 1:
                int easyNum = synReadingStatusBean.getEasyNum();
                easyNum += 1;
                synReadingStatusBean.setEasyNum(easyNum);
                easyReadingList.add(stuReadingBean);
                break;
            case 3:
                int HardNum = synReadingStatusBean.getHardNum();
                HardNum += 1;
                synReadingStatusBean.setHardNum(HardNum);
                hardReadingList.add(stuReadingBean);
                break;
        }
        setReadingListInfo();
        //设置统计信息
        setCircularData(stuReadingBean.getDesktopId());
        if (null != mReadingTeaListLayout) {
            //更新提交数
            mReadingTeaListLayout.setSubmitCount(stuReadingBean.getDesktopId(), getSubmitNum(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()));
        }
    }

    /**
     * @Description 描述  设置研读列表
     */

    private void setReadingListInfo() {
        // Sections appear only when non-empty, and the title beans are reused. For example,
        // filtered hard 2 and easy 0 give [hard title, h1, h2].
        totalReadingList.clear();
        //1.困难
        List<StuReadingBean> tempHardReadingList = filterReadingBean(hardReadingList, null != curClassRoomShowBean ? curClassRoomShowBean.getDeskTopId() : ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        if (tempHardReadingList.size() > 0) {
            if (mHardTitle == null) {
                mHardTitle = new StuReadingTitleBean(3);
            }
            totalReadingList.add(mHardTitle);
            totalReadingList.addAll(tempHardReadingList);
        }

        //2.简单
        List<StuReadingBean> tempEasyReadingList = filterReadingBean(easyReadingList, null != curClassRoomShowBean ? curClassRoomShowBean.getDeskTopId() : ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());

        if (tempEasyReadingList.size() > 0) {
            if (mEasyTitle == null) {
                mEasyTitle = new StuReadingTitleBean(1);
            }
            totalReadingList.add(mEasyTitle);
            totalReadingList.addAll(tempEasyReadingList);
        }

        if (null != mReadingTeaListLayout) {
            mReadingTeaListLayout.setNewData(totalReadingList);
        }
        // The traffic light compares the unfiltered counts. Easy 5 against hard 3 gives 绿灯 with
        // lightNum 5; hard ahead gives 红灯 with the hard count; equal counts give an empty string
        // and 0.
        if (null != mReadingCircularLayout) {//只有创建了才能刷新
            mCircularData = new CircularChartView.CircularData();
            int submitAll = easyReadingList.size() + hardReadingList.size();
            int onLineCount = PersonStatisticsHelper.getInstance().getOnlineList().size();

            String trafficLight = "";//红绿灯
            if (easyReadingList.size() > hardReadingList.size()) {
                trafficLight = "绿灯";
            } else if (easyReadingList.size() < hardReadingList.size()) {
                trafficLight = "红灯";
            }
            int lightNum = 0;//红绿灯个数
            if (easyReadingList.size() > hardReadingList.size()) {
                lightNum = easyReadingList.size();
            } else if (easyReadingList.size() < hardReadingList.size()) {
                lightNum = hardReadingList.size();
            }
            ReadingStatusHelper.getInstance().doSubmitRate(submitAll, onLineCount, 2, trafficLight, lightNum);
            // The total comes from the picked class bean, or from the roster size when none is
            // picked. The level array is {easy, 0, hard}, using the filtered counts.
            mCircularData.setTotalNum(null != curClassRoomShowBean ? curClassRoomShowBean.getTotalNum() : getClassTotalNum());
            mCircularData.setLevelNumList(new int[]{tempEasyReadingList.size(), 0, tempHardReadingList.size()});
            if (null != mReadingCircularLayout) {
                // The data is only pushed into the ring while a reading is open.
                if (currentStatus != STATUS_CLOSE) {
                    mReadingCircularLayout.setData(mCircularData);
                }
            }
        }
    }

    /**
     * Created on first use in setReadingListInfo and reused for every rebuild after that.
     */
    private StuReadingTitleBean mEasyTitle;
    private StuReadingTitleBean mHardTitle;

    /**
     * @param stuReadingBeanList 需要过滤的全部数据
     * @param mCurDeskTopId      需要获取的desktopId  等于上课桌面id时代表选择 全部
     *
     * @return
     * Description 描述  根据传进来的desktopId 过滤列表
     */

    private List<StuReadingBean> filterReadingBean(List<StuReadingBean> stuReadingBeanList, String mCurDeskTopId) {
        // A null or empty input gives an empty list. The begin-classroom desktop id copies
        // everything; any other id keeps only exact matches, so items with an empty desktop id are
        // dropped, and a null id matches nothing.
        List<StuReadingBean> tempStuReadingList = new ArrayList<>();
        if (null != stuReadingBeanList && stuReadingBeanList.size() > 0) {
            if (ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId().equals(mCurDeskTopId)) {
                tempStuReadingList.addAll(stuReadingBeanList);
            } else {
                for (StuReadingBean stuReadingBean : stuReadingBeanList) {
                    if (!TextUtils.isEmpty(stuReadingBean.getDesktopId()) && stuReadingBean.getDesktopId().equals(mCurDeskTopId)) {
                        tempStuReadingList.add(stuReadingBean);
                    }
                }
            }
        }
        return tempStuReadingList;
    }

    private void setCircularData(String deskTopId) {
        // Refreshes the shared total and header first, so the per-desktop message built next uses
        // current lists.
        updateCircularData();
        //设置环形布局
        sendReadingMsgToDesktopId(deskTopId, 4);
    }


    /**
     * @Description 描述  初始化研读列表数据
     */

    private void showReadingLayout() {
        //初始化数据
        initData();
        TeacherReadingMsgReceiveManager.getInstance().init();
        HLog.d("ReadingTrace", "TeaReadingManager 添加监听");
        //添加监听
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (currentStatus != STATUS_SHOW_WITH_MATERIAL) {
            currentStatus = STATUS_SHOW;
        }

        // An existing list layout is reused, but its listeners are attached again each time.
        if (mReadingTeaListLayout == null) {
            mReadingTeaListLayout = new ReadingTeaListLayout();
        }
        mReadingTeaListLayout.setOnItemClickListener(mOnItemClickListener);
        mReadingTeaListLayout.setOnPauseOrResumeClickListener(mOnPauseOrResumeClickListener);
        mReadingTeaListLayout.setOnHideClickListener(mOnHideClickListener);
        mReadingTeaListLayout.setOnRefreshListener(mOnRefreshListener);
        mReadingTeaListLayout.setOnStartSpeakListener(mOnStartSpeakListener);
        mReadingTeaListLayout.setOnParticipateClickListener(onParticipateClickListener);
        mReadingTeaListLayout.setOnChangedClassListener(mOnChangedClassListener);
        mReadingTeaListLayout.show(activity);

        //发送消息给学生
        sendReadingMsgToStu(3);
        // ReadingStatusHelper always receives STATUS_SHOW here, even when the local status stays
        // 4.
        ReadingStatusHelper.getInstance().doReadingStatus(new ReadingStatusBean(STATUS_SHOW, mReadingId));
        //发送显示请求头广播的标识
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);

        doReadingStatus();

        showCircularLayout();
    }

    /**
     * @Description 描述  小班按桌面分开发送，否则发送广播
     */

    private void sendReadingMsgToStu(int protocolId) {
        //小班分开发,否则发送广播
        if (DivisionClassManager.getInstance().isSmallClass()) {
            Set<String> allSubDeskTopIds = DivisionClassManager.getInstance().getAllSubDeskTopIds();
            if (null != allSubDeskTopIds && allSubDeskTopIds.size() > 0) {
                for (String deskTopId : allSubDeskTopIds) {
                    sendReadingMsgToDesktopId(deskTopId, protocolId);
                }
            } else {
                SocketMessage socketMessage = getReadingStatusSocketMessage(protocolId);
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }
        } else {
            SocketMessage socketMessage = getReadingStatusSocketMessage(protocolId);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }

    /**
     * @Description 描述  根据deskTopid 发送环形统计消息
     */

    private void sendReadingMsgToDesktopId(String mCurDeskTopId, int protocolId) {
        SocketMessage socketMessage = getReadingSocketMessageByDesktopId(protocolId, mCurDeskTopId);
        StartServiceHelper.getInstance().sendMsgToOneDeskTop(socketMessage, mCurDeskTopId);
    }

    /**
     * @Description 描述  根据desktopId 获取socketMessage
     */

    private SocketMessage getReadingSocketMessageByDesktopId(int protocolId, String mCurDeskTopId) {
        // A new bean is built so that per-desktop counts never overwrite the whole-class counts in
        // the shared bean.
        SynReadingStatusBean synReadingStatusBean = new SynReadingStatusBean();
        synReadingStatusBean.setHardNum(filterReadingBean(hardReadingList, mCurDeskTopId).size());
        synReadingStatusBean.setEasyNum(filterReadingBean(easyReadingList, mCurDeskTopId).size());
        synReadingStatusBean.setReadingId(getReadingId());
        synReadingStatusBean.setReadingStatus(protocolId);
        synReadingStatusBean.setTotalNum(DivisionClassManager.getInstance().getTotalNumByDesktopId(mCurDeskTopId));
        synReadingStatusBean.setStartTime(getStartTime());
        synReadingStatusBean.setSubmitNum(getSubmitNum(mCurDeskTopId));
        synReadingStatusBean.setSingleToStu(false);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(synReadingStatusBean);
        socketMessage.setMessageCreateByWwz();
        socketMessage.setType(615);
        return socketMessage;
    }

    /**
     * 获取统计对象
     *
     * @return
     */
    private SocketMessage getReadingStatusSocketMessage(int protocolId) {
        // This mutates and returns the shared bean. Easy and hard counts are not set here, so the
        // message carries whatever doRefreshAll, addStuReadingNum or a close last stored.
        int mTotalNum = getClassTotalNum();
        synReadingStatusBean.setReadingId(getReadingId());
        synReadingStatusBean.setReadingStatus(protocolId);
        synReadingStatusBean.setTotalNum(mTotalNum);
        synReadingStatusBean.setStartTime(getStartTime());
        synReadingStatusBean.setSubmitNum(getSubmitNum(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()));
        synReadingStatusBean.setSingleToStu(false);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(synReadingStatusBean);
        socketMessage.setMessageCreateByWwz();
        socketMessage.setType(615);
        return socketMessage;
    }

    private int getClassTotalNum() {
        // An empty or null roster yields 1, so callers never see a total of zero.
        int mTotalNum = 1;
        ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
        if (allStudentClassItems == null || allStudentClassItems.size() == 0) {
            mTotalNum = 1;
        } else {
            mTotalNum = allStudentClassItems.size();
        }
        return mTotalNum;
    }

    /**
     * 发送研读状态给单个学生
     */
    public void sendSynInfoToSingleStu(int stuId) {
        // Sent only while open. Status 1 means running and 2 means paused. In a small class the
        // counts are filtered by the student's desktop; otherwise they come from the whole class
        // and the shared bean.
        if (STATUS_CLOSE == currentStatus) {
            return;
        }
        int mHardNum, easyNum;
        int mTotalNum, mSubmitNum;
        //发送状态给单个学生
        SynReadingStatusBean synReadingStatusBean = new SynReadingStatusBean();
        // Marks the bean as addressed to one student, unlike the broadcast beans, which set this
        // to false.
        synReadingStatusBean.setSingleToStu(true);
        synReadingStatusBean.setReadingId(getReadingId());
        synReadingStatusBean.setReadingStatus(!isPauseReading() ? 1 : 2);
        //设置统计信息
        if (DivisionClassManager.getInstance().isSmallClass()) {
            String deskTopId = DivisionClassManager.getInstance().getDesktopIdByStuId(stuId);
            mTotalNum = DivisionClassManager.getInstance().getTotalNumByDesktopId(deskTopId);
            mSubmitNum = getSubmitNum(deskTopId);
            mHardNum = filterReadingBean(hardReadingList, deskTopId).size();
            easyNum = filterReadingBean(easyReadingList, deskTopId).size();
        } else {
            mTotalNum = getClassTotalNum();
            mSubmitNum = getSubmitNum(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            mHardNum = this.synReadingStatusBean.getHardNum();
            easyNum = this.synReadingStatusBean.getEasyNum();
        }
        synReadingStatusBean.setTotalNum(mTotalNum);
        synReadingStatusBean.setStartTime(getStartTime());
        synReadingStatusBean.setSubmitNum(mSubmitNum);
        synReadingStatusBean.setHardNum(mHardNum);
        synReadingStatusBean.setEasyNum(easyNum);
        SocketMessage message = new SocketMessage();
        message.setDataBean(synReadingStatusBean);
        message.setMessageCreateByWwz();
        message.setType(615);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId);
    }


    /**
     * @Description 描述  显示环形布局
     */

    private void showCircularLayout() {
        // Attaches to the current activity. mCircularData may be null here if setReadingListInfo
        // has not built it since the last close.
        BaseActivity context = AppManager.getAppManager().currentActivity();
        if (mReadingCircularLayout == null) {
            mReadingCircularLayout = new ReadingCircularLayout();
        }
        mReadingCircularLayout.setTeacher(true);
        mReadingCircularLayout.show(context);
        mReadingCircularLayout.setData(mCircularData);
    }

    /**
     * @Description 描述  获取研读id
     */
    public String getReadingId() {
        return mReadingId;
    }

    /**
     * @Description 描述  初始化数据
     */

    private void initData() {
        HLog.d(TAG, "initData");
        // New list objects are created rather than cleared, which also replaces the nulls left by
        // resetData.
        isRefreshAll = false;
        currentExplainStuId = 0;

        isPauseReading = false;
        totalReadingList = new ArrayList<>();
        easyReadingList = new ArrayList<>();
        hardReadingList = new ArrayList<>();
    }

    /**
     * @Description 描述  重置数据
     */

    private void resetData() {
        // Sets the lists to null; showReadingLayout calls initData, which rebuilds them for the
        // next session.
        HLog.d(TAG, "resetData");
        isRefreshAll = false;
        easyReadingList = null;
        hardReadingList = null;
        totalReadingList = null;
        currentExplainStuId = 0;

    }


    /**
     * @Description 描述  关闭研读
     */

    private void closeReading(boolean isLiveChat) {
        // The explain session is closed only if the reading was paused. The order is: detach the
        // online listener and clear received messages, zero the counts, detach the list callbacks
        // before hiding, then tell students with protocol 0.
        setCurrentExplainStuId(0);
        if (isPauseReading()) {
            //关闭讲解
            if (ReadingExplainManager.getInstance().getiReadingExplainManagerInterface() != null) {
                ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().teaCloseExplain();
            }
        }
        //移除监听
        HLog.d("ReadingTrace", "TeaReadingManager 移除监听 closeReading isLiveChat: " + isLiveChat);
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        //清空接收消息
        TeacherReadingMsgReceiveManager.getInstance().clearAll();

        currentStatus = STATUS_CLOSE;
        synReadingStatusBean.setEasyNum(0);
        synReadingStatusBean.setHardNum(0);
        synReadingStatusBean.setStartTime(0);
        curClassRoomShowBean = null;

        if (mReadingTeaListLayout != null) {
            mReadingTeaListLayout.setOnItemClickListener(null);
            mReadingTeaListLayout.setOnPauseOrResumeClickListener(null);
            mReadingTeaListLayout.setOnHideClickListener(null);
            mReadingTeaListLayout.setOnStartSpeakListener(null);
            mReadingTeaListLayout.setOnParticipateClickListener(null);
            mReadingTeaListLayout.setOnChangedClassListener(null);
            mReadingTeaListLayout.hide();
            mReadingTeaListLayout = null;
        }
        mCircularData = null;
        if (mReadingCircularLayout != null) {
            mReadingCircularLayout.hide();
            mReadingCircularLayout = null;
        }
        hideFloatLayout();
        //发送关闭消息给学生
        sendReadingMsgToStu(0);

        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        doReadingStatus();
        // When isLiveChat is true, ReadingStatusHelper receives 4 instead of STATUS_CLOSE.
        ReadingStatusHelper.getInstance().doReadingStatus(new ReadingStatusBean(isLiveChat ? 4 : STATUS_CLOSE, mReadingId));
    }

    private OnTeaReadingListener mOnTeaReadingListener;

    /**
     * Does nothing until setOnTeaReadingListener has been called, and again after clearAll.
     */
    private void doReadingStatus() {
        if (mOnTeaReadingListener != null) {
            mOnTeaReadingListener.onStatusChange(currentStatus);
        }
    }

    /**
     * @Description 描述  清空所有数据
     */
    public void clear() {
        // Full teardown: the explain listener is detached, the lists are set to null, a new shared
        // bean replaces the old one and the start and stop callbacks are unregistered. init() must
        // run again before a new start result can reach this manager.
        TeacherReadingMsgReceiveManager.getInstance().clearAll();
        if (ReadingExplainManager.getInstance().getiReadingExplainManagerInterface() != null) {
            ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().addTeaExplainListener(null);
            ReadingExplainManager.getInstance().getiReadingExplainManagerInterface().teaClear();
        }
        resetData();
        setStuExplaining(false);
        synReadingStatusBean = new SynReadingStatusBean();
        ReadingTeaModel.getInstance().setOnStartReadingListener(null);
        ReadingTeaModel.getInstance().setOnStopReadingListener(null);
        //清空状态和布局
        clearData();
    }

    /**
     * @Description 描述  清空研读状态和布局
     */

    public void clearData() {
        // Repeats closeReading's teardown without closing the explain session, hiding the head bar
        // or reporting to ReadingStatusHelper. It still tells students protocol 0 and notifies the
        // status listener with STATUS_CLOSE.
        HLog.d("ReadingTrace", "TeaReadingManager 移除监听 clearData");
        //移除监听
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        //清空接收消息
        TeacherReadingMsgReceiveManager.getInstance().clearAll();

        currentStatus = STATUS_CLOSE;
        synReadingStatusBean.setEasyNum(0);
        synReadingStatusBean.setHardNum(0);
        synReadingStatusBean.setStartTime(0);
        curClassRoomShowBean = null;


        mCircularData = null;
        if (mReadingTeaListLayout != null) {
            mReadingTeaListLayout.setOnItemClickListener(null);
            mReadingTeaListLayout.setOnPauseOrResumeClickListener(null);
            mReadingTeaListLayout.setOnHideClickListener(null);
            mReadingTeaListLayout.setOnStartSpeakListener(null);
            mReadingTeaListLayout.setOnParticipateClickListener(null);
            mReadingTeaListLayout.setOnChangedClassListener(null);
            mReadingTeaListLayout.hide();
            mReadingTeaListLayout = null;
        }
        if (mReadingCircularLayout != null) {
            mReadingCircularLayout.hide();
            mReadingCircularLayout = null;
        }
        hideFloatLayout();
        //发送关闭消息给学生
        sendReadingMsgToStu(0);
        doReadingStatus();
    }

    /**
     * 解除引用
     */
    public void clearAll() {
        // Drops only the status listener; the other state is left as it is.
        mOnTeaReadingListener = null;
    }

    public void setOnItemClickListener(ReadingTeaListLayout.OnItemClickListener onItemClickListener) {
        // The new handler takes effect at the next showReadingLayout, which is where it is passed
        // to the list layout.
        mOnItemClickListener = onItemClickListener;
    }

    private View.OnClickListener onParticipateClickListener = v -> {
        // Rapid repeated taps are dropped before the non-participant query is sent.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        ReadingTeaModel.getInstance().getNoParticipateStuInfo(getCurDeskTopId(), mReadingId, this.mOnNoPartStuListener);
    };

    private ReadingTeaTask.OnNoPartStuListener mOnNoPartStuListener = new ReadingTeaTask.OnNoPartStuListener() {
        @Override
        public void onResult(boolean isSuccess, String p, List<Long> stuList) {
            // Runs on Utils.sHandler. The progress dialog is hidden on both outcomes. On success
            // the roster is filtered by the returned id list into dialog rows, and the dialog is
            // shown only if none with the same tag is already present.
            Utils.sHandler.post(() -> {
                CommonDialogHelper.getInstance().hideProgress();
                if (isSuccess) {
                    ArrayList<ClassRoomStuListBean> stuBeanList = RelationManager.getInstance().getAllStudentClassItems();
                    ArrayList<StudentAnswerInfo> studentNameList = new ArrayList<>();
                    if (stuBeanList != null) {
                        for (ClassRoomStuListBean classRoomStuListBean : stuBeanList) {
                            if (stuList.contains(classRoomStuListBean.getStuUserId())) {
                                StudentAnswerInfo studentAnswerInfo = new StudentAnswerInfo();
                                studentAnswerInfo.setStuName(classRoomStuListBean.getStuName());
                                studentAnswerInfo.setStuUserId(classRoomStuListBean.getStuUserId());
                                studentAnswerInfo.setLetters(classRoomStuListBean.getLetters());
                                studentNameList.add(studentAnswerInfo);
                            }
                        }
                    }
                    HLog.d(TAG, "initView: studentNameList: " + studentNameList);
                    BaseActivity activity = AppManager.getAppManager().currentActivity();
                    if (activity != null) {
                        ChoiceSearchStudentDialogFragment fragmentDialog = (ChoiceSearchStudentDialogFragment) activity.getSupportFragmentManager()
                                .findFragmentByTag("QuickWriteTeaLayoutDialog");
                        if (fragmentDialog == null) {
                            ChoiceSearchStudentDialogFragment.newInstance(null, "未参与学生名单")
                                    .setStudentAnswerInfos(studentNameList)
                                    .show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "QuickWriteTeaLayoutDialog");
                        }
                    }
                }
            });
        }

    };

    private OnChangedClassListener mOnChangedClassListener = new OnChangedClassListener() {
        @Override
        public void onChangedClass(ClassRoomShowBean classRoomShowBean) {
            HLog.d(TAG, "切换班级信息");
            // A class switch rebuilds the list, ring and statistics for the new desktop, then
            // clears the pen holder and highlights.
            curClassRoomShowBean = classRoomShowBean;
            //刷新列表和环形数据
            setReadingListInfo();
            //更新统计数据
            updateCircularData();
            //恢复讲解状态
            recoverStuExplain();
        }
    };

    public void setOnTeaReadingListener(OnTeaReadingListener onTeaReadingListener) {
        mOnTeaReadingListener = onTeaReadingListener;
    }

}
