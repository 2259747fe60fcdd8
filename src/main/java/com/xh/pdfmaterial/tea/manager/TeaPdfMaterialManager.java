/*
 * Singleton that runs a teacher-side reading session for either a PDF or a set of images. An open
 * call records the source, sets the status and type, then asks PdfMaterialTeaModel to start. On
 * success it broadcasts a start message, fetches the existing feedback, shows the matching layout
 * and builds the student list. While a material is showing, messages from
 * TeacherChannelReceiveManager update comprehension levels and resend the start message to
 * students who connect later. currentStatus, mCurrentType and hasRest are shared mutable state
 * read by the callbacks, and each change is reported through doChangedStatus to one
 * OnPdfTaskListener.
 */
package com.xh.pdfmaterial.tea.manager;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.manager.TeaPdfModuleHelper;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.pdfmaterial.stu.bean.SubmitDetail;
import com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackBean;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackTitleBean;
import com.xh.pdfmaterial.tea.model.PdfMaterialTeaModel;
import com.xh.pdfmaterial.tea.model.task.PdfMaterialTeaTask;
import com.xh.pdfmaterial.tea.ui.ImageMaterialTeaLayout;
import com.xh.pdfmaterial.tea.ui.PdfMaterialTeaLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @DESC 阅读管理类，为主要入口
 */
public class TeaPdfMaterialManager {
    /**
     * Status codes sent to OnPdfTaskListener and wrapped in PdfMaterialStatusBean.
     * STATUS_SHOW_WITH_MATERIAL replaces STATUS_SHOW when the material was opened with hasRest
     * true. STATUS_FORCE_CLOSE only appears in the bean sent by closePrepareTask(true);
     * currentStatus itself is set to STATUS_CLOSE.
     */
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_FORCE_CLOSE = 3;
    public static final int STATUS_HIDE = 4;
    public static final int STATUS_SHOW_WITH_MATERIAL = 5;

    /**
     * Values of mCurrentType. 0 means no material is open; init and both close helpers reset it to
     * 0.
     */
    public static final int TYPE_PDF = 1;
    public static final int TYPE_IMAGE = 2;

    private String pdfUrl;//pdf的URL地址
    private List<MaterialInfoDetailEntity> taskDetail;//图片集合
    private final String TAG = "TeaPdfMaterialManager";

    /**
     * Starts closed. The start-success callback returns early while the status is STATUS_CLOSE, so
     * a close that lands before the feedback request finishes keeps the layout from being shown.
     */
    private int currentStatus = STATUS_CLOSE;//当前状态
    private int mCurrentType = 0;//当前类型
    /**
     * Filled by handleImageData for image materials and attached to every start message, both the
     * broadcast and the per-student resend.
     */
    private List<ImageMessageBean> mImageMessageBeanList = new ArrayList<>();//下发图片数据
    private PdfMaterialTeaLayout mPdfMaterialTeaLayout;
    private ImageMaterialTeaLayout mImageMaterialTeaLayout;
    private String pdfTaskId = null;
    private String sourceId = null;
    private String pdfMaterialId = null;
    private String readingId = null;
    /**
     * Id returned by the model on a successful start. It is reused when a late student connects,
     * and it differs from readingId, the resource id passed into startReading.
     */
    private String mPdfMaterialId = null;
    private boolean hasRest = false;

