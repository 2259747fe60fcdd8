/*
 * Drives the student class screen's floating next-step button. Scheme-state, second-level scheme
 * and PDF listeners all feed setType, which works out the label, enabled state and visibility,
 * then lays out the background views around the button. The type, secondType, isLast and curText
 * fields are shared between setType, the click handler and switchNextStatus, so a click acts on
 * the state stored by the latest setType call. Listeners are registered in the constructor only
 * for auto or formal one-to-one classes and are removed by clearAll. setVisible and exitBtnVisible
 * mirror each other so the background margin fits whichever of the tip and exit buttons is
 * showing.
 */
package com.xh.hoverbtnstu.assist;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.OpOcClassHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.calendar_service.bean.SchemeStateBean;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ViewUtils;
import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.hoverbtnstu.view.btn.ClassTipBtnView;
import com.xh.hoverbtnstu.view.btn.ExitBtnView;
import com.xh.pdf.OnPdfStatusHelper;
import com.xh.pdf.PdfManager;
import com.xh.smartclassstu.R;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.ISchemeStateHelper;
import com.xh.stumoduleconfig.calendarservice.SecondCalendarServiceModuleManager;

/**
 * 下节课按钮控制helper类
 */
public class BtnClassTipAssist {
    private static final String TAG = "BtnClassTipAssist";
    //第一状态：全部展开
    private static final int STATUS_OPEN_ALL = 1;
    //第二状态
    private static final int STATUS_OPEN = 2;
    //第三状态：关闭
    private static final int STATUS_CLOSE = 3;

    //ui
    private ClassTipBtnView classTipBtnView;
    private ExitBtnView exitBtnView;
    private View viewBg2;
    private View viewBg3;
    private View vSplit;
    /**
     * Refreshed from isLastOne() on each setType call; the click handler uses it to choose between
     * ending the class and moving to the next scheme.
     */
    private boolean isLast;
    /**
     * Supplies the panel's current expand status; labels for second types 13 and 14 are shown only
     * in STATUS_OPEN_ALL.
     */
    private BtnLayout.ISwitchStatus iSwitchStatus;

    /**
     * Top-level scheme type from the last setType call: 1 means a second-level scheme, while 2, 6
     * and 7 each get their own end label.
     */
    private int type;
    /**
     * Written by getSecondType and reset to 0 by setType for any type other than 1; the click
     * handler passes it back to doSecondNextScheme.
     */
    private int secondType;

    /**
     * Bottom margin of viewBg2, recomputed by setVisible and exitBtnVisible from which buttons are
     * showing.
     */
    private int viewBg2MarginBottom;

    public BtnClassTipAssist(Activity activity, View viewBg2,
                             View viewBg3,View vSplit, ClassTipBtnView classTipBtnView,
                             ExitBtnView exitBtnView, BtnLayout.ISwitchStatus iSwitchStatus) {
        // Starts at the dp_60 value, the margin used when only one button is shown.
        viewBg2MarginBottom = (int) activity.getResources().getDimension(R.dimen.dp_60);
        this.viewBg2 = viewBg2;
        this.viewBg3 = viewBg3;
        this.vSplit = vSplit;
        this.classTipBtnView = classTipBtnView;
        this.exitBtnView = exitBtnView;
        this.iSwitchStatus = iSwitchStatus;
        // In any other class mode no listener is registered and the button is just hidden.
        if (StudentClassRoomConfig.getInstance().isAutoClass() ||
                StudentClassRoomConfig.getInstance().isFormalToOne()) {
            initListener();
            setType(CalendarServiceModuleManager.getInstance().getSchemeType());
        } else {
            setVisible(false);
        }
    }

    /**
     * Called when the panel changes expand state. For pause types 13 and 14 it restores the cached
     * label only when fully open, so status 2 or 3 blanks it. Other second types are left as they
     * are.
     */
    public void switchNextStatus(int status) {
        if (classTipBtnView != null) {
            if (secondType == 13 || secondType == 14) {
                classTipBtnView.setText(secondType, status == STATUS_OPEN_ALL ? curText : "");
            }
        }
    }

    /**
     * Label computed by the last setType, kept so switchNextStatus can put it back when the panel
     * reopens.
     */
    private String curText;

    private ISchemeStateHelper.ISchemeStateListener mSchemeStateListener = newType -> setType(newType);

