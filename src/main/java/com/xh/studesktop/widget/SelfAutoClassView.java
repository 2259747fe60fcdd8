/*
 * Drives the self-study entry card from OpocStuDetail's study status and available time window,
 * and publishes the result to ClassViewHelper and UpClassStateHelper. state() maps status 0 to not
 * started, 3 to expired, 2 to completed and anything else to in progress. A plan study with status
 * 3 is treated as in progress and gets an extra note. For in-progress studies, keepOnUp chooses
 * between a first start, a silent resume after an abnormal exit and a continue offer. timeoutStr
 * and defaultCase carry one state() result into later text building and later calls, and
 * setEstimatedTime afterwards rewrites the label with a real duration.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xh.business_module.crash.CrashHandler2;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.desktophelper.upstate.TimeUtil;
import com.xh.common.log.HLog;
import com.xh.responsebean.OpocStuDetail;
import com.xh.smartclassstu.R;
import com.xh.studesktop.widget.helper.ClassViewHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class SelfAutoClassView extends FrameLayout implements IAutoClass, View.OnClickListener {
    private FrameLayout upContainer;
    private ImageView upImg;
    private TextView dateText;
    private ScrollView explainScroll;
    private TextView readTv;
    private TextView tvTip;
    private OpocStuDetail opocStuDetail;
    private boolean isAdded;
    /**
     * Minutes; the default of 10 matches the figure fixed in the keepOnUp text until
     * setEstimatedTime replaces it.
     */
    private long mTotalMediaTime = 10;//默认的

    /**
     * Filled only by state() for plan studies with status 3, and read by getSpannableStringBuilder
     * to append the note.
     */
    private String timeoutStr = "";  // 计划学习已过期时追加显示的提示

    public boolean isAdded() {
        return isAdded;
    }


    @Override
    public void setStuDetail(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
    }

    @Override
    public void setDefaultCase(int ups) {
        this.defaultCase = ups;
    }

    public OpocStuDetail getStuDetail() {
        return opocStuDetail;
    }

    /**
     * isAdded tracks actual attachment here: it is set on attach and cleared on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAdded = true;
    }

    /**
     * Stores the detail and builds the card at once, so setStuDetail followed by state() is the
     * equivalent two-step path.
     */
    public SelfAutoClassView init(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
        state();
        return this;
    }

    public SelfAutoClassView(Context context) {
        this(context, null);
    }

    public SelfAutoClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfAutoClassView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        tvTip = view.findViewById(R.id.tv_tip);
        setOnClickListener(this);
    }


    public SelfAutoClassView setReadContent(String content) {
        readTv.setText(content);
        return this;
    }

    @Override
    public void state() {
        long startTime = opocStuDetail.getAvailableStartTime();
        long endTime = opocStuDetail.getAvailableEndTime();
        opocStuDetail.getServerTime();
        opocStuDetail.isClassEnd();
        opocStuDetail.isHandIn();
        int studyStatus = opocStuDetail.getStudyStatus();
        boolean isPlan = opocStuDetail.isPlan();
        String startTimeString = "MM月dd日(" + TimeUtil.way(startTime) + ")HH:mm";
        String timeStart = TimeUtil.timeConvert(startTimeString, startTime);
        String subStartTimeStr = "开始时间：";
        String builder = new StringBuilder()
                .append(subStartTimeStr)
                .append(timeStart)
                .toString();

        // 未到学习期
        if (studyStatus == 0) {
            changeState(false, new SpannableStringBuilder(builder), R.drawable.icon_un_start);
            ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
            LogUtils.e("cb", " SelfStudyView state:未到有效开始时间" + ClassViewHelper.OpOcState.UN_CLASS);
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS);
            return;
        } else {
            timeoutStr = "";
            tvTip.setVisibility(GONE);
            explainScroll.setVisibility(VISIBLE);
            // A plan study past its window may still be studied: its status is rewritten to 1
            // locally, so it skips the expired branch and its end-time text gets the note
            // appended.
            if (isPlan && studyStatus == 3) {
                timeoutStr = "【未完成打卡，但仍可点击学习。学习后打卡状态不变】";
                studyStatus = 1;
            }
        }
        // 超时，3已经过期
        if (studyStatus == 3) {
            explainScroll.setVisibility(GONE);
            changeState(false, new SpannableStringBuilder("响应家长端修改学习时间可继续学习"), R.drawable.icon_un_complete);
            tvTip.setVisibility(VISIBLE);
            ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
            LogUtils.e("cb", " SelfStudyView state:已过期" + ClassViewHelper.OpOcState.UN_CLASS);
            // Whether the student ever started decides between END_UP_CLASS and DEFAULT_UP_CLASS;
            // e.g. stuStartCount 0 reports DEFAULT_UP_CLASS.
            if (opocStuDetail.getStuStartCount() > 0) {
                UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);
            } else {
                UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS);
            }
            return;
        }

        if (studyStatus == 2) { //已完成
            this.setVisibility(View.GONE);
            ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.COMPLETE_CLASS);
            HLog.e("cb", "SelfStudyView state:课业完成" + ClassViewHelper.OpOcState.COMPLETE_CLASS);
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);
        } else { //状态为1 进行中
            // Any status other than 0, 2 or 3 (after the plan rewrite) counts as in progress; a
            // defaultCase of 1 left by an earlier resume hides the card.
            if (defaultCase == 2) {
                keepOnUp(endTime);
            } else {
                this.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public SelfAutoClassView upClick(OnClickListener listener) {
        upContainer.setOnClickListener(listener);
        return this;
    }

    @Override
    public void keepOnUp() {
        long endTime = opocStuDetail.getEndTime();
        keepOnUp(endTime);
    }

    private void changeState(boolean flag, SpannableStringBuilder status, int img) {
        upContainer.setEnabled(flag);
        int bgRes = flag ? R.drawable.auto_class_shape_bg : R.drawable.auto_un_class_shape_bg;
        upImg.setImageResource(img);
        upContainer.setBackgroundResource(bgRes);
        dateText.setText(status);
    }


    /**
     * Starts at 2 so the first in-progress state() shows the card; keepOnUp sets it to 1 after a
     * resume from an abnormal exit.
     */
    private int defaultCase = 2;


    /**
     * The text always says about 10 minutes here; setEstimatedTime later replaces it with the real
     * duration.
     */
    private void keepOnUp(long endTime) {
        UpClassStateHelper.UpClassState upClassState = UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS;
        ClassViewHelper.OpOcState openOrClose = ClassViewHelper.OpOcState.DEFAULT_CLASS;
        SpannableStringBuilder spannableStringBuilder = getSpannableStringBuilder(endTime,
                "本次学习预计10分钟左右,请合理安排学习时间!\n结束时间：");


        // Zero starts means a first study: the card is shown with the up-class icon and both
        // helpers receive their default states.
        if (opocStuDetail.getStuStartCount() != 0) {
            // After an abnormal exit the card is hidden and the class marked up, and defaultCase 1
            // keeps it hidden on later state() calls.
            if (CrashHandler2.getInstance().readLastExitIsExceptionExit()) {
                this.setVisibility(View.GONE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UP_CLASS);
                upClassState = UpClassStateHelper.UpClassState.UP_CLASS;
                openOrClose = ClassViewHelper.OpOcState.UP_CLASS;
                setDefaultCase(1);
            } else {
                this.setVisibility(View.VISIBLE);
                changeState(true, spannableStringBuilder, R.drawable.continue_learning);
                upClassState = UpClassStateHelper.UpClassState.END_UP_CLASS;
                openOrClose = ClassViewHelper.OpOcState.CONTINUE_CLASS;
                setDefaultCase(2);
            }
        } else {
            this.setVisibility(View.VISIBLE);
            changeState(true, spannableStringBuilder, R.drawable.up_class);
        }

        LogUtils.e("cb", "AutoView keep on State:" + openOrClose);
        ClassViewHelper.setOpOcState(openOrClose);
        UpClassStateHelper upClassStateHelper = UpClassStateHelper.getInstance();
        upClassStateHelper.doUpState(upClassState);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAdded = false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 设置当前步骤预估完成时间
     */
    public void setEstimatedTime(long totalMediaTime) {
        // Stored even when no detail is set yet, so getTotalMediaTime reports it later.
        this.mTotalMediaTime = totalMediaTime;
        if (opocStuDetail != null) {
            // An expired non-plan study keeps its expired message; for any other status, including
            // 0, the label is replaced.
            if (opocStuDetail.getStudyStatus() == 3 && !opocStuDetail.isPlan()) {
                // 已过期且非计划学习时不更新预计时间
            } else {
                String startTimeString = "本次学习预计%d分钟左右,请合理安排学习时间!\n结束时间：";
                // e.g. totalMediaTime 15 gives text saying about 15 minutes, followed by the
                // formatted available end time.
                startTimeString = String.format(startTimeString, totalMediaTime);
                SpannableStringBuilder spannableStringBuilder =
                        getSpannableStringBuilder(opocStuDetail.getAvailableEndTime(), startTimeString);
                dateText.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * Appends the formatted date to the given prefix, then, for plan studies with a pending
     * timeoutStr, adds that note on a new line.
     */
    private SpannableStringBuilder getSpannableStringBuilder(long date, String subStartTimeString) {
        String endString = "MM月dd日(" + TimeUtil.way(date) + ")HH:mm";
        String timeEndShow = TimeUtil.timeConvert(endString, date);
        String builder = subStartTimeString + timeEndShow;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder);
        // Captured before appending, so the colour span covers only the newline and the note, not
        // the date text.
        int startIndex = spannableStringBuilder.length();
        if (!TextUtils.isEmpty(timeoutStr)) { // 计划学习已过期时追加提示并着色
            if (opocStuDetail.isPlan()) {
                spannableStringBuilder.append("\n").append(timeoutStr);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_cc22A565)),
                        startIndex, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    public long getTotalMediaTime() {
        return mTotalMediaTime;
    }

    public boolean isFirstStudy() {
        if (this.opocStuDetail != null) {
            // True only while defaultCase is 2 and the student has never started; false when no
            // detail is set.
            return defaultCase == 2 && opocStuDetail.getStuStartCount() == 0;
        }
        return false;
    }
}