    /**
     * Registered by init. Both handlers act only when the layout for the current type exists and
     * the status is shown or shown with material, so messages arriving while hidden or closed are
     * dropped.
     */
    private TeacherChannelReceiveManager.IPdfMessageListener mIPdfMessageListener = new TeacherChannelReceiveManager.IPdfMessageListener() {//监听，学生获取理解力的监听
        @Override
        protected void onReceiverStuLevel(PdfCognitionBean bean) {
            // Updates the student's row first, then reads the recomputed submission detail back
            // from the layout and pushes it to the status helper.
            if (mCurrentType == TYPE_PDF && mPdfMaterialTeaLayout != null && (currentStatus == STATUS_SHOW || currentStatus == STATUS_SHOW_WITH_MATERIAL)) {
                mPdfMaterialTeaLayout.updateLevel(bean.getStuId(), bean.getCognitionScore(), bean.getStuName());
                /**
                 * 将数据赋值，然后更新提交人数
                 */
                SubmitDetail submitDetail = mPdfMaterialTeaLayout.getSubmitDetail();//学生的提交细节
                LLog.d("xhhyj", submitDetail.toString());
                PdfMaterialtatusHelper.getInstance().onSubmitNumChange(submitDetail);
            }

            if (mCurrentType == TYPE_IMAGE && mImageMaterialTeaLayout != null && (currentStatus == STATUS_SHOW || currentStatus == STATUS_SHOW_WITH_MATERIAL)) {
                mImageMaterialTeaLayout.updateLevel(bean.getStuId(), bean.getCognitionScore(), bean.getStuName());
                /**
                 * 将数据赋值，然后更新提交人数
                 */
                SubmitDetail submitDetail = mImageMaterialTeaLayout.getSubmitDetail();//学生的提交细节
                LLog.d("xhhyj", submitDetail.toString());
                PdfMaterialtatusHelper.getInstance().onSubmitNumChange(submitDetail);
            }
        }

        @Override
        protected void onStudentConnect(int studentId) {
            // A student who comes online mid-session gets a start message addressed to them alone,
            // with the same material id, source id, type and image list.
            super.onStudentConnect(studentId);
            if (mCurrentType == TYPE_PDF && mPdfMaterialTeaLayout != null && (currentStatus == STATUS_SHOW || currentStatus == STATUS_SHOW_WITH_MATERIAL)) {
                //学生上线的话，向该学生发送开始阅读
                TeacherChannelSendManager.getInstance().sendPdfMaterialReadStartMsgToStu(mPdfMaterialId, sourceId, studentId, mCurrentType, mImageMessageBeanList);
            }
            if (mCurrentType == TYPE_IMAGE && mImageMaterialTeaLayout != null && (currentStatus == STATUS_SHOW || currentStatus == STATUS_SHOW_WITH_MATERIAL)) {
                //学生上线的话，向该学生发送开始阅读
                TeacherChannelSendManager.getInstance().sendPdfMaterialReadStartMsgToStu(mPdfMaterialId, sourceId, studentId, mCurrentType, mImageMessageBeanList);
            }
        }
    };
    //阅读的监听
    private PdfMaterialTeaModel.OnStartPdfReadingListener mOnStartReadingListener = new PdfMaterialTeaModel.OnStartPdfReadingListener() {
        @Override
        public void onStartSuccess(String materialId) {
            // The id is stored before the broadcast so later per-student resends use the same id.
            // The layout is shown only after the feedback fetch below succeeds.
            mPdfMaterialId = materialId;
            //发送开始阅读消息
            TeacherChannelSendManager.getInstance().sendPdfMaterialReadStartMsg(materialId, sourceId, pdfTaskId, mCurrentType, mImageMessageBeanList);
            //加载数据，获取当前阅读所有信息;
            PdfMaterialTeaTask.getAllPdfReadListInfo(materialId, new PdfMaterialTeaTask.OnGetAllInfoListener() {
                @Override
                public void onSuccess(String materialId, List<ReadFeedbackBean> list) {
                    // Guards against a close that happened while the request was in flight.
                    if (currentStatus == STATUS_CLOSE) return;
                    //展示材料
                    if (mCurrentType == TYPE_PDF) {
                        /*******若是pdf材料就弹出下面这层UI，若是图片则不需要弹这里UI************/
                        BaseActivity activity = AppManager.getAppManager().currentActivity();
                        if (mPdfMaterialTeaLayout == null)
                            mPdfMaterialTeaLayout = new PdfMaterialTeaLayout();
                        mPdfMaterialTeaLayout.setPdfurl(pdfUrl);
                        mPdfMaterialTeaLayout.show(activity);
                        // The new status is reported twice: as a bean to PdfMaterialtatusHelper
                        // and as an int to the local listener.
                        PdfMaterialtatusHelper.getInstance().doReadingStatus(new PdfMaterialStatusBean(currentStatus));
                        doChangedStatus();
                    } else {
                        if (mImageMaterialTeaLayout == null)
                            mImageMaterialTeaLayout = new ImageMaterialTeaLayout();
                        mImageMaterialTeaLayout.setMaterialInfoDetailEntities(taskDetail);
                        mImageMaterialTeaLayout.show();
                        PdfMaterialtatusHelper.getInstance().doReadingStatus(new PdfMaterialStatusBean(currentStatus));
                        doChangedStatus();
                    }

                    //排列建立上课的学生顺序
                    if (mCurrentType == TYPE_PDF && mPdfMaterialTeaLayout != null && (currentStatus == STATUS_SHOW || currentStatus == STATUS_SHOW_WITH_MATERIAL)) {
                        initStuList(materialId, list);/***排列建立上课的学生顺序****/
                    }

                    if (mCurrentType == TYPE_IMAGE && mImageMaterialTeaLayout != null && (currentStatus == STATUS_SHOW || currentStatus == STATUS_SHOW_WITH_MATERIAL)) {
                        initStuList(materialId, list);/***排列建立上课的学生顺序****/
                    }

                }

                @Override
                public void onFailed(int code, String msg) {
                    // Failure only logs and toasts. The status set by the open call stays as it
                    // is, and no layout is shown.
                    HLog.d(TAG, "获取pdf中学生列表失败： code: " + code + " msg: " + msg);
                    ToastUtils.showShort("获取学生列表失败!" + "code: " + code + " msg: " + msg);
                }
            });
        }

        @Override
        public void onStartFailed(int code, String msg) {
            // closePrepareTask(false) moves currentStatus to STATUS_CLOSE and hides the head bar,
            // so the module callback then receives STATUS_CLOSE.
            ToastUtils.showShort("开启pdf材料失败！");
            closePrepareTask(false);
            if (TeaPdfModuleHelper.getInstance().getTeaPdfCallback() != null) {
                TeaPdfModuleHelper.getInstance().getTeaPdfCallback().closePrepareTask();
                TeaPdfModuleHelper.getInstance().getTeaPdfCallback().doReadingStatus(currentStatus);
            }
        }
    };