    private SecondCalendarServiceModuleManager.OnPlayerPauseTimeListener onPlayerPauseTimeListener = new SecondCalendarServiceModuleManager.OnPlayerPauseTimeListener() {
        @Override
        public void timeDown(int time) {
            // Moves the handling onto the main thread through ViewUtils.runOnMain.
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    setResumePlayerTime(time);
                }
            });
        }

        @Override
        public void setSecondType() {
            // A switch into a second-level scheme is handled as type 1, which rereads the second
            // scheme state.
            setType(1);
        }
    };
    private void setResumePlayerTime(int time) {

    }

    /**
     * Reruns setType(6) only during class and only while homework is the current type, so the
     * button's visibility follows PdfManager's submit state.
     */
    private OnPdfStatusHelper.OnPdfStatusListener mPdfStatusListener = (schemeNo, status) -> {
        if (!UpClassStateHelper.isUpClass()) {
            return;
        }
        if (type == 6) {
            setType(6);
        }
    };

    private void setType(int type) {
        int status = 0;
        String text = "";
        boolean isShow = false;
        boolean enable = true;
        this.type = type;
        isLast = CalendarServiceModuleManager.getInstance().isLastOne();
        HLog.d(TAG, "mSchemeStateListener: type: " + type + " isLast：" + isLast);
        switch (type) {
            case 1:
                {
                    // Second-level scheme: the label, enabled flag and visibility all come from
                    // the second scheme state.
                    SchemeStateBean schemeInfo =
                            SecondCalendarServiceModuleManager.getInstance().getSecondSchemeState();
                    isShow = true;
                    // With no state available the button stays shown with empty text, and
                    // secondType keeps its previous value.
                    if (schemeInfo != null) {
                        status = schemeInfo.getStatus();
                        enable = schemeInfo.isEnable();
                        int secondType = schemeInfo.getSecondType();
                        // getSecondType also stores secondType into the field, which the code
                        // below and the click handler read.
                        text = getSecondType(secondType);
                        if (secondType == 13 || secondType == 14) {
                            isShow = true;
                            // Type 13 is shown enabled and type 14 shown disabled; every other
                            // second type is hidden, e.g. 9 gets the label "结束\n答题" but stays
                            // hidden.
                            enable = secondType == 13 ? true : false;
                        } else {
                            isShow = false;
                        }
                        SecondCalendarServiceModuleManager.getInstance().showScheme(status == 0, text, secondType);
                    }
                }
                break;
            case 2:
                text = "结束\n问答";
                isShow = true;
                break;
            case 7:
                text = "结束\n任务";
                isShow = true;
                break;
            case 6:
                text =  "结束\n作业";
                // The end-homework button appears only after the homework is submitted.
                isShow = PdfManager.getInstance().isSubmit();
                break;
            default:
                break;
        }
        // On the last scheme every top-level type except 1 gets the label "结束", including unlisted
        // types whose text was empty.
        if (type != 1 && isLast) {
            text = "结束";
        }
        // Clears any second type left from an earlier type-1 state, so both the label branch below
        // and the click handler take the top-level path.
        if (type != 1) {
            secondType = 0;
            enable = true;
        }
        // For self-type classes, the last scheme hides the button unless a second-level scheme is
        // active.
        if (isLast && StudentClassRoomConfig.getInstance().isTypeSelf()) {
            if (type != 1) {
                isShow = false;
            }
        }
        HLog.d("xhhyjtest", "text:" + text + ",status:" + iSwitchStatus.getCurStatus() + ",type:" + secondType);
        curText=text;
        // Pause labels show only when the panel is fully open; otherwise they are blanked, and
        // switchNextStatus updates them later.
        if(secondType==13||
           secondType==14){//展示状态下
           if(iSwitchStatus!=null && iSwitchStatus.getCurStatus()==STATUS_OPEN_ALL){
               classTipBtnView.setText(secondType, text);
           }else {
               classTipBtnView.setText(secondType, "");
           }
        }else {
            classTipBtnView.setText(secondType, text);
        }
        classTipBtnView.setTextViewEnable(secondType, enable);
        boolean isVisible = classTipBtnView.getVisibility() == View.VISIBLE;
        Log.d(TAG, "setType: getVisibility: " + classTipBtnView.getVisibility() + " isShow: " + isShow + " isAttachedToWindow: " + classTipBtnView.isAttachedToWindow());
        // Visibility and layout are redone only when the wanted state differs or the view is
        // detached, and refreshBtn then lets the popup manager refresh the buttons.
        if (isShow != isVisible || !classTipBtnView.isAttachedToWindow()) {
            setVisible(isShow);
            BtnPopupManager.getInstance().refreshBtn();
        }
        if (vSplit != null) {
            // The split line shows only when both the tip button and the exit button are visible.
            boolean exitVisib=exitBtnView!=null && exitBtnView.getVisibility() == View.VISIBLE;
            vSplit.setVisibility(isShow && exitVisib?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Maps a second type to its label and stores it in secondType; any unlisted value, e.g. 7,
     * gives "数据\n错误".
     */
    private String getSecondType(int secondType) {
        HLog.d(TAG, "二级类型 getSecondType： secondType： " + secondType);
        this.secondType = secondType;
        String  text = "";
        switch (secondType) {
            case 13:
                text = "暂停";
                break;
            case 14:
                text = "暂停";
                break;
            case 8:
            case 9:
            case 10:
            case 15:
            case 16:
                text = "结束\n答题";
                break;
            case 11:
            case 12:
                text = "继续\n学习";
                break;
            default:
                text = "数据\n错误";
                break;
        }
        return text;
    }

    /**
     * 移除所有监听
     */
    public void clearAll() {
        CalendarServiceModuleManager.getInstance().removeSchemeStateListener(mSchemeStateListener);
        // The pause-time listener is cleared by setting null, not removed like the other two.
        SecondCalendarServiceModuleManager.getInstance().setOnPlayerPauseTimeListener(null);
        PdfManager.getInstance().removePdfStatusListener(mPdfStatusListener);
    }

    /**
     * 设置view可见
     *
     * @param isShow
     */
    public void setVisible(boolean isShow) {
        // isVisible here is the exit button's state. Tip and exit both shown gives a dp_112
        // margin, tip alone dp_60, exit alone dp_60 with the tip hidden, and neither gives margin
        // 0 with viewBg3 gone.
        boolean isVisible = exitBtnView != null && exitBtnView.getVisibility() == View.VISIBLE;
        ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) viewBg2.getLayoutParams();
        if (isShow) {
            viewBg3.setVisibility(View.VISIBLE);
            classTipBtnView.setVisibility(View.VISIBLE);
            if (isVisible) {
                viewBg2MarginBottom =
                        (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_112);
            } else {
                viewBg2MarginBottom =
                        (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_60);
            }
            rlp.setMargins(rlp.leftMargin, rlp.topMargin, rlp.rightMargin, viewBg2MarginBottom);
        } else {
            viewBg3.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            classTipBtnView.setVisibility(View.GONE);
            rlp.setMargins(rlp.leftMargin, rlp.topMargin, rlp.rightMargin,
                    isVisible ? (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_60) : 0);
        }
        // The params are set back on the view so the new bottom margin is applied.
        viewBg2.setLayoutParams(rlp);
    }

    /**
     * 设置退出按钮可见
     *
     * @param isShow
     */
    public void exitBtnVisible(boolean isShow) {
        // Mirror of setVisible with roles swapped: isVisible is the tip button's state and isShow
        // the exit button's, and it gives the same margins for each pair.
        boolean isVisible = classTipBtnView != null && classTipBtnView.getVisibility() == View.VISIBLE;
        ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) viewBg2.getLayoutParams();
        if (isVisible) {
            viewBg3.setVisibility(View.VISIBLE);
            if (isShow) {
                viewBg2MarginBottom =
                        (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_112);
            } else {
                viewBg2MarginBottom =
                        (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_60);
            }
            rlp.setMargins(rlp.leftMargin, rlp.topMargin, rlp.rightMargin, viewBg2MarginBottom);
        } else {
            viewBg3.setVisibility(isShow ? View.VISIBLE : View.GONE);
            rlp.setMargins(rlp.leftMargin, rlp.topMargin, rlp.rightMargin,
                    isShow ? (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_60) : 0);
        }
        viewBg2.setLayoutParams(rlp);
    }

    private void initListener() {
        CalendarServiceModuleManager.getInstance().addSchemeStateListener(mSchemeStateListener);
        SecondCalendarServiceModuleManager.getInstance().setOnPlayerPauseTimeListener(onPlayerPauseTimeListener);
        PdfManager.getInstance().addPdfStatusListener(mPdfStatusListener);
        classTipBtnView.setOnClickListener(v -> {
            // Taps that come too quickly after a previous tap are dropped.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (type == 1) {
                // Second-level steps go through doSecondNextScheme with the stored secondType and
                // skip the network check.
                SecondCalendarServiceModuleManager.getInstance().doSecondNextScheme(secondType);
            } else if (isLast) {
                if (checkNetNotEnable()) return;
                // On the last scheme, formal one-to-one classes just advance; other classes report
                // the finished state and then start the class evaluation.
                if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
                    CalendarServiceModuleManager.getInstance().nextScheme();
                } else {
                    OpOcClassHelper.oneUp(OpOcClassHelper.STATE_FINISH, null);
                    CalendarServiceModuleManager.getInstance().startClassEvaluation();
                }
            } else {
                if (checkNetNotEnable()) return;
                CalendarServiceModuleManager.getInstance().nextScheme();
            }
        });
    }

    public boolean checkNetNotEnable() {
        // Returns true when there is no network, and each caller then returns without acting.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            HLog.d(TAG, " BtnClassTipAssist 没有网络,不执行下一步行事例！");
            return true;
        }
        return false;
    }
}
