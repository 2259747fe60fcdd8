/*
 * Drives the teacher screen's red/green light tool end to end. A host click on "红绿灯" opens the
 * tool and closes it again. Relay peers act as students: they receive type 626 frames and answer
 * with type 627 choices. The tests then check the manager's controller counts, the panel and chart
 * views, the per-opening reports and the status the stub server stores. Socket traffic arrives
 * asynchronously, so every check that depends on it waits through pump, frame or pumpUntil instead
 * of reading state at once.
 */
package com.xh.teaclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.red_green_light.R;
import com.xh.red_green_light.common.bean.RedGreenLightReportBean;
import com.xh.red_green_light.tea.manager.TeaRedGreenLightManager;

import org.junit.Test;

import java.util.List;

/** Red/green light on the teacher screen, the students played by relay clients. */
public class RedGreenLightTeaTest extends TeaClassRoomTestBase {

    /**
     * The frame's "data" member is itself a JSON string, so it is parsed a second time to reach
     * fields such as status and realRest.
     */
    private static JsonObject data(JsonObject frame) {
        return JsonParser.parseString(frame.get("data").getAsString()).getAsJsonObject();
    }

    @Test
    public void studentsChoicesAreCountedLiveOnThePanel() throws Exception {
        Peer xiaoMing = student(11, "d1");
        Peer xiaoHong = student(12, "d1");
        TeaClassRoomActivity activity = startTeacherScreen("d1,d2");
        // With desktops d1 and d2 the roster is the three seeded students (11, 12, 13); waiting
        // for 3 means the roster is loaded before the tool opens.
        pump(() -> PersonStatisticsHelper.getInstance().getTotalNum() == 3);
        host.click("红绿灯");
        TeaRedGreenLightManager manager = TeaRedGreenLightManager.instance;
        assertTrue(manager.isOpen());
        // Opening the light reaches the students as a type 626 frame with status 1; frame drops
        // earlier frames while it waits.
        JsonObject open = frame(xiaoMing, 626, 1);
        assertNotNull("students get the light", open);
        assertEquals(1, data(open).get("status").getAsInt());
        assertTrue(data(open).get("realRest").getAsBoolean());
        View panel = activity.findViewById(R.id.wave_scroll_view);
        assertNotNull(panel);

        xiaoMing.send(627, "{\"stuId\":11,\"status\":1}", "wangwz_tag", 1, String.valueOf(TEACHER));
        xiaoHong.send(627, "{\"stuId\":12,\"status\":2}", "wangwz_tag", 1, String.valueOf(TEACHER));
        // Student 11 sent status 1 and student 12 status 2, giving green 1 and red 1, so 1 counts
        // as green and 2 as red.
        pump(() -> manager.getController().getGreenCount() == 1 && manager.getController().getRedCount() == 1);
        TextView remain = panel.findViewById(R.id.tv_wave_top);
        // 33% is one third, matching the one roster student of three (13) who has sent no choice
        // yet.
        assertEquals("33%", remain.getText().toString());
        // a student changes its mind
        xiaoHong.send(627, "{\"stuId\":12,\"status\":1}", "wangwz_tag", 1, String.valueOf(TEACHER));
        // Green 2 and red 0 show that a second choice from student 12 replaces the first instead
        // of adding to it.
        pump(() -> manager.getController().getGreenCount() == 2 && manager.getController().getRedCount() == 0);
        // the class timer runs
        TextView timer = panel.findViewById(R.id.tv_count_timer);
        // The regex accepts 00:01 to 00:09, so the check needs at least one second on the timer
        // but not an exact value after the 1200 ms pump.
        host.pump(1200);
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:0[1-9]"));
        // the choices are kept on the server for students who come back
        assertTrue("the later choice is stored", host.pumpUntil(() -> storedStatus(12) == 1, 5000));
    }

    /**
     * Reads the status the stub server keeps for a student in classroom c1, from the "data" object
     * of the reply. IOException is rethrown unchecked so the method can run inside the
     * BooleanSupplier passed to pumpUntil, which cannot throw checked exceptions.
     */
    private int storedStatus(int stuId) {
        try {
            String stored = host.server.call("GET", "/api/v1/stu/" + stuId + "/classrooms/c1/red_green_light/status", null);
            return JsonParser.parseString(stored).getAsJsonObject().getAsJsonObject("data").get("status").getAsInt();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void chartShowsTheCurveAndClosingRemovesPanelAndStudentsChoice() throws Exception {
        Peer xiaoMing = student(11, "d1");
        TeaClassRoomActivity activity = startTeacherScreen("d1");
        // Only desktop d1 is chosen, so the roster is students 11 and 12.
        pump(() -> PersonStatisticsHelper.getInstance().getTotalNum() == 2);
        host.click("红绿灯");
        TeaRedGreenLightManager manager = TeaRedGreenLightManager.instance;
        assertNotNull(frame(xiaoMing, 626, 1));
        xiaoMing.send(627, "{\"stuId\":11,\"status\":2}", "wangwz_tag", 1, String.valueOf(TEACHER));
        pump(() -> manager.getController().getRedCount() == 1);

        // the teacher taps the class timer: the chart of this opening pops up
        View panel = activity.findViewById(R.id.wave_scroll_view);
        panel.findViewById(R.id.tv_count_timer).performClick();
        host.pump(100);
        // Robolectric keeps the last popup window the app showed; the timer click is expected to
        // have shown the chart.
        PopupWindow chart = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(chart);
        assertTrue(chart.isShowing());
        TextView points = chart.getContentView().findViewById(R.id.tv_chart_points);
        // The null check keeps a missing view from throwing inside the wait, and the wait fails
        // after 15 s instead.
        pump(() -> points != null && points.getText().length() > 0);
        assertTrue(points.getText().toString(), points.getText().toString().contains("红 1"));
        List<List<RedGreenLightReportBean>> reports = manager.getReports();
        // One opening gives one report list, and its first entry records the opening.
        assertEquals(1, reports.size());
        assertEquals(RedGreenLightReportBean.OPEN, reports.get(0).get(0).getStatus());

        // closing the tool: chart, panel and the students' light go
        host.click("红绿灯");
        assertFalse(manager.isOpen());
        assertFalse(chart.isShowing());
        assertNull(activity.findViewById(R.id.wave_scroll_view));
        // Closing sends the students a type 626 frame with status 0.
        JsonObject close = frame(xiaoMing, 626, 0);
        assertNotNull(close);
        assertEquals(0, data(close).get("status").getAsInt());
        // The ternary yields -1, failing the assertion, unless the list read earlier still holds
        // one report. Otherwise it takes the last entry of the first report from a fresh
        // getReports call.
        assertEquals(RedGreenLightReportBean.CLOSE, reports.size() == 1 ? manager.getReports().get(0)
                .get(manager.getReports().get(0).size() - 1).getStatus() : -1);
    }

    @Test
    public void aStudentComingOnlineGetsTheRunningLight() throws Exception {
        startTeacherScreen("d1");
        pump(() -> PersonStatisticsHelper.getInstance().getTotalNum() == 2);
        host.click("红绿灯");
        // This student connects only after the tool is open.
        Peer late = student(12, "d1");
        // A late joiner is expected to receive status 4, not the status 1 sent at opening.
        JsonObject frame = frame(late, 626, 4);
        assertNotNull("the late student gets the running light", frame);
        assertEquals(4, data(frame).get("status").getAsInt());
        assertTrue(data(frame).get("realRest").getAsBoolean());
    }
}