    private TeaPdfMaterialManager() {
    }

    /**
     * pdf开始阅读的方法
     */
    public void startPdfReading(int type) {
        // The head bar is shown before the start request; closePrepareTask hides it again unless
        // the close is forced.
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
        // The listener is set on every start so the model's single listener slot points at this
        // manager. A null or empty readingId is passed as "".
        PdfMaterialTeaModel.getInstance().setOnStartPdfReadingListener(mOnStartReadingListener);
        PdfMaterialTeaModel.getInstance().startReading(TextUtils.isEmpty(readingId) ? "" : readingId, type);
    }


    /**
     * Holder idiom: the instance is created when getInstance is first called, and class
     * initialization guarantees it is created once.
     */
    private static class TeaPdfMaterialManagerHolder {
        private static TeaPdfMaterialManager INSTANCE = new TeaPdfMaterialManager();
    }

    public static TeaPdfMaterialManager getInstance() {
        return TeaPdfMaterialManagerHolder.INSTANCE;
    }


    /**
     * 最小化材料UI
     */
    public void hide() {
        // Only changes the status and notifies. Layouts stay in place and students are not
        // messaged, but the incoming-message handlers ignore events until showList runs.
        currentStatus = STATUS_HIDE;
        doChangedStatus();
    }

    /**
     * 显示pdf材料的答题列表
     */
    public void showList() {
        // Only the PDF layout has a left panel to reopen. The status returns to SHOW_WITH_MATERIAL
        // when the material was opened with a rest.
        if (mPdfMaterialTeaLayout != null) {
            mPdfMaterialTeaLayout.showLeft(true);
        }
        currentStatus = STATUS_SHOW;
        if (hasRest)
            currentStatus = STATUS_SHOW_WITH_MATERIAL;
        doChangedStatus();
    }

    /**
     * 设置带有休息的状态
     *
     * @param b
     */
    private void setHasRest(boolean b) {
        hasRest = b;
    }

    /**
     * 关闭材料
     */
    public void closePrepareTask(boolean force) {
        // hasRest is cleared even when already closed, so repeated calls reset the flag and then
        // return.
        setHasRest(false);
        if (currentStatus == STATUS_CLOSE) return;
        currentStatus = STATUS_CLOSE;

        // Any type other than TYPE_PDF, including 0, goes to closeImageMaterial.
        if (mCurrentType == TYPE_PDF)
            closePdfMaterial();
        else
            closeImageMaterial();

        // A forced close leaves the head bar visible.
        if (!force) {
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        }
        PdfMaterialtatusHelper.getInstance().doReadingStatus(new PdfMaterialStatusBean(force ? STATUS_FORCE_CLOSE : STATUS_CLOSE));
        doChangedStatus();
    }

