/*
 * Decides what the study entry card shows for a scheduled class, using an OpocStuDetail set
 * through setStuDetail, and publishes the matching class state to ClassViewHelper and
 * UpClassStateHelper. state() must be called after setStuDetail. It first checks whether the class
 * has ended, then whether the time or the chances are used up, and passes the case where the
 * student may continue to keepOnUp. The defaultCase field is shared between calls. keepOnUp sets
 * it after choosing between a silent resume after an abnormal exit and a continue offer, and the
 * next state() reads it to decide whether to show anything.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.crash.CrashHandler2;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.desktophelper.upstate.TimeUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.common.log.HLog;
import com.xh.responsebean.OpocStuDetail;
import com.xh.smartclassstu.R;
import com.xh.studesktop.widget.helper.ClassViewHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 自动上课View：
 * 1.可用时间与机会均用完
 * 2.可用时间用完
 * 3.可用机会用完
 * 4.可用时间和机会不为空，根据是否异常退出显示继续学习
 */
public class AutoClassView extends FrameLayout implements View.OnClickListener, IAutoClass {
    private FrameLayout upContainer;
    private ImageView upImg;
    private TextView tipTv;
    private TextView handTv;
    private OpocStuDetail opocStuDetail;
    /**
     * Values stored in defaultCase; state() compares against the literal 2, which equals
     * CONTINUE_CASE.
     */
    public static final int UP_CASE = 1;
    public static final int CONTINUE_CASE = 2;
    /**
     * Starts as CONTINUE_CASE so the first in-progress state() goes through keepOnUp; once
     * keepOnUp sets UP_CASE, later state() calls hide the view instead.
     */
    private int defaultCase = CONTINUE_CASE;

