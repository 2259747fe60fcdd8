/*
 * Drives the teacher's sign page. The test opens the teacher classroom screen with two student
 * peers and taps the roll-call button. It then follows the start message (400) to the peers, a
 * student's sign stored on the stub server and announced by 115, the signed-count broadcast (403)
 * and the end (402). rows() and header() read the page's row entries, so the checks test the data
 * behind the list rather than its views. The last check scans the server's recorded requests for
 * any call that uses teacher id 0.
 */
package com.xh.signvoice;

import com.xh.teaclassroom.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.launch.AppHost;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.sign.tea.widget.PieChartView;
import com.xh.smartclassstu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Job: the teacher starts a sign-in from the classroom screen, sees students sign live, and ends it. */
public class TeacherSignTest extends SignVoiceTestBase {

    @Before
    public void music() {
        // Every media file reports a 5000 ms duration, so the task's music player can prepare
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** The rows' texts: group titles and student names, in order. */
    static List<String> rows(TeaSignActivity page) {
        // Keeps group titles of item type 0 and student entries, and skips everything else, such
        // as the type 2 summary header.
        List<String> out = new ArrayList<>();
        for (MultiItemEntity e : page.getRows()) {
            if (e instanceof SignTitleItemBean && e.getItemType() == 0) out.add(((SignTitleItemBean) e).getTitle());
            if (e instanceof StudentSignInfo) out.add(((StudentSignInfo) e).getUserName());
        }
        return out;
    }

    static SignTitleItemBean header(TeaSignActivity page) {
        // The summary header counts only when it is the first row with item type 2. An empty list
        // or any other first row gives null, which the test uses to wait until the data has
        // loaded.
        MultiItemEntity first = page.getRows().isEmpty() ? null : page.getRows().get(0);
        return first != null && first.getItemType() == 2 ? (SignTitleItemBean) first : null;
    }

    @Test
    public void teacherStartsSignSeesStudentsSignLiveAndEndsIt() throws Exception {
        seedClassroom();
        startTeacherScreen();
        Peer s11 = peer("stu", 11, "d1");
        Peer s12 = peer("stu", 12, "d1");
        // Gives the peers time to register before the button is tapped.
        host.pump(300);

        host.click("点到");
        assertTrue("the sign page opens", host.pumpUntil(() -> host.top() instanceof TeaSignActivity, 5000));
        TeaSignActivity page = (TeaSignActivity) host.top();
        assertTrue(host.pumpUntil(() -> header(page) != null, 5000));
        JsonObject start = s11.next(400, 5000);
        assertNotNull("students are told to sign", start);
        // The start data is a JSON string inside the message. Its taskId and teacherId are read
        // from there.
        String taskId = JsonParser.parseString(start.get("data").getAsString()).getAsJsonObject().get("taskId").getAsString();
        assertEquals(TEACHER, JsonParser.parseString(start.get("data").getAsString()).getAsJsonObject().get("teacherId").getAsInt());
        assertNotNull(s12.next(400, 3000));
        assertNotNull("the task is kept locally", TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId));
        assertEquals(0, header(page).getSignNum());
        assertEquals(2, header(page).getUnSignNum());
        // Nobody has signed yet, the two connected students are unsigned, and one seeded student
        // is absent.
        assertEquals(1, header(page).getOutLineNum());
        assertTrue("the task's music is on", AppHost.texts(page.getWindow().getDecorView()).contains("音乐：开"));
        assertTrue(rows(page).toString(), rows(page).containsAll(List.of("已签到 0", "未签到 2", "未到 1", "王五")));
        assertTrue(page.getRemainTimeText(), host.pumpUntil(() -> page.getRemainTimeText().startsWith("结束02:"), 3000));

        // student 11 signs on its device: the server stores it, the teacher hears 115
        String signed = host.server.call("POST", "/api/v4/students/11/classrooms/c1/desktops/d1/tasks/" + taskId + "/sign",
                "{\"taskId\":\"" + taskId + "\",\"userId\":11}");
        // The first sign stored for the task gets rankNum 1.
        assertTrue(signed, signed.contains("\"rankNum\":1"));
        s11.send(115, "{\"taskId\":\"" + taskId + "\",\"stuId\":11}", "wangwz_tag", 1, String.valueOf(TEACHER));
        assertTrue(host.pumpUntil(() -> header(page).getSignNum() == 1, 5000));
        assertEquals(1, header(page).getUnSignNum());
        List<String> shown = rows(page);
        // The signed student's row must sit between the signed group title and the unsigned group
        // title, both of which now show 1.
        assertTrue(shown.toString(), shown.indexOf("张三") > shown.indexOf("已签到 1") && shown.indexOf("张三") < shown.indexOf("未签到 1"));
        JsonObject count = s12.next(403, 3000);
        assertNotNull("students hear the signed count", count);
        assertEquals(1, JsonParser.parseString(count.get("data").getAsString()).getAsJsonObject().get("signedStuCnt").getAsInt());
        PieChartView pie = page.findViewById(R.id.item_pie_chart);
        // The pie chart must carry labels for all three groups.
        assertTrue(pie.getLabels(), pie.getLabels().contains("已准备") && pie.getLabels().contains("收心中")
                && pie.getLabels().contains("未到"));

        // Ending must finish the page and send 402 carrying the task id to the students. The
        // server must then report the task as finished.
        host.click("结束点到");
        assertTrue(host.pumpUntil(page::isFinishing, 5000));
        JsonObject end = s12.next(402, 5000);
        assertNotNull("students hear the end", end);
        assertEquals(taskId, JsonParser.parseString(end.get("data").getAsString()).getAsString());
        assertTrue(host.server.call("GET", "/api/v4/classrooms/c1/desktops/d1/tasks/" + taskId + "/signTask?taskId="
                + taskId + "&userId=12", null).contains("\"isFinish\":1"));
        // the teacher's calls name the teacher of the start
        assertTrue(host.server.requests.toString(), host.server.requests.stream().noneMatch(r -> r.contains("/teachers/0/")));
    }
}
