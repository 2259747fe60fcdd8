/*
 * Shows the entry card for a class lesson by comparing server time with the lesson's start and end
 * time, and enables the container only while the lesson is open. init stores the detail, marks the
 * view as added and runs the state logic once; it must be called before the getter or the click
 * handler see any data. isAdded is cleared again when the view leaves the window.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xh.business_module.desktophelper.upstate.TimeUtil;
import com.xh.responsebean.OpocStuDetail;
import com.xh.smartclassstu.R;

public class AutoMainClassView extends FrameLayout {
    private FrameLayout upContainer;
    private ImageView upImg;
    private TextView dateText;
    private ScrollView explainScroll;
    private TextView readTv;
    private OpocStuDetail opocStuDetail;
    /**
     * Set in init rather than on attach, so a view that has been inited but not yet attached
     * already reports true.
     */
    private boolean isAdded;

    public boolean isAdded() {
        return isAdded;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    /**
     * Returns this so callers can chain upClassClick.
     */
    public AutoMainClassView init(OpocStuDetail opocStuDetail) {
        isAdded = true;
        this.opocStuDetail = opocStuDetail;
        state();
        return this;
    }

    public AutoMainClassView(Context context) {
        this(context, null);
    }

    public AutoMainClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoMainClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.auto_class_main_layout, this);
        upContainer = view.findViewById(R.id.up_container);
        upImg = view.findViewById(R.id.up_img);
        dateText = view.findViewById(R.id.date_text);
        explainScroll = view.findViewById(R.id.explain_scroll);
        readTv = view.findViewById(R.id.read_tv);
    }


    public AutoMainClassView upClassClick(OnClickListener listener) {
        upContainer.setOnClickListener(listener);
        return this;
    }

    public void setReadContent(String content) {
        readTv.setText(content);
    }

    /**
     * Three windows by server time: before startTime, from startTime to endTime inclusive, and
     * after endTime; a server time exactly equal to endTime still counts as open.
     */
    private void state() {
        long startTime = opocStuDetail.getStartTime();
        long endTime = opocStuDetail.getEndTime();
        long serverTime = opocStuDetail.getServerTime();
        // Reset to visible first because only the expired branch hides it, so a reused view gets
        // it back.
        explainScroll.setVisibility(VISIBLE);
        if (serverTime < startTime) {
            StringBuilder startDate = new StringBuilder();
            startDate.append("学习时间：");
            String startTimeString = "MM月dd日(" + TimeUtil.way(startTime) + ")HH:mm";
            String timeStart = TimeUtil.timeConvert(startTimeString, startTime);
            startDate.append(timeStart);
            startDate.append("至");
            String endTimeString = "MM月dd日(" + TimeUtil.way(endTime) + ")HH:mm";
            String timeEndShow = TimeUtil.timeConvert(endTimeString, endTime);
            startDate.append(timeEndShow);
            // Before the start the container stays disabled but keeps the up-class icon and shows
            // the full start-to-end range.
            changeState(false, startDate.toString(), R.drawable.up_class);
        } else {
            if (serverTime >= startTime && serverTime <= endTime) {
                StringBuilder endDate = new StringBuilder();
                endDate.append("结束时间：");
                String endString = "MM月dd日(" + TimeUtil.way(endTime) + ")HH:mm";
                String timeEndShow = TimeUtil.timeConvert(endString, endTime);
                endDate.append(timeEndShow);
                changeState(true, endDate.toString(), R.drawable.up_class);
            } else {
                // At this point serverTime is already past endTime, so this is the only remaining
                // case.
                if (serverTime > endTime) {
                    StringBuilder endDateBuilder = new StringBuilder();
                    endDateBuilder.append("讲次已于");
                    String endTimeString = "MM月dd日(" + TimeUtil.way(endTime) + ")HH:mm";
                    String timeEndShow = TimeUtil.timeConvert(endTimeString, endTime);
                    endDateBuilder.append(timeEndShow);
                    endDateBuilder.append("过期");
                    String endDate = endDateBuilder.toString();
                    // An expired lesson drops the explanation text and shows the ban icon with the
                    // expiry time.
                    explainScroll.setVisibility(GONE);
                    changeState(false, endDate,
                            R.drawable.ban_class);
                }
            }
        }
    }

    /**
     * An enabled container gets the active background; a disabled one gets the inactive
     * background.
     */
    private void changeState(boolean flag, String status, int img) {
        upContainer.setEnabled(flag);
        int bgRes = flag ? R.drawable.auto_class_shape_bg : R.drawable.auto_un_class_shape_bg;
        upImg.setImageResource(img);
        upContainer.setBackgroundResource(bgRes);
        dateText.setText(status);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAdded = false;
    }
}
