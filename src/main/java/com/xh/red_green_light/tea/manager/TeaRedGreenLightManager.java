/*
 * Runs the teacher's red/green light as a singleton that reacts to its own tool button and to
 * messages relayed by TeaRedGreenLightIMMHelper. open() builds a RedGreenWaveController over the
 * current activity's content view, starts a new curve and tells the server and all students the
 * light is open. close() records a final point, tears the panel down and broadcasts CLOSE. Each
 * student choice updates stuStatus, is saved through TeaRedGreenLightModel, refreshes the panel
 * counts and appends a curve point. init() registers the message and online listeners; clear()
 * closes the light, drops all curves and removes both listeners.
 */
package com.xh.red_green_light.tea.manager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean;
import com.xh.red_green_light.common.bean.RedGreenLightReportBean;
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean;
import com.xh.red_green_light.tea.model.TeaRedGreenLightModel;
import com.xh.red_green_light.tea.widget.RedGreenWaveController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Teacher red/green light tool: opens the floating panel (RedGreenWaveController) on the current screen,
 * sends the light's state to the students through TeaRedGreenLightIMMHelper, counts the students'
 * choices (message 627), keeps the curve of each opening for the chart, and closes it all again.
 */
public class TeaRedGreenLightManager implements TeaRedGreenLightIMMHelper.RedGreenLightListener, RedGreenWaveController.ClickListener {
    private static final String TAG = "TeaRedGreenLightManager";
    public static final TeaRedGreenLightManager instance = new TeaRedGreenLightManager();

    private RedGreenWaveController controller;
    /**
     * True between a successful open() and close(); open(), close(), stuLightStatus, lightVisible
     * and sendReaGreenLightToStu check it.
     */
    private boolean open;
    private boolean redGreenVisible = true;
    /**
     * Latest choice per student id; a repeated choice from the same student overwrites the earlier
     * one, so each student counts once.
     */
    private final Map<Long, Integer> stuStatus = new LinkedHashMap<>();
    /**
     * One point list per opening; only the last list gets new points, and earlier ones stay as
     * history until clear().
     */
    private final List<List<RedGreenLightReportBean>> reports = new ArrayList<>();
    private final TeaRedGreenLightModel model = new TeaRedGreenLightModel();

    private TeaRedGreenLightManager() {
    }

    public void init() {
        TeaRedGreenLightIMMHelper.Companion.getInstance().init(this);
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(onlineChangedListener);
    }

    public void clear() {
        close();
        reports.clear();
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(onlineChangedListener);
        TeaRedGreenLightIMMHelper.Companion.getInstance().clear();
    }

    public boolean isOpen() {
        return open;
    }

    public boolean getRedGreenVisible() {
        return redGreenVisible;
    }

    /** How long the light has been running (ms); 0 while closed. */
    public long getRedGreenTime() {
        return controller == null ? 0 : controller.getDuration();
    }

    public RedGreenWaveController getController() {
        return controller;
    }