    /**
     * 强制关闭材料：在已关闭状态下再次发送关闭消息
     */
    public void forceClosePrepareTask() {
        // Sends another close message only when already closed, leaving local state untouched.
        // While a material is open, nothing happens.
        if (currentStatus == STATUS_CLOSE) {
            TeacherChannelSendManager.getInstance().sendPdfMaterialReadCloseMsg();
        }
    }

    /**
     * 状态改变
     */
    private void doChangedStatus() {
        if (mOnPdfTaskListener != null)
            mOnPdfTaskListener.onStatusChange(currentStatus);
    }

    /**
     * The close message goes out only if a layout was built. A close before the start callback
     * showed a layout notifies no students.
     */
    private void closePdfMaterial() {
        mCurrentType = 0;
        currentStatus = STATUS_CLOSE;
        if (mPdfMaterialTeaLayout != null) {
            mPdfMaterialTeaLayout.hide();
            mPdfMaterialTeaLayout = null;
            TeacherChannelSendManager.getInstance().sendPdfMaterialReadCloseMsg();
        }
    }


    private void closeImageMaterial() {
        mCurrentType = 0;
        // The image list is cleared so a later start does not resend old pages.
        mImageMessageBeanList.clear();
        currentStatus = STATUS_CLOSE;
        if (mImageMaterialTeaLayout != null) {
            mImageMaterialTeaLayout.hide(true);
            mImageMaterialTeaLayout = null;
            TeacherChannelSendManager.getInstance().sendPdfMaterialReadCloseMsg();
        }
    }


    /**
     * 初始化
     */
    public void init() {
        // Must run before messages are handled, because it registers mIPdfMessageListener with the
        // receiver.
        mCurrentType = 0;
        TeacherChannelReceiveManager.getInstance().init();
        TeacherChannelReceiveManager.getInstance().setPdfMessageListener(mIPdfMessageListener);
    }


    /**
     * 获取学生的列表完成情况的提交细节，用于显示学生测试完成的统计显示；如完成A选项j人；完成B选项K人，以及最终的总人数
     * @param list
     * @return
     */
    public SubmitDetail getSubmitDetail(List<ReadFeedbackBean> list) {
        // The total is the online count from PersonStatisticsHelper and does not depend on list,
        // while the submit count is the feedback list size.
        SubmitDetail submitDetail = new SubmitDetail();
        //获取在线的总人数
        int totalNum = PersonStatisticsHelper.getInstance().getOnlineList().size();
        submitDetail.setTotalNum(totalNum);
        //获取提交测试的人数
        int submitNum = list == null ? 0 : list.size();
        submitDetail.setSubmitNum(submitNum);
        // The choice count is fixed at 3 here.
        submitDetail.setChoiceCount(3);//获得选项的个数
        /*统计结果：
        * 最终选择的人数：choiceCountNum
        * 以及选择是哪一个选项：contentStr*/
        int choiceNum = -1;
        String contentStr = "";
        if (list != null && list.size() > 0) {
            //统计每个选项的人数
            Map<Integer, Integer> map = new HashMap<>();//key: 选项，value: 人数
            // Tallies feedback per checked value. Example: checked values 1, 1, 2 give the map
            // {1:2, 2:1}.
            for (int i = 0; i < list.size(); i++) {
                ReadFeedbackBean readFeedbackBean = list.get(i);
                int choiceKey = readFeedbackBean.getChecked();
                //获取某个选择的人数
                int choiceValue = map.get(choiceKey) == null ? 0 : map.get(choiceKey);
                choiceValue++;
                map.put(choiceKey, choiceValue);
            }

            //筛选获取人数最多的选项的key
            int maxCount = 0;//最多的人数
            int countNum = 0;//相同最多人数的个数
            // Tracks the highest tally and how many keys share it. For {1:2, 2:1} the result is
            // maxCount 2, choiceNum 1 and countNum 1. For {1:1, 2:1} countNum ends at 2 whatever
            // the iteration order.
            for (Integer key : map.keySet()) {
                int value = map.get(key);
                if (maxCount == value)
                    countNum++;
                if (maxCount < value) {
                    maxCount = value;
                    choiceNum = key;
                    countNum = 1;
                }
            }
            //只有一个选项人数最多的时候
            if (countNum == 1) {
                //最终选择哪个选项的key
                contentStr = choiceNum + "";
                //最终选择选项的人数
                int choiceCountNum = maxCount;
                submitDetail.setContent(contentStr);
                submitDetail.setChoiceCountNum(choiceCountNum);
            } else {
                //没有唯一最多的选项
                int choiceCountNum = -1;
                submitDetail.setContent("");
                submitDetail.setChoiceCountNum(choiceCountNum);
            }
        }
        return submitDetail;
    }


