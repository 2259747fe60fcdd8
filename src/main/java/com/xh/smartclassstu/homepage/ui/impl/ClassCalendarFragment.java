/*
 * Shows a calendar widget above a ViewPager with one page per day from 2000-01-01 to 2030-12-31,
 * and keeps the two in step both ways. Date changes from the calendar move the pager, and swiping
 * the pager tells the calendar to jump to that day. The pager is built only on the first
 * onDateChanged callback, because the page positions are counted from the date that callback
 * reports. The listener is registered with the singleton calendar manager in initView and removed
 * in onMyDestroy.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xh.calendar.OnCalendarChangedHelper;
import com.xh.calendar.XhCalendarManager;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.TabCalendarVpAdapter;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.activity.DefaultXhPresenter;

import org.joda.time.LocalDate;

public class ClassCalendarFragment extends BaseFragment {

    private static final String TAG = "ClassCalendarFragment";

    private static final String DEFAULT_START_DATE = "2000-01-01";
    private static final String DEFAULT_END_DATE = "2030-12-31";
    /**
     * Day zero of the pager: a page's position is its day offset from this date.
     */
    private LocalDate mStartDate;
    private LocalDate mEndDate;
    private View rootView;
    private ViewPager viewPager;
    private TabCalendarVpAdapter vpAdapter;
    //日历控件当前时间无改变,指向当前
    private LocalDate initializeDate = null;
    //日历控件当前指定日期无改变,指向指定位置
    private int mCalendarCurrIndex;



    @Override
    protected int layoutId() {
        return R.layout.fragement_class_calendar;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new DefaultXhPresenter();
    }

    @Override
    protected void initView() {
        rootView = generateFindViewById(R.id.root_view);
        viewPager = (ViewPager) generateFindViewById(R.id.view_pager);
        setHomePadding();
        mStartDate = new LocalDate(DEFAULT_START_DATE);
        mEndDate = new LocalDate(DEFAULT_END_DATE);
        initListener();
    }

    private void initListener() {
        View view = generateFindViewById(R.id.rl_main);
        XhCalendarManager.getInstance().init((BaseActivity) getActivity(),view);
        //获取CalendarView的实例，添加监听器
        XhCalendarManager.getInstance().addCalendarChangedListener(mCalendarChangedListener);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // initializeDate is set before the adapter exists, so it is non-null whenever a
                // page can be selected. For example, if mCalendarCurrIndex is 100 and position 102
                // is selected, the calendar jumps to initializeDate plus 2 days.
                LocalDate date = initializeDate.plusDays(position - mCalendarCurrIndex);
                XhCalendarManager.getInstance().jumpDate(date);
            }
        });

    }

    /**
     * Must run only after initializeDate is set, since both the starting index and the adapter
     * depend on it.
     */
    private void initViewPager() {
        //得出开始时间到结束时间总共相差多少天,作为viewpager的总页数
        int intervalDay = CalendarUtil.getIntervalDay(mStartDate, mEndDate);
        //得出开始时间到当前时间的相差天数,即为当前指向viewpager的位置
        mCalendarCurrIndex = CalendarUtil.getIntervalDay(mStartDate, initializeDate);
        vpAdapter = new TabCalendarVpAdapter(getChildFragmentManager(),
                initializeDate, mCalendarCurrIndex, intervalDay);
        viewPager.setAdapter(vpAdapter);
        //滑动到选择的日期位置
        viewPager.setCurrentItem(mCalendarCurrIndex, false);
    }

    private OnCalendarChangedHelper.OnCalendarChangedListener mCalendarChangedListener = new OnCalendarChangedHelper.OnCalendarChangedListener() {
        @Override
        public void onMonthChanged(String showMsg) {
            Log.d(TAG, "onMonthChanged: showMsg: " + showMsg);
            FragmentActivity activity = getActivity();
            if(activity != null && activity instanceof ICalendarDateListener){
                ICalendarDateListener listener = (ICalendarDateListener) activity;
                listener.onDateChange(showMsg);
            }

        }

        @Override
        public void onDateChanged(LocalDate localDate) {
            Log.d(TAG, "onDateChanged: localDate: " + localDate);
            // Guards against callbacks that arrive while the fragment is not attached, where
            // getChildFragmentManager and the views cannot be used.
            if(!isAdded()) return;
            if(null == initializeDate){
                initializeDate = localDate;
                if (initializeDate == null) {
                    // A null date from the calendar falls back to today, so the pager always has
                    // an anchor.
                    initializeDate = new LocalDate();
                }
                //因为需要个时间计算cv的初始滚动位置，所以放到这里初始化
                initViewPager();
            }else{
                // After a page swipe, jumpDate reports the same day back here, so this index
                // matches the page already shown.
                int intervalDay = CalendarUtil.getIntervalDay(mStartDate, localDate);
                viewPager.setCurrentItem(intervalDay, false);
            }
        }
    };

    private void setHomePadding() {
        // Padding equals the status bar dimension plus 60dp, keeping the pager below the top bar
        // and the calendar strip.
        int height = getResources().getDimensionPixelSize(R.dimen.status_height) + DisplayUtil.dp2px(getContext(), 60); //topbar高度+日期控件高度;
        rootView.setPadding(0, height, 0, 0);
    }

    @Override
    protected void getBundleData() {


    }

    public static ClassCalendarFragment newInstance() {
        return new ClassCalendarFragment();
    }

    public void setClassNameLimit(FilterItem item) {
        // Saved to the shared config before the adapter check, so the filter is kept even before
        // the pager exists.
        ClassListConfig.getInstance().setLimitByClassName(item);
        if(null == vpAdapter) return;

        // Only the fragment returned by the adapter gets the new filter here.
        ClassListFragment fragment = (ClassListFragment) vpAdapter.getInstantFragment();
        if(null == fragment) return;
        fragment.setFilterLimit(item);
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // The manager is a singleton, so without this it would keep calling back into a destroyed
        // fragment.
        XhCalendarManager.getInstance().removeCalendarChangedListener(mCalendarChangedListener);
    }

}