    @Override
    public void setDefaultCase(int defaultCase) {
        this.defaultCase = defaultCase;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    public AutoClassView(Context context) {
        this(context, null);
    }

    public AutoClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this FrameLayout itself and caches the child views; only the
     * hand-in label gets this view as its click listener, while the container's listener comes
     * from upClick.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.auto_class_view_layout, this);
        upContainer = view.findViewById(R.id.up_container);
        upImg = view.findViewById(R.id.up_img);
        tipTv = view.findViewById(R.id.tip_tv);
        handTv = view.findViewById(R.id.hand_tv);
        handTv.setOnClickListener(this);
    }

    @Override
    public void setStuDetail(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
    }

    @Override
    public void state() {
        opocStuDetail.getStartTime();
        long endTime = opocStuDetail.getEndTime();
        opocStuDetail.getServerTime();
        int stuStartCount = opocStuDetail.getStuStartCount();
        int maxCount = opocStuDetail.getMaxCount();
        boolean classEnd = opocStuDetail.isClassEnd();
        opocStuDetail.getMaxClassDuration();
        long remainTime = opocStuDetail.getRemainTime();
        boolean handIn = opocStuDetail.isHandIn();
        // An ended class ignores remaining time and chances; only the hand-in flag picks the
        // outcome, and the up-class state becomes END_UP_CLASS either way.
        if (classEnd) { //课程已结束
            if (!handIn) { //未交作业
                SpannableString spannableString = VerticalImageSpanUtils.setUpClassSpannableImage(
                        "  学习未完成", R.drawable.waring);
                // The warning label replaces the tip and the container, and clicking it shows the
                // teacher-contact toast through onClick.
                handTv.setVisibility(View.VISIBLE);
                handTv.setText(spannableString);
                upContainer.setVisibility(View.GONE);
                tipTv.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_COMPLETE_CLASS);
                HLog.e("cb", "AutoView state:课业未完成" + ClassViewHelper.OpOcState.UN_COMPLETE_CLASS);
            } else { //已交作业
                this.setVisibility(View.GONE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.COMPLETE_CLASS);
                HLog.e("cb", "AutoView state:课业完成" + ClassViewHelper.OpOcState.COMPLETE_CLASS);
            }
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);
        } else { //课程未结束
            //类型一、可用时间与机会都用完
            if (stuStartCount >= maxCount && remainTime <= 0) {
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
                LogUtils.e("cb", " AutoView state:上课机会与可用时长用完" + ClassViewHelper.OpOcState.UN_CLASS);
                this.setVisibility(View.VISIBLE);
                changeState("学习机会与时长都已用完", R.drawable.un_up_class,
                        false);
                UpClassStateHelper upClassStateHelper = UpClassStateHelper.getInstance();
                upClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);
            } else {
                //类型二、可用时长用完
                if (remainTime <= 0) {
                    ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
                    LogUtils.e("cb", " AutoView state:可用时长用完" + ClassViewHelper.OpOcState.UN_CLASS);
                    this.setVisibility(View.VISIBLE);
                    changeState("学习时长已用完", R.drawable.un_up_class,
                            false);
                    UpClassStateHelper upClassStateHelper = UpClassStateHelper.getInstance();
                    upClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);
                } else {
                    //类型三、机会用完
                    if (stuStartCount >= maxCount) {
                        ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_CLASS);
                        LogUtils.e("cb", " AutoView state:可用机会用完" + ClassViewHelper.OpOcState.UN_CLASS);
                        this.setVisibility(View.VISIBLE);
                        changeState("学习机会已用完", R.drawable.un_up_class,
                                false);
                        UpClassStateHelper upClassStateHelper = UpClassStateHelper.getInstance();
                        upClassStateHelper.doUpState(UpClassStateHelper.UpClassState.END_UP_CLASS);
                    } else {
                        //类型四 时间和机会不为空
                        //1.点击过了，不在显示
                        //2.是否异常退出
                        HLog.e("cb", "defaultCase:" + defaultCase);
                        if (defaultCase == 2) {
                            int restCount = maxCount - stuStartCount;
                            keepOnUp(endTime, restCount);
                        } else {
                            this.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses between a silent resume and a continue offer for a class the student has already
     * started, then publishes both states at the end. With zero starts the view is left as it is
     * and DEFAULT_CLASS and DEFAULT_UP_CLASS are published.
     */
    private void keepOnUp(long endTime, int restCount) {
        UpClassStateHelper.UpClassState upClassState = UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS;
        ClassViewHelper.OpOcState openOrClose = ClassViewHelper.OpOcState.DEFAULT_CLASS;
        if (opocStuDetail.getStuStartCount() != 0) {
            // An abnormal previous exit hides the card and marks the class as up, and UP_CASE
            // makes later state() calls hide the card too.
            if (CrashHandler2.getInstance().readLastExitIsExceptionExit()) {
                this.setVisibility(View.GONE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UP_CLASS);
                upClassState = UpClassStateHelper.UpClassState.UP_CLASS;
                openOrClose = ClassViewHelper.OpOcState.UP_CLASS;
                setDefaultCase(UP_CASE);
            } else {
                this.setVisibility(View.VISIBLE);
                StringBuilder endDate = new StringBuilder();
                endDate.append("结束时间：");
                // The weekday text from TimeUtil.way is put into the pattern before formatting, so
                // the result reads as month, day, weekday and time.
                String endString = "MM月dd日(" + TimeUtil.way(endTime) + ")HH:mm";
                String timeEndShow = TimeUtil.timeConvert(endString, endTime);
                endDate.append(timeEndShow);
                endDate.append("; ");
                endDate.append("还有").append(restCount).append("次学习机会");
                changeState(endDate.toString(), R.drawable.keep_on_class, true);
                // The continue offer reports END_UP_CLASS to UpClassStateHelper while
                // ClassViewHelper gets CONTINUE_CLASS.
                upClassState = UpClassStateHelper.UpClassState.END_UP_CLASS;
                openOrClose = ClassViewHelper.OpOcState.CONTINUE_CLASS;
                setDefaultCase(CONTINUE_CASE);
            }
        }
        LogUtils.e("cb", "AutoView keep on State:" + openOrClose);
        // Both helpers are updated on every path, including the zero-start path that keeps the
        // defaults.
        ClassViewHelper.setOpOcState(openOrClose);
        UpClassStateHelper upClassStateHelper = UpClassStateHelper.getInstance();
        upClassStateHelper.doUpState(upClassState);
    }

    /**
     * 调此方法为继续上课
     */
    @Override
    public void keepOnUp() {
        long endTime = opocStuDetail.getEndTime();
        int maxCount = opocStuDetail.getMaxCount();
        int stuStartCount = opocStuDetail.getStuStartCount();
        int restCount = maxCount - stuStartCount;
        keepOnUp(endTime, restCount);
    }

    /**
     * flag true enables the container and uses the active background; false disables clicks on it
     * and uses the inactive background.
     */
    public void changeState(String status, int img, boolean flag) {
        upContainer.setEnabled(flag);
        int bgRes = flag ? R.drawable.auto_class_shape_bg : R.drawable.auto_un_class_shape_bg;
        upContainer.setBackgroundResource(bgRes);
        upImg.setImageResource(img);
        tipTv.setText(status);
    }

    @Override
    public AutoClassView upClick(OnClickListener listener) {
        upContainer.setOnClickListener(listener);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the hand-in label is routed here; other ids are ignored.
        int id = v.getId();
        if (id == R.id.hand_tv) {
            showTip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