    /**
     * 整理全班学生的列表并显示。
     *
     * @param pdfMaterialId
     * @param list
     */
    private void initStuList(String pdfMaterialId, List<ReadFeedbackBean> list) {
        //加入全班学生
        List<MultiItemEntity> stuItems = new ArrayList<>();
        //获取全部学生
        ArrayList<ClassRoomStuListBean> stuList = RelationManager.getInstance().getAllStudentClassItems();
        // The whole class roster is built only for a non-empty material id. Each student becomes a
        // blank ReadFeedbackBean, with stuUserId cast to int.
        if (!TextUtils.isEmpty(pdfMaterialId) && stuList != null) {
            for (ClassRoomStuListBean item : stuList) {
                ReadFeedbackBean readFeedbackBean = new ReadFeedbackBean();
                readFeedbackBean.setStudentName(item.getStuName());
                readFeedbackBean.setStudentId((int) item.getStuUserId());
                stuItems.add(readFeedbackBean);
            }
        }
        if (list != null) {
            if (TextUtils.isEmpty(pdfMaterialId)) {//更新已有学生的选择和理解力
                for (ReadFeedbackBean feedbackBean : list) {
                    for (MultiItemEntity item : stuItems) {
                        ReadFeedbackBean feedbackItem = (ReadFeedbackBean) item;
                        if (feedbackBean.getStudentId() == feedbackItem.getStudentId()) {
                            feedbackItem.setChecked(feedbackBean.getChecked());
                            feedbackItem.setReadingLevel(feedbackBean.getReadingLevel());
                        }
                    }
                }
            } else {
                // Feedback is split into level 1 and everything else. Each responder is removed
                // from the roster, so the roster ends up holding only non-responders.
                List<ReadFeedbackBean> notsureList = new ArrayList<>();//理解力为1的列表
                List<ReadFeedbackBean> noOnlineList = new ArrayList<>();//其余已反馈的列表

                for (ReadFeedbackBean feedItem : list) {
                    // The Integer level is null-checked before unboxing; a null level goes into
                    // the other list.
                    if (feedItem.getReadingLevel() != null && feedItem.getReadingLevel() == 1) {
                        notsureList.add(feedItem);
                    } else {
                        noOnlineList.add(feedItem);
                    }
                    for (Iterator<MultiItemEntity> it = stuItems.iterator(); it.hasNext(); ) {
                        ReadFeedbackBean studItem = (ReadFeedbackBean) it.next();
                        if (studItem.getStudentId() == feedItem.getStudentId()) {
                            it.remove();
                        }
                    }
                }

                // The final order is: a level 3 title, responders not at level 1, non-responders,
                // then a level 1 title with the level-1 responders. Example: roster A, B, C with
                // feedback A at level 2 and B at level 1 gives [title3, A, C, title1, B].
                List<MultiItemEntity> stuOnlineStuList = new ArrayList<>(stuItems);//未反馈的那部分学生列表
                stuItems.clear();
                if (noOnlineList.size() > 0) {
                    //加头部（level 3）及其列表
                    ReadFeedbackTitleBean title = new ReadFeedbackTitleBean();
                    title.setLevel(3);
                    stuItems.add(title);
                    stuItems.addAll(noOnlineList);
                } else if (stuOnlineStuList.size() > 0) {
                    ReadFeedbackTitleBean title = new ReadFeedbackTitleBean();
                    title.setLevel(3);
                    stuItems.add(title);
                }
                stuItems.addAll(stuOnlineStuList);//再加未反馈的学生

                if (notsureList.size() > 0) {
                    //最后加理解力为1的列表：
                    ReadFeedbackTitleBean title = new ReadFeedbackTitleBean();
                    title.setLevel(1);
                    stuItems.add(title);
                    stuItems.addAll(notsureList);
                }
            }
        }
        // When list is null, the unsorted roster is shown as is. A type of 0 shows nothing.
        if (mCurrentType == TYPE_PDF)
            mPdfMaterialTeaLayout.showList(stuItems);
        else if (mCurrentType == TYPE_IMAGE)
            mImageMaterialTeaLayout.showList(stuItems);
    }