    /** The teacher's tool button. */
    public void toggle() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        if (open) return;
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // With no current activity there is nowhere to attach the panel, so the call does nothing
        // and open stays false.
        if (activity == null) return;
        open = true;
        redGreenVisible = true;
        // Choices from a previous opening must not leak into the new counts.
        stuStatus.clear();
        controller = new RedGreenWaveController((ViewGroup) activity.getContentView(), true, false);
        controller.setListener(this);
        controller.setTotalCount(totalCount());
        List<RedGreenLightReportBean> points = new ArrayList<>();
        // The new list must be added before addPoint, which writes to the last list; the first
        // point has both counts 0 because stuStatus was just cleared.
        reports.add(points);
        addPoint(RedGreenLightReportBean.OPEN);
        // Tells the server to forget earlier choices before students start choosing.
        model.open();
        // realRest true tells students to drop any earlier choice at the start of a new opening.
        TeaRedGreenLightIMMHelper.Companion.getInstance().sendLightStatusMsgToAll(
                new RedGreenLightStatusBean(RedGreenLightStatusBean.STATUS_OPEN, true, 0));
    }

    /** Removes the panel and the students' choice. */
    public void close() {
        if (!open) return;
        // Recorded before the controller is dropped and stuStatus is cleared, so the closing point
        // still carries the running time and the final counts.
        addPoint(RedGreenLightReportBean.CLOSE);
        open = false;
        if (controller != null) {
            controller.closeChart();
            controller.removeFromParent();
            // With controller null, getRedGreenTime returns 0 and the update calls elsewhere are
            // skipped.
            controller = null;
        }
        stuStatus.clear();
        TeaRedGreenLightIMMHelper.Companion.getInstance().sendLightStatusMsgToAll(
                new RedGreenLightStatusBean(RedGreenLightStatusBean.STATUS_CLOSE, true, 0));
    }

    /** The curves of the openings so far (the current one last). */
    public List<List<RedGreenLightReportBean>> getReports() {
        List<List<RedGreenLightReportBean>> copy = new ArrayList<>();
        // Each inner list is copied, so a caller changing the lists cannot alter the recorded
        // curves; the point objects themselves are shared.
        for (List<RedGreenLightReportBean> list : reports) copy.add(new ArrayList<>(list));
        return copy;
    }

    public int getGreenCount() {
        return count(RedGreenLightDetailBean.GREEN_LIGHT);
    }

    public int getRedCount() {
        return count(RedGreenLightDetailBean.RED_LIGHT);
    }

    private int count(int status) {
        int n = 0;
        for (Integer value : stuStatus.values()) {
            if (value == status) n++;
        }
        return n;
    }

    private int totalCount() {
        int total = PersonStatisticsHelper.getInstance().getTotalNum();
        // Prefers the statistics total; when it reports 0 or less, the number online is used
        // instead, e.g. total 0 with 25 online gives 25.
        return total > 0 ? total : PersonStatisticsHelper.getInstance().getOnlineList().size();
    }

    private void addPoint(int status) {
        // No opening has happened yet, so there is no curve to append to.
        if (reports.isEmpty()) return;
        // Example: after an opening and the choices green, green, red, the appended point is
        // (OPEN, running time, 2, 1).
        reports.get(reports.size() - 1).add(new RedGreenLightReportBean(status, getRedGreenTime(), getGreenCount(), getRedCount()));
    }

    /** Sends the running light to students who (re)joined: realRest for a fresh start of the student. */
    public void sendReaGreenLightToStu(String userIds, boolean realRest) {
        if (!open || TextUtils.isEmpty(userIds)) return;
        // userIds is comma-separated; blank entries such as the middle of "12,,34" are skipped,
        // and a non-numeric entry throws NumberFormatException from parseInt.
        for (String id : userIds.split(",")) {
            if (TextUtils.isEmpty(id.trim())) continue;
            // !redGreenVisible selects HIDE while the panel is hidden and SHOW otherwise, and the
            // running time goes with it.
            TeaRedGreenLightIMMHelper.Companion.getInstance().sendLightStatusMsgToSingle(
                    new RedGreenLightStatusBean(realRest, !redGreenVisible, getRedGreenTime()), Integer.parseInt(id.trim()));
        }
    }

    /**
     * The class size changes as people come and go, so every online change refreshes the panel's
     * total and counts.
     */
    private final PersonStatisticsHelper.OnlineChangedListener onlineChangedListener = (onlines, offlines) -> {
        if (controller != null) controller.setTotalCount(totalCount());
        if (controller != null) controller.updateData(getGreenCount(), getRedCount());
    };

    // ---- messages (TeaRedGreenLightIMMHelper) ----

    @Override
    public void onStatusChanged(RedGreenLightStatusBean bean) {
        // open() and close() return early when already in that state, so a repeated OPEN or CLOSE
        // changes nothing.
        if (bean.getStatus() == RedGreenLightStatusBean.STATUS_OPEN) {
            open();
        } else if (bean.getStatus() == RedGreenLightStatusBean.STATUS_CLOSE) {
            close();
        } else if (bean.getStatus() == RedGreenLightStatusBean.STATUS_SHOW || bean.getStatus() == RedGreenLightStatusBean.STATUS_HIDE) {
            lightVisible(bean.getStatus() == RedGreenLightStatusBean.STATUS_SHOW);
        }
    }

    @Override
    public void stuLightStatus(long stuId, int status) {
        // Choices that arrive while the light is closed are dropped.
        if (!open) return;
        HLog.d(TAG, "student " + stuId + " light " + status);
        stuStatus.put(stuId, status);
        model.saveStuStatus(stuId, status);
        if (controller != null) controller.updateData(getGreenCount(), getRedCount());
        // Appended last, so the point already includes this choice.
        addPoint(RedGreenLightReportBean.OPEN);
    }

    @Override
    public void lightSwitch(boolean isOn) {
        if (isOn) {
            open();
        } else {
            close();
        }
    }

    @Override
    public void lightVisible(boolean isVisible) {
        // Returns early when nothing would change, so no duplicate HIDE or SHOW broadcast goes
        // out.
        if (!open || controller == null || redGreenVisible == isVisible) return;
        redGreenVisible = isVisible;
        controller.setVisible(isVisible);
        // realRest false means students keep their choice when the light is only hidden or shown.
        TeaRedGreenLightIMMHelper.Companion.getInstance().sendLightStatusMsgToAll(
                new RedGreenLightStatusBean(false, !isVisible, getRedGreenTime()));
    }

    @Override
    public void simpleTimeClick() {
        onTimeClick();
    }

    @Override
    public ArrayList<RedGreenLightDetailBean> lightData() {
        ArrayList<RedGreenLightDetailBean> list = new ArrayList<>();
        for (ClassRoomStuListBean stu : PersonStatisticsHelper.getInstance().getOnlineList()) {
            // Online students with no recorded choice are listed as UNSELECTED, and choices from
            // students now offline are left out.
            Integer status = stuStatus.get(stu.getStuUserId());
            list.add(new RedGreenLightDetailBean(stu.getStuUserId(), stu.getStuName(),
                    status == null ? RedGreenLightDetailBean.UNSELECTED : status));
        }
        return list;
    }

    @Override
    public void setData(ArrayList<RedGreenLightDetailBean> dataList) {
        // Replaces every choice with the given rows; the curve gets no new point for this.
        stuStatus.clear();
        for (RedGreenLightDetailBean bean : dataList) stuStatus.put(bean.getStuId(), bean.getStatus());
        if (controller != null) controller.updateData(getGreenCount(), getRedCount());
    }

    @Override
    public void recoverRedGreenLightStatus() {
        if (controller != null) {
            controller.setTotalCount(totalCount());
            controller.updateData(getGreenCount(), getRedCount());
        }
    }

    @Override
    public void studyingListShow() {
    }

    // ---- panel (RedGreenWaveController) ----

    /** A tap on the class timer shows the chart of the red/green curve (the panel ignores it while one is shown). */
    @Override
    public void onTimeClick() {
        if (controller != null) controller.onOpenChart();
    }

    @Override
    public void onGreenClick(View view) {
    }

    @Override
    public void onRemainClick(View view) {
    }

    @Override
    public void onRedClick(View view) {
    }

    @Override
    public void onOpenChart() {
        // Hands the panel a copy of every curve, the current one last.
        if (controller != null) controller.openChart(getReports());
    }

    @Override
    public void onTimerSecond() {
    }
}
