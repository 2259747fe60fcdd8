/*
 * Shows a full-screen teacher panel with a swipeable pager of image materials beside a list of
 * student reading feedback, and keeps the submission statistics in step with that list. show()
 * clears any earlier panel, inflates a fresh view, builds the pager from the entity list set
 * beforehand and adds the panel to the current activity. Each updateLevel() call records or
 * overwrites one student's level in submitList, then refreshes the statistic view and, in
 * small-class mode, the per-desktop submit number in the class switcher. submitList and submitSet
 * hold state for one showing and are emptied by every hide.
 */
package com.xh.pdfmaterial.tea.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.Utils;
import com.xh.common.widget.IndicatorView;
import com.xh.common.widget.SmallStatisticView;
import com.xh.pdf_material_module.R;
import com.xh.pdfmaterial.common.ImageMaterialPagerAdapter;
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

/**
 * Registers itself as the pager's page listener so the indicator follows swipes.
 */
public class ImageMaterialTeaLayout implements ViewPager.OnPageChangeListener {
    private View mContentView;
    private ViewPagerSlide mExtViewPager;
    private IndicatorView mIndicatorView;
    private BGARefreshLayout refreshView;
    private DirectRecyclerView mPdfRv;
    private ViewGroup rlList;
    private Chronometer tvTime;
    private StuCognitionAdapter mCognitionAdapter;
    private SmallStatisticView smallStatisticView;

    /**
     * Read only when init builds the pager, so setMaterialInfoDetailEntities must be called before
     * show for any pages to appear.
     */
    private List<MaterialInfoDetailEntity> mMaterialInfoDetailEntities;
    /**
     * Holds one entry per student id, because updateSubmitData overwrites the level of an existing
     * entry instead of appending. Its size is therefore the number of distinct students who
     * submitted.
     */
    private List<ReadFeedbackBean> submitList = new ArrayList<>();

    /**
     * Created only in small-class mode and null otherwise, which turns setSubmitCount into a
     * no-op.
     */
    private DivisionClassLayout divisionClassLayout = null;

    /**
     * Raw set of boxed student ids. It marks students whose first submission has already been
     * reported to the class switcher, so later level changes for them skip the desktop recount.
     */
    private Set submitSet = new HashSet();

    private ImageMaterialPagerAdapter mMaterialPagerAdapter;

    public ImageMaterialTeaLayout(){

    }


    public void setMaterialInfoDetailEntities(List<MaterialInfoDetailEntity> materialInfoDetailEntities) {
        mMaterialInfoDetailEntities = materialInfoDetailEntities;
    }