    /**
     * 打开一个pdf材料
     */
    public void openPdfMaterial(String pdfUrl, String sourceId, String resId, int readType) {
        // Only records the source and sets status and type; the layout is built later in the
        // start-success callback.
        this.sourceId = sourceId;
        this.readingId = resId;
        this.pdfUrl = pdfUrl;
        setHasRest(false);
        currentStatus = STATUS_SHOW;
        mCurrentType = TYPE_PDF;
        startPdfReading(readType);
    }

    /**
     * 打开一个带有休息的pdf材料
     */
    public void openPdfMaterial(String pdfUrl, String sourceId, String resId, int readType, boolean hasRest) {
        this.sourceId = sourceId;
        this.readingId = resId;
        this.pdfUrl = pdfUrl;
        setHasRest(hasRest);
        currentStatus = STATUS_SHOW;
        // A rest upgrades the initial status, which onStartSuccess then reports.
        if (hasRest)
            currentStatus = STATUS_SHOW_WITH_MATERIAL;

        mCurrentType = TYPE_PDF;
        startPdfReading(readType);
    }


    /**
     * 处理图片数据
     *
     * @param taskDetail
     */
    private void handleImageData(List<MaterialInfoDetailEntity> taskDetail) {
        // taskDetail must be non-null. Each entity becomes an image URL paired with its page
        // index, and the list is cleared first so repeated opens don't accumulate.
        mImageMessageBeanList.clear();
        for (Iterator<MaterialInfoDetailEntity> it = taskDetail.iterator(); it.hasNext(); ) {
            MaterialInfoDetailEntity item = it.next();
            int pageIndex = item.getIndex();
            String imageUrl = item.getImageUrl();
            //图片数据处理
            ImageMessageBean bean = new ImageMessageBean(imageUrl, pageIndex);
            mImageMessageBeanList.add(bean);
        }
    }

    /**
     * 打开一个带有休息的图片材料
     *
     * @param resId
     * @param list  图片集合
     */
    public void openImageMaterial(String resId, List<MaterialInfoDetailEntity> list, int readType, boolean hasRest) {
        this.readingId = resId;
        this.taskDetail = list;
        setHasRest(hasRest);
        // The image list is built before startPdfReading so the start broadcast already carries
        // it.
        handleImageData(taskDetail);
        currentStatus = STATUS_SHOW;
        if (hasRest)
            currentStatus =STATUS_SHOW_WITH_MATERIAL ;
        mCurrentType = TYPE_IMAGE;
        startPdfReading(readType);
    }

    /**
     * 打开一个图片材料
     *
     * @param resId
     * @param list  图片集合
     */
    public void openImageMaterial(String resId, List<MaterialInfoDetailEntity> list, int readType) {
        this.readingId = resId;
        this.taskDetail = list;
        setHasRest(false);
        // This variant matches the one above with hasRest fixed to false, so the status stays
        // STATUS_SHOW.
        handleImageData(taskDetail);
        currentStatus = STATUS_SHOW;
        mCurrentType = TYPE_IMAGE;
        startPdfReading(readType);
    }


    /**
     * Drops the status listener and the rest flag and clears the receiver. Status, type and any
     * open layout are left as they are.
     */
    public void clearAll() {
        mOnPdfTaskListener = null;
        setHasRest(false);
        TeacherChannelReceiveManager.getInstance().clearAll();
    }


    /**
     * Called with currentStatus on each doChangedStatus.
     */
    public interface OnPdfTaskListener {
        void onStatusChange(int status);
    }

    private OnPdfTaskListener mOnPdfTaskListener;

    /**
     * Only one listener is held; setting a new one replaces the previous listener.
     */
    public void setOnPdfTaskListener(OnPdfTaskListener onPdfTaskListener) {
        mOnPdfTaskListener = onPdfTaskListener;
    }
}
