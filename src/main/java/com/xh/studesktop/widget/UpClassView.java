/*
 * Shows the student's pre-class countdown and status based on a class-detail response.
 * upClassState derives a state through UpClassStateHelper, shows or hides this view and its
 * countdown row, and stores a status text that getUpClassStatus returns. It then notifies the
 * listener and passes the state on to UpClassStateHelper. classroomHasBegun hides the view and
 * stops the countdown. destroy stops the countdown, resets the helper's state and drops the
 * listener.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.countdownview.CountdownView;
import com.xh.responsebean.OpocStuDetail;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.R;
import com.xh.studesktop.widget.helper.ClassViewHelper;

public class UpClassView extends FrameLayout {

    /**
     * Called at the end of every upClassState call with the derived state and an empty string;
     * destroy sets it to null.
     */
    private UpClassManager.OnUpStateListener upStateListener;

    private TextView tvAttendClassResult, handTv;
    private CountdownView countDownView;
    private LinearLayout llState, llAttendClass;

    /**
     * Empty until the first upClassState call; after that, every switch branch sets it.
     */
    private String upClassStatus = "";
    private OpocStuDetail opocStuDetail;

    private int classMode;

    /**
     * Overwritten from each response in upClassState.
     */
    private long reStartTime, reEndTime;

    public void setUpStateListener(UpClassManager.OnUpStateListener upStateListener) {
        this.upStateListener = upStateListener;
    }

    public String getUpClassStatus() {
        return upClassStatus;
    }

    public UpClassView(Context context) {
        this(context, null);
    }

    public UpClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this view as the root attaches the inflated layout to it, so the lookups below
        // search this view's children.
        View view = View.inflate(getContext(), R.layout.stu_up_class_layout, this);
        llState = (LinearLayout) view.findViewById(R.id.llState);
        //初始化倒计时内容组件
        llAttendClass = (LinearLayout) view.findViewById(R.id.llAttendClass);
        tvAttendClassResult = (TextView) view.findViewById(R.id.tvAttendClassResult);
        countDownView = (CountdownView) view.findViewById(R.id.cvDownView);
        handTv = view.findViewById(R.id.hand_tv);
        // Tapping the hint shows a toast that names the teacher.
        handTv.setOnClickListener(v -> showTipMsg());
        // When the countdown finishes, only the countdown row is hidden; this view keeps its own
        // visibility.
        countDownView.setOnCountdownEndListener(countdownView -> {
            llAttendClass.setVisibility(GONE);
        });
    }

    public void upClassState(StuClassDetailDataResponseBean stuClassDetailResponse) {
        boolean isClassBegin = stuClassDetailResponse.isSetClassTime();
        int attendClass = stuClassDetailResponse.getAttendClass();
        // Five minutes (300000 ms) are subtracted from the interval: an interval of 600000 gives a
        // 300000 ms countdown, while an interval of 300000 or less gives zero or less, and then no
        // countdown is started.
        long countdownTime = stuClassDetailResponse.getIntervalTime() - 5 * 60 * 1000;
        reStartTime = stuClassDetailResponse.getRealStartTime();
        reEndTime = stuClassDetailResponse.getRealEndTime();
        opocStuDetail = stuClassDetailResponse.getOpocStuDetail();

        // The same two response values also decide the class mode on the next line.
        UpClassStateHelper.UpClassState upClassState = UpClassStateHelper.UP_CLASS_STATE(isClassBegin, attendClass);
        classMode = UpClassManager.getCurrentClassMode (attendClass, isClassBegin);

        // Runs before the state switch and whatever the state is, but only when a detail is
        // present and its class has ended. A handed-in result hides the hint and marks the class
        // complete; otherwise the warning text is shown only while the lock state is NONE.
        if (opocStuDetail != null && opocStuDetail.isClassEnd()) {
            if (opocStuDetail.isHandIn()) {
                handTv.setVisibility(GONE);
                ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.COMPLETE_CLASS);
            } else {
                if (StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE) {
                    SpannableString stringBuilder = VerticalImageSpanUtils.setUpClassSpannableImage("  学习未完成", R.drawable.waring);
                    handTv.setVisibility(VISIBLE);
                    handTv.setText(stringBuilder);
                    ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UN_COMPLETE_CLASS);
                }
            }
        }

        switch (upClassState) {
            case NOT_UP_CLASS:
                setVisibility(View.GONE);
                upClassStatus = "还未开始学习，请等待...";
                break;
            case LOADING_UP_CLASS:
                setVisibility(VISIBLE);
                llAttendClass.setVisibility(VISIBLE);
                // With a countdown of zero or less the row is made visible, but this call neither
                // sets the label text nor shows the countdown.
                if (countdownTime > 0) {
                    tvAttendClassResult.setText("距离学习签到 ");
                    tvAttendClassResult.setVisibility(VISIBLE);
                    countDownView.setVisibility(VISIBLE);
                    countDownView.start(countdownTime);
                }
                upClassStatus = "还未开始学习，请等待...";
                break;
            case UP_CLASS:
                setVisibility(View.GONE);
                upClassStatus = "您正在学习";
                break;
            case END_UP_CLASS:
                upClassStatus = "学习已结束";
                // For the formal one-to-one config the view stays visible with its countdown row
                // hidden, so only the other children, such as the hint, can show.
                if (StudentClassRoomConfig.getInstance().isFormalToOne()){
                    setVisibility(VISIBLE);
                    llAttendClass.setVisibility(GONE);
                }else {
                    setVisibility(View.GONE);
                }
                break;

        }

        // Runs after the switch, so the listener sees the view already updated for the new state.
        if (null != upStateListener) {
            upStateListener.onUpState(upClassState, "");
        }
        HLog.d("cb", "课堂状态是:" + upClassState);
        UpClassStateHelper.getInstance();
        // The state is passed to the helper after the listener has been notified.
        UpClassStateHelper.doUpState(upClassState);
    }

    public void classroomHasBegun () {
        // Any exception from hiding or stopping is printed, not thrown, so callers are not
        // interrupted.
        try {
            setVisibility(View.GONE);
            countDownView.stop();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * After this, upClassState calls no longer notify anyone unless a new listener is set.
     */
    public void destroy() {
        countDownView.stop();
        UpClassStateHelper.resetUpState();
        if (upStateListener != null) {
            upStateListener = null;
        }
    }

    public void showTipMsg() {
        // The teacher's name is read from the classroom config each time the toast is shown.
        ToastUtils.showShort("未在学习时间内完成作业，如有疑问请联系" + StudentClassRoomConfig.getInstance().getTeacherName() + "老师");
    }
}