    public void init() {
        BaseActivity topActivity = AppManager.getAppManager().currentActivity();
        // Inflated with a null parent; show assigns match-parent layout params itself before
        // adding the view.
        mContentView = LayoutInflater.from(topActivity).inflate(R.layout.image_material_tea_layout, null);
        mExtViewPager = mContentView.findViewById(R.id.image_material_tea_view_pager);
        mIndicatorView = (IndicatorView) mContentView.findViewById(R.id.image_material_tea_indicator);
        refreshView = (BGARefreshLayout) mContentView.findViewById(R.id.refresh_view);
        mPdfRv = (DirectRecyclerView) mContentView.findViewById(R.id.recyclerView);
        rlList = (ViewGroup) mContentView.findViewById(R.id.rl_list);
        smallStatisticView = mContentView.findViewById(R.id.small_statistic_view);
        tvTime = (Chronometer) mContentView.findViewById(R.id.tv_time);
        // The timer runs from when this freshly inflated view is built, so each show starts a new
        // count.
        tvTime.start();

        if (DivisionClassManager.getInstance().isSmallClass()) {
            divisionClassLayout = new DivisionClassLayout();
            divisionClassLayout.setSubmitType(true);
            // register returns the view to use in place of the original list container, so rlList
            // is reassigned to it.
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
        // The adapter must exist before any class click or updateLevel call reaches it.
        initRecycleView();
        initViewPager(topActivity);
    }

    private void initRecycleView() {
        mCognitionAdapter = new StuCognitionAdapter();
        mPdfRv.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mPdfRv.setAdapter(mCognitionAdapter);
    }

    /**
     * hide(false) keeps the entity list, so the next show can rebuild the same pages. hide(true)
     * also drops the list and the adapter, so setMaterialInfoDetailEntities is needed again before
     * the next show has anything to page through.
     */
    public void hide(boolean isDestroy) {
        if(isDestroy) {
            mMaterialInfoDetailEntities = null;
            mMaterialPagerAdapter = null;
        }
        submitList.clear();
        submitSet.clear();
        ViewUtil.removeFromParent(mContentView);
    }


    private void initViewPager(BaseActivity topActivity) {
        mMaterialPagerAdapter = new ImageMaterialPagerAdapter(topActivity, mMaterialInfoDetailEntities, mExtViewPager,null,true);
        mExtViewPager.setAdapter(mMaterialPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so neighbouring images
        // are not rebuilt on every swipe.
        mExtViewPager.setOffscreenPageLimit(3);
        mExtViewPager.setCurrentItem(0);
        mExtViewPager.addOnPageChangeListener(this);
        if (mMaterialInfoDetailEntities != null) {
            // A single page needs no indicator, and INVISIBLE keeps the indicator's space in the
            // layout. With a null list, the indicator's visibility is left as inflated.
            if (mMaterialInfoDetailEntities.size() == 1) {
                mIndicatorView.setVisibility(View.INVISIBLE);
            } else {
                mIndicatorView.setVisibility(View.VISIBLE);
                mIndicatorView.setTotalCount(mMaterialInfoDetailEntities.size());
            }
        }

    }

    public void show() {
        // Removing the earlier panel and clearing its submissions first means repeated show calls
        // never stack two panels or carry counts over.
        hide(false);
        init();
        ViewGroup topContentView = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(-1, -1);
        mContentView.setLayoutParams(p);

        ViewUtil.addView(topContentView, mContentView, ViewUtil.ViewLevel.MEDIUM);
    }


    public void showList(List resultList) {
        // mCognitionAdapter is created by init, so this call needs a prior show.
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
        // Builds the payload from the distinct-student list collected since the last hide.
        return TeaPdfMaterialManager.getInstance().getSubmitDetail(submitList);
    }

    private void setClassData(int studentId) {
        if (DivisionClassManager.getInstance().isSmallClass()) {
            setStatisticViewData();
            // Only a student's first submission changes the per-desktop count. Example: student 7
            // on desktop A, where one other student has already submitted, makes the loop below
            // count 2, because updateSubmitData has already appended student 7.
            if (!submitSet.contains(studentId)) {
                submitSet.add(studentId);
                // Passes the count of submissions stored for this student's desktop only.
                String desktopId = DivisionClassManager.getInstance().getDesktopIdByStuId(studentId);
                int desktopSubmitCount = 0;
                for (ReadFeedbackBean bean : submitList) {
                    if (desktopId != null && desktopId.equals(bean.getDesktopId())) {
                        desktopSubmitCount += 1;
                    }
                }
                setSubmitCount(desktopId, desktopSubmitCount);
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
                    // The current class's desktop id is the receiver, so entries whose stored
                    // desktop id is null simply do not match.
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
                    // Entries are matched by student id only; an existing entry keeps its stored
                    // name and desktop id, and only its level changes.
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
        // The desktop id is looked up once, when the entry is created, and is not refreshed on
        // later level changes.
        bean.setDesktopId(DivisionClassManager.getInstance().getDesktopIdByStuId(stuId));
        submitList.add(bean);
    }


    /**
     * Counts the adapter rows that are ReadFeedbackBean instances. It returns 0 when the adapter
     * is missing or has no data.
     */
    private int getSubmitCount() {
        if (mCognitionAdapter != null) {
            List<MultiItemEntity> data = mCognitionAdapter.getData();
            if (data != null && data.size() > 0) {
                int count = 0;
                for (MultiItemEntity entity : data) {
                    if (entity instanceof ReadFeedbackBean) {
                        count += 1;
                    }
                }
                return count;
            }
        }
        return 0;
    }

    private void setSubmitCount(String desktopId, int submitCount) {
        // Does nothing outside small-class mode, where divisionClassLayout stays null.
        if (divisionClassLayout != null)
            divisionClassLayout.setSubmitNum(desktopId, submitCount);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based and maps to the indicator index range set from the list size.
        mIndicatorView.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
