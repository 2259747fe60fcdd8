/*
 * Shows a full-screen teacher panel that renders a PDF through the inherited BaseProcessPdf views,
 * beside a list of student reading feedback with submission statistics. show() hides any earlier
 * panel, inflates a fresh layout and loads the PDF. When the bridge supplies a micro-record
 * interface, show() also binds it to the handwriting and PDF views. hide() stops that recording,
 * removes the panel and clears the collected submissions. The left list can be collapsed into a
 * floating entry and restored from it. updateLevel() keeps submitList to one entry per student,
 * then refreshes the statistics and, in small-class mode, the per-desktop counts.
 */
package com.xh.pdfmaterial.tea.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.ReadingTeaFloatLayout;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.SmallStatisticView;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf_material_module.R;
import com.xh.pdfmaterial.common.BaseProcessPdf;
import com.xh.pdfmaterial.stu.bean.SubmitDetail;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackBean;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;

import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PdfMaterialTeaLayout extends BaseProcessPdf {

    private BGARefreshLayout refreshView;
    private DirectRecyclerView mPdfRv;
    private ViewGroup rlList;
    private Chronometer tvTime;
    private StuCognitionAdapter mCognitionAdapter;
    private SmallStatisticView smallStatisticView;
    private ReadingTeaFloatLayout mReadingTeaFloatLayout;
    private ImageView ivHide;
    private final String TAG = "PdfMaterialTeaLayout";
    /**
     * Holds one entry per student id, because updateSubmitData overwrites an existing entry's
     * level instead of appending. Its size is therefore the number of distinct submitters.
     */
    private List<ReadFeedbackBean> submitList = new ArrayList<>();
    /**
     * Created only in small-class mode and null otherwise, which makes setSubmitCount a no-op.
     */
    private DivisionClassLayout divisionClassLayout = null;
    /**
     * Click handler for the floating entry. Rapid repeat taps are dropped; otherwise the list is
     * shown again and the floating entry is dismissed, reversing the hide button.
     */
    private View.OnClickListener mOnClickListener = view -> {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
        showLeft(true);
        hideFloatLayout();
    };
    /**
     * Raw set of boxed student ids whose first submission has already been pushed to the class
     * switcher as a desktop count.
     */
    private Set submitSet = new HashSet();

    /**
     * These three overrides return ids from pdf_material_tea_layout, the layout that init
     * inflates.
     */
    @Override
    public int initPdfView() {
        return R.id.dpf_view_preview_office_word;
    }


    @Override
    public int initPdfHandWritingView() {
        return R.id.handWritingView;
    }

    @Override
    public int initPageNum() {
        return R.id.tv_page_num_preview_office_word;
    }

    public void init() {
        // Inflated with a null parent into the inherited contentView; show sets its match-parent
        // params before adding it.
        contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.pdf_material_tea_layout, null);
        initView();
    }

    @Override
    protected void onRender() {

    }

    @Override
    protected void initView() {
        super.initView();
        refreshView = (BGARefreshLayout) contentView.findViewById(R.id.refresh_view);
        mPdfRv = contentView.findViewById(R.id.recyclerView);
        rlList = contentView.findViewById(R.id.rl_list);
        smallStatisticView = contentView.findViewById(R.id.small_statistic_view);
        tvTime = contentView.findViewById(R.id.tv_time);
        // The timer starts when this freshly inflated view is built, so each show restarts the
        // count.
        tvTime.start();

        if (DivisionClassManager.getInstance().isSmallClass()) {
            divisionClassLayout = new DivisionClassLayout();
            divisionClassLayout.setSubmitType(true);
            // register returns the view to use in place of the list container. rlList is
            // reassigned to it, so showLeft toggles that returned view.
            rlList = (ViewGroup) divisionClassLayout.register(rlList, new DivisionClassLayout.OnClassClickListener() {
                @Override
                public void onClassClick(ClassRoomShowBean classRoomShowBean) {
                    if(mCognitionAdapter != null){
                        mCognitionAdapter.setCurClassRoomShowBean(classRoomShowBean);
                    }
                    setStatisticViewData();
                }

                @Override
                public void onScrollTop() {
                    if (mPdfRv != null) mPdfRv.scrollToPosition(0);
                }
            });
        }

        ivHide = contentView.findViewById(R.id.img_hide);
        // The hide button collapses the list, tells the manager to hide, and puts up the floating
        // entry, whose click restores the list.
        ivHide.setOnClickListener(view -> {
            showLeft(false);
            TeaPdfMaterialManager.getInstance().hide();
            showFloatLayout();
        });
        initRecycleView();
    }

    /**
     * 显示或隐藏左边的布局
     *
     * @param isShow 是否显示
     */
    public void showLeft(boolean isShow) {
        // rlList is assigned in initView, so it is null until the first show.
        if (rlList != null) {
            rlList.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 隐藏悬浮入口
     */
    private void hideFloatLayout() {
        if (mReadingTeaFloatLayout != null) {
            // The reference is cleared so the next showFloatLayout builds a new instance.
            mReadingTeaFloatLayout.dismiss();
            mReadingTeaFloatLayout = null;
        }
    }

    /**
     * 显示悬浮入口
     */
    private void showFloatLayout() {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        // Reuses an existing floating entry. The click listener is attached after every show.
        if (mReadingTeaFloatLayout == null) {
            mReadingTeaFloatLayout = new ReadingTeaFloatLayout(baseActivity, R.drawable.selector_file_icon_float);
        }
        mReadingTeaFloatLayout.show(baseActivity, (ViewGroup) baseActivity.getContentView(), 0);
        mReadingTeaFloatLayout.setOnClickListener(mOnClickListener);
    }

    private void initRecycleView() {
        mCognitionAdapter = new StuCognitionAdapter();
        mPdfRv.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mPdfRv.setAdapter(mCognitionAdapter);
    }

    public void show(BaseActivity basePdfActivity) {
        HLog.d(TAG, "PdfMaterialTeaLayout 开启 thread: " + Thread.currentThread().getName());
        // hide runs first so any running recording stops and an earlier panel is removed before a
        // new one is inflated.
        hide();
        init();
        ViewGroup topContentView = (ViewGroup) basePdfActivity.getContentView();
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(-1, -1);
        contentView.setLayoutParams(p);
        ViewUtil.addView(topContentView, contentView, ViewUtil.ViewLevel.MEDIUM);
        // The recorder setup below runs after loading, using pdfView, handWritingView and pdfUrl
        // inherited from the base class.
        loadPdfFile();
        // the lesson's micro-record (the bridge slot the teacher screen fills) records this PDF while it shows
        PdfBridgeManager.IMicroRecordInterface recorder = PdfBridgeManager.getInstance().getMicroRecordInterface();
        // With no recorder registered on the bridge, the PDF is shown without recording.
        if (recorder != null) {
            recorder.initMicroRecord(null, true, null, false);
            recorder.bindViews(handWritingView, pdfView);
            recorder.setResourceLocalPath(pdfUrl);
        }
    }

    public void hide() {
        PdfBridgeManager.IMicroRecordInterface recorder = PdfBridgeManager.getInstance().getMicroRecordInterface();
        if (recorder != null) {
            // The recording is stopped before its bound views are detached from the window.
            recorder.stopRecord(false);
        }
        ViewUtil.removeFromParent(contentView);
        // Clearing the submissions here means each show starts counting from zero.
        submitList.clear();
        submitSet.clear();
        hideFloatLayout();
    }

    public void showList( List resultList) {
        // mCognitionAdapter is created in initView, so this call needs a prior show.
        mCognitionAdapter.setNewData(resultList);
    }

    public void updateLevel(int stuId, int level, String stuName) {
        // submitList is updated first because setClassData counts from it; the adapter row is
        // updated last.
        updateSubmitData(stuId, level, stuName);
        setClassData(stuId);
        mCognitionAdapter.updateLevel(stuId, level, stuName);
    }

    /**
     * 提交数据进行组装
     *
     * @return
     */
    public SubmitDetail getSubmitDetail() {
        // Builds the payload from the distinct-student list gathered since the last hide.
        return TeaPdfMaterialManager.getInstance().getSubmitDetail(submitList);
    }

    private void setClassData(int studentId) {
        if (DivisionClassManager.getInstance().isSmallClass()) {
            setStatisticViewData();
            // Only a student's first submission triggers the desktop recount; later level changes
            // for the same student leave the count alone.
            if (!submitSet.contains(studentId)) {
                submitSet.add(studentId);
                // Passes the count for that student's desktop. Example: a second distinct submitter
                // on that desktop sends 2.
                String desktopId = DivisionClassManager.getInstance().getDesktopIdByStuId(studentId);
                setSubmitCount(desktopId, getSubmitCountByDesktopId(desktopId));
            }
        } else {
            List allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
            // Outside small-class mode the statistic is distinct submitters over all students in
            // the class relation, for example 12 of 30.
            smallStatisticView.updateStatistics(submitList.size(), allStudentClassItems.size());
        }
    }


    /**
     * 班级切换的时候，设置统计数据
     */
    private void setStatisticViewData() {
        ClassRoomShowBean classRoomShowBean = mCognitionAdapter != null ? mCognitionAdapter.getCurClassRoomShowBean() : null;
        // Example: with 5 submissions, 2 of them from desktop B, viewing B shows 2 against B's
        // headcount. Viewing the main class shows 5 against the main desktop's headcount.
        if (classRoomShowBean == null || ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId().equals(classRoomShowBean.getDeskTopId())) {
            //非小班课班级或者小班课上课主班级  总人数是全部学生 提交人数是所有上课班级提交的总数
            smallStatisticView.updateStatistics(submitList.size(), DivisionClassManager.getInstance().getTotalNumByDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()));
        } else {
            //小班课上课辅助班级 总人数是辅助班级人数 提交人数是当前辅助班级提交人数
            smallStatisticView.updateStatistics(getCurclassSubmitCount(), DivisionClassManager.getInstance().getTotalNumByDesktopId(classRoomShowBean.getDeskTopId()));
        }
    }

    /**
     * Repeats the branch test of setStatisticViewData, so when called from that method's else
     * branch it always takes the filtering path.
     */
    private int getCurclassSubmitCount() {
        int submitCount = 0;
        ClassRoomShowBean classRoomShowBean = mCognitionAdapter != null ? mCognitionAdapter.getCurClassRoomShowBean() : null;
        if (classRoomShowBean == null || ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId().equals(classRoomShowBean.getDeskTopId())) {
            //非小班课班级或者小班课上课主班级  总人数是全部学生 提交人数是所有上课班级提交的总数
            submitCount = submitList.size();
        } else {
            //小班课上课辅助班级 总人数是辅助班级人数 提交人数是当前辅助班级提交人数

            if (submitList != null && submitList.size() > 0) {
                Iterator<ReadFeedbackBean> iterator = submitList.iterator();
                while (iterator.hasNext()) {
                    ReadFeedbackBean bean = iterator.next();
                    // The current class's desktop id is the receiver, so entries with a null
                    // stored desktop id do not match.
                    if (classRoomShowBean.getDeskTopId().equals(bean.getDesktopId())) {
                        submitCount += 1;
                    }
                }
            }
        }
        return submitCount;
    }

    /**
     * 更新提交数据
     *
     * @param stuId
     * @param level
     * @param stuName
     */
    private void updateSubmitData(int stuId, int level, String stuName) {
        if (submitList != null) {
            // With an empty list there is nothing to match, so the entry is appended directly.
            if (submitList.size() <= 0) {
                addSubmit(stuId, level, stuName);
            } else {
                boolean isHaveSame = false;
                Iterator<ReadFeedbackBean> iterator = submitList.iterator();
                while (iterator.hasNext()) {
                    ReadFeedbackBean bean = iterator.next();
                    // Entries are matched by student id only; an existing entry keeps its name and
                    // desktop id, and only its level changes.
                    if (stuId == bean.getStudentId()) {
                        isHaveSame = true;
                        bean.setChecked(level);
                        break;
                    }
                }
                if (!isHaveSame) {
                    addSubmit(stuId, level, stuName);
                }
            }
        }
    }

    /**
     * 添加提交数据
     *
     * @param stuId
     * @param level
     * @param stuName
     */
    private void addSubmit(int stuId, int level, String stuName) {
        ReadFeedbackBean bean = new ReadFeedbackBean();
        bean.setStudentId(stuId);
        bean.setChecked(level);
        bean.setStudentName(stuName);
        // The desktop id is looked up once, at creation, and is not refreshed on later level
        // changes.
        bean.setDesktopId(DivisionClassManager.getInstance().getDesktopIdByStuId(stuId));
        submitList.add(bean);
    }


    /**
     * Returns 0 for a null desktopId. The newly added entry is already in submitList when
     * setClassData calls this, so it is included in the count.
     */
    private int getSubmitCountByDesktopId(String desktopId) {
        int count = 0;
        for (ReadFeedbackBean bean : submitList) {
            if (desktopId != null && desktopId.equals(bean.getDesktopId())) {
                count += 1;
            }
        }
        return count;
    }

    private void setSubmitCount(String desktopId, int submitCount) {
        // Does nothing outside small-class mode, where divisionClassLayout stays null.
        if (divisionClassLayout != null)
            divisionClassLayout.setSubmitNum(desktopId, submitCount);
    }

}
