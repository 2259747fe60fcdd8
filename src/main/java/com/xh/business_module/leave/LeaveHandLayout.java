/*
 * Builds a small floating panel with a hands-up icon and a leave-message icon, placed above an
 * activity's content and shown only as far as classroom permissions allow. A hand tap toggles
 * local state and forwards to OnHandsUpStatusHelper, and a leave tap forwards to
 * OnLeaveHandHelper. Listeners registered in init keep the icons' enabled state in step with
 * outside events: explaining starting or stopping, hands-up being cancelled, and mutex events.
 * While a mutex is open, isOtherOpen stops the cancel and stop-explain callbacks from re-enabling
 * the hand icon. clearListener unregisters with the same keys and object that init uses.
 */
package com.xh.business_module.leave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.business_module.arouter.OnLeaveHandHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.weiget.LeaveHandManagerGroup;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.view.util.DisplayUtil;

import frame.utils.ViewUtil;

public class LeaveHandLayout implements View.OnClickListener {

    private LeaveHandManagerGroup contentGroup;
    private View contentView;

    private final String TAG = "LeaveHandLayout";

    private ImageView handUpIcon;
    private ImageView leaveIcon;
    private boolean handPermission; //举手权限
    private boolean leavePermission; //留言权限

    /**
     * Mirrors the hand icon's enabled state; a click flips it and the callbacks below reset it.
     */
    private boolean handClickable = true;
    private boolean leaveClickable = true;

    /**
     * Handed to doHandsUpClick on each hand tap; when the hands-up ends, it re-enables the icon
     * unless another exclusive feature is open.
     */
    private OnHandsUpStatusHelper.OnHandsUpCancleListener mHadUpCancelListener = new OnHandsUpStatusHelper.OnHandsUpCancleListener() {
        @Override
        public void onHandsUpCancel() {//取消举手
            if (isOtherOpen) {
                HLog.d(TAG, "其余的显示正在打开，不予重置状态");
                return;
            }
            handClickable = true;
            setStatus(handUpIcon, true);
        }
    };

    private OnLeaveHandHelper.LeaveHandImp leaveHandImp = new OnLeaveHandHelper.LeaveHandImp() {
        @Override
        public void onLeaveHandClickable(boolean clickable, int position) {
            HLog.d(TAG, "onLeaveHandClickable的留言权限是：" + leavePermission);
            // Without leave permission the icon stays GONE from initStatus, so enable changes are
            // ignored.
            if (leavePermission) {
                setStatus(leaveIcon, clickable);
            }
        }
    };

    private OnLeaveHandHelper.LeaveHandImp mutexLeave = new OnLeaveHandHelper.LeaveHandImp() {
        @Override
        public void onMutexEvent(boolean isMutex) {
            HLog.d(TAG, "开启了其它，举手不可点击" + isMutex);
            // Recorded so that onHandsUpCancel and onStopExplain leave the hand icon disabled
            // until onMutexEvent(false) arrives.
            isOtherOpen = isMutex;
            handClickable = !isMutex;
            setStatus(handUpIcon, !isMutex);
        }
    };

    private boolean isOtherOpen;

    private OnHandsUpStatusHelper.OnHandsUpStatusListener onHandsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        @Override
        public void onStartExplain() {
            // While explaining, the hand icon is dimmed and cannot be clicked.
            handClickable = false;
            setStatus(handUpIcon, false);
        }

        @Override
        public void onStopExplain() {
            if (isOtherOpen) {
                HLog.d(TAG, "其余的显示正在打开，不予重置状态");
                return;
            }
            handClickable = true;
            setStatus(handUpIcon, true);
        }
    };

    /**
     * Reads permissions fresh, inflates a new panel and registers the listeners again; show calls
     * it every time, so the panel reflects the current permissions.
     */
    public void init(BaseActivity context) {

        handPermission = StudentClassRoomConfig.getInstance().getLeaveHandPermission("stu_hand_permission");

        leavePermission = StudentClassRoomConfig.getInstance().getLeaveHandPermission("stu_leave_permission");

        HLog.d(TAG, "举手权限是：" + handPermission + "留言权限是：" + leavePermission);

        contentView = LayoutInflater.from(context).inflate(R.layout.leave_hand_manager_group, null);
        // Child alpha combines with this one, so a disabled icon at 0.2 shows at about 0.6 × 0.2 =
        // 0.12 opacity.
        contentView.setAlpha(0.6f);
        contentGroup = contentView.findViewById(R.id.ll_content);
        handUpIcon = contentView.findViewById(R.id.hand_icon);
        leaveIcon = contentView.findViewById(R.id.leave_icon);

        initStatus();
        // init never resets handClickable, so a disabled hand state carries over into the next
        // show.
        setStatus(handUpIcon, handClickable);

        handUpIcon.setOnClickListener(this);
        leaveIcon.setOnClickListener(this);

        OnLeaveHandHelper.getInstance().putLeaveListener("leave_clickable", leaveHandImp);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(onHandsUpStatusListener);
        OnLeaveHandHelper.getInstance().putLeaveListener("mutex_hand_other_event", mutexLeave);
    }

    private void initStatus() {
        // When neither permission is granted, both icons are hidden and the panel shows nothing.
        if (!handPermission && !leavePermission) {
            handUpIcon.setVisibility(View.GONE);
            leaveIcon.setVisibility(View.GONE);
            return;
        }
        if (!handPermission) {
            handUpIcon.setVisibility(View.GONE);
        }

        if (!leavePermission) {
            leaveIcon.setVisibility(View.GONE);
        }
    }

    private void setStatus(View view, boolean status) {
        // Disabled icons are dimmed to 0.2 and, being disabled, stop receiving clicks.
        view.setAlpha(status ? 1.0f : 0.2f);
        view.setEnabled(status);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.hand_icon) {
            // Flipped before the helper acts; for example, the first tap sets it false and dims
            // the icon until a cancel or stop-explain callback restores it.
            handClickable = !handClickable;
            setStatus(view, handClickable);
            OnHandsUpStatusHelper.getInstance().doHandsUpClick(mHadUpCancelListener);
        } else if (view.getId() == R.id.leave_icon) {
            OnLeaveHandHelper.getInstance().leaveOpenClick();
        }
    }


    /**
     * 显示两个view
     *
     * @param baseActivity 所在的页面
     */
    public void show(BaseActivity baseActivity) {
        HLog.d(TAG, "show: activity = " + baseActivity);
        // Removes any earlier panel first, so repeated show calls do not stack panels.
        hide();
        init(baseActivity);
        contentGroup.upLayout(baseActivity);
        ViewGroup webViewLayout = (ViewGroup) baseActivity.getContentView();
        // Fixed 54dp width converted to pixels; the height wraps the visible icons.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dp2px(baseActivity, 54f), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        // Added at HIGH level so the panel stays above the page content.
        ViewUtil.addView(webViewLayout, contentView, ViewUtil.ViewLevel.HIGH);
    }

    /**
     * 隐藏视图
     */
    public void hide() {
        ViewUtil.removeFromParent(contentView);
    }

    /**
     * 解绑监听器
     */
    public void clearListener(){
        HLog.d(TAG,"释放资源和监听了");
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(onHandsUpStatusListener);
        // These keys must match the ones used in init, or the listeners stay registered.
        OnLeaveHandHelper.getInstance().removeLeaveHandListener("leave_clickable");
        OnLeaveHandHelper.getInstance().removeLeaveHandListener("mutex_hand_other_event");
    }
}
