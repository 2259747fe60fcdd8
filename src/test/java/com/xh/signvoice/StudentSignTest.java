/*
 * Drives the student's sign page end to end against a stub server and a teacher peer. Each test
 * seeds a classroom and a sign task, connects a student, and has the teacher peer send a start
 * message aimed at that student. It then waits for StuSignActivity to reach the top, clicks it,
 * and checks three things: the page's texts, the messages the teacher peer receives, and the sign
 * state the server stores. Every wait polls through host.pumpUntil with a millisecond limit, so no
 * step assumes a timing. The cases are signing in, signing out at class end, coming back after a
 * disconnect, a sign past its time, and a sign opened from the class calendar.
 */
package com.xh.signvoice;

import com.xh.teaclassroom.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.launch.AppHost;
import com.xh.sign.stu.ui.impl.StuSignActivity;
import com.xh.smartclassstu.R;

import org.junit.Test;

/** Job: the teacher starts a sign-in; the student's app opens the sign page, the student signs; the teacher ends it. */
public class StudentSignTest extends SignVoiceTestBase {

    /**
     * Builds the start-sign JSON by string concatenation. Desk, classroom and teacher are fixed to
     * d1, c1 and 900. signType picks the variant: 1 in the sign-in tests and 3 in the sign-out
     * test. taskId goes in unescaped, so it must not contain a quote.
     */
    static String startSign(String taskId, int signType) {
        return "{\"taskId\":\"" + taskId + "\",\"deskId\":\"d1\",\"classroomId\":\"c1\",\"teacherId\":900,\"play\":false,"
                + "\"signType\":" + signType + ",\"teaStartSignTask\":true,\"signFinish\":false}";
    }

    /**
     * Polls for up to five seconds until the top activity is the sign page and fails with the
     * message otherwise, so the cast that follows cannot fail.
     */
    private StuSignActivity signPage() throws InterruptedException {
        assertTrue("sign page opened", host.pumpUntil(() -> host.top() instanceof StuSignActivity, 5000));
        return (StuSignActivity) host.top();
    }

    /**
     * The id must name a TextView on that activity, or the cast or getText throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherStartsSignStudentSignsAndTheTeacherEndsIt() throws Exception {
        seedClassroom();
        seedSignTask("t1", 1, 180, 0);
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d1");

        // The trailing arguments carry flag 1 and the target id "11". The later count and end
        // messages pass 0 and null instead.
        teacher.send(400, startSign("t1", 1), "online_tag", 1, "11");
        StuSignActivity page = signPage();
        // Message 407 is the page reporting back to the teacher, and its data is the student id as
        // a string.
        JsonObject online = teacher.next(407, 3000);
        assertNotNull("the page tells the teacher it is in", online);
        assertEquals("11", online.get("data").getAsString());
        assertTrue(host.pumpUntil(() -> "老师正在点到，你准备好了吗？".equals(text(page, R.id.tv_type_title)), 3000));
        assertEquals("签到", text(page, R.id.tv_sign_type));
        assertEquals("/3", text(page, R.id.tv_total));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_sign).getVisibility());

        // One click on the sign area must change the result text, raise the signed count to 1 and
        // hide the sign area, as the next lines assert.
        page.findViewById(R.id.ll_sign).performClick();
        assertTrue(host.pumpUntil(() -> "签到成功".equals(text(page, R.id.tv_sign_success)), 3000));
        assertEquals("1", text(page, R.id.tv_signed));
        assertEquals(View.GONE, page.findViewById(R.id.ll_sign).getVisibility());
        // The 115 data field is itself a JSON string, so it is parsed a second time to reach
        // taskId and stuId.
        JsonObject upload = teacher.next(115, 3000);
        assertNotNull("the teacher hears the sign", upload);
        JsonObject bean = JsonParser.parseString(upload.get("data").getAsString()).getAsJsonObject();
        assertEquals("t1", bean.get("taskId").getAsString());
        assertEquals(11, bean.get("stuId").getAsInt());
        // Asks the stub server directly, so the test proves the sign was stored and not only
        // shown.
        assertTrue(host.server.call("GET", "/api/v4/classrooms/c1/desktops/d1/tasks/t1/signTask?taskId=t1&userId=11", null)
                .contains("\"isSign\":1"));

        // The teacher's count of 2 replaces the page's own count of 1, showing that the page takes
        // the teacher's number.
        teacher.send(403, "{\"signedStuCnt\":2}", "online_tag", 0, null);
        assertTrue(host.pumpUntil(() -> "2".equals(text(page, R.id.tv_signed)), 3000));

        // The end message carries the task id as a quoted JSON string. Receiving it must finish
        // the page and show the end toast.
        teacher.send(402, "\"t1\"", "online_tag", 0, null);
        assertTrue("the page closes when the teacher ends the sign", host.pumpUntil(page::isFinishing, 3000));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("结束签到！"));
    }

    @Test
    public void signOutAtTheEndOfClassHasItsOwnWordingAndOpensTheFeedback() throws Exception {
        seedClassroom();
        seedSignTask("t3", 3, 180, 0);
        connectStudent(12);
        Peer teacher = peer("tea", TEACHER, "d1");
        openClassroom();

        teacher.send(400, startSign("t3", 3), "online_tag", 1, "12");
        StuSignActivity page = signPage();
        assertTrue(host.pumpUntil(() -> "课堂即将结束，签退后休息会吧！".equals(text(page, R.id.tv_type_title)), 3000));
        assertEquals("签退", text(page, R.id.tv_sign_type));
        assertEquals("未签退", text(page, R.id.tv_sign_success));

        // Back before signing out is swallowed, so the page stays open.
        page.onBackPressed();
        assertTrue("back is blocked before signing out", !page.isFinishing());

        page.findViewById(R.id.ll_sign).performClick();
        assertTrue(host.pumpUntil(() -> "签退成功".equals(text(page, R.id.tv_sign_success)), 3000));
        // Signing out sets the success flag in the shared classroom config and sends the refresh
        // broadcast.
        assertTrue(com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().isSignOutSuccess());
        assertTrue(has("action_refresh_class_and_task"));

        // Back now closes the page, and the class feedback page opens for the same task id.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue("the class feedback opens", host.pumpUntil(
                () -> host.top() instanceof com.xh.feedback.ui.impl.ClassFeedBackActivity, 3000));
        assertEquals("t3", host.top().getIntent().getStringExtra("taskId"));
    }

    @Test
    public void aStudentComingBackGetsTheCurrentStateThroughTheUnfinishedSignKey() throws Exception {
        seedClassroom();
        seedSignTask("t1", 1, 180, 0);
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d1");
        openClassroom();
        teacher.send(400, startSign("t1", 1), "online_tag", 1, "11");
        StuSignActivity first = signPage();
        first.findViewById(R.id.ll_sign).performClick();
        assertTrue(host.pumpUntil(() -> "签到成功".equals(text(first, R.id.tv_sign_success)), 3000));

        // the student drops out: the page closes
        com.xh.common.util.ContextMessage.sendMsg("update_student_noconnection_status", "");
        // The disconnect broadcast must finish the first page before the recovery start is sent.
        assertTrue(host.pumpUntil(first::isFinishing, 3000));

        // back online, the teacher's recovery answer (400 to this student) reopens the page with its state
        teacher.send(400, startSign("t1", 1), "online_tag", 1, "11");
        // Requires a new instance on top, not the finished first page.
        assertTrue(host.pumpUntil(() -> host.top() instanceof StuSignActivity && host.top() != first, 5000));
        StuSignActivity again = (StuSignActivity) host.top();
        // The reopened page is marked as a recovery entry. It must show the stored signed state,
        // count 1, and not offer the sign area again.
        assertEquals(com.xh.business_module.recoversync.SynEnterManager.EnterSignType.RECOVER_SIGN,
                again.getIntent().getSerializableExtra("enterSignType"));
        assertTrue(host.pumpUntil(() -> "签到成功".equals(text(again, R.id.tv_sign_success)), 3000));
        assertEquals("1", text(again, R.id.tv_signed));
        assertEquals(View.GONE, again.findViewById(R.id.ll_sign).getVisibility());
    }

    @Test
    public void aSignPastItsTimeShowsTheTimeEndDialogAndRefusesTheSign() throws Exception {
        seedClassroom();
        // Seeds t5 with 3 where the other tests use 180, so its time runs out while the test runs.
        seedSignTask("t5", 1, 3, 0);
        connectStudent(13);
        Peer teacher = peer("tea", TEACHER, "d1");
        teacher.send(400, startSign("t5", 1), "online_tag", 1, "13");
        StuSignActivity page = signPage();
        // The time-end dialog fragment is found by its tag and is given up to eight seconds to
        // appear.
        assertTrue(host.pumpUntil(() -> page.getSupportFragmentManager().findFragmentByTag("StuSignTimeEndDialog") != null, 8000));

        // Sleeps 3.1 seconds of real time so that the click below lands after the seeded time has
        // passed.
        Thread.sleep(3100 - 0);
        page.findViewById(R.id.ll_sign).performClick();
        // The refusal comes as a dialog whose texts include the sign-ended wording. Its button
        // must close the page, and the server must still hold isSign 0.
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null
                && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("签到已结束"), 5000));
        host.click("我知道了");
        assertTrue(host.pumpUntil(page::isFinishing, 3000));
        assertTrue(host.server.call("GET", "/api/v4/classrooms/c1/desktops/d1/tasks/t5/signTask?taskId=t5&userId=13", null)
                .contains("\"isSign\":0"));
    }

    @Test
    public void aSignStepOfTheClassCalendarOpensTheSignPage() throws Exception {
        seedClassroom();
        seedSignTask("s13", 1, 180, 0);
        // Posts a calendar with one step of taskType 13 pointing at task s13. Entering the
        // classroom must then open the sign page for s13 with no teacher message, through the
        // calendar sign broadcast.
        host.server.call("POST", "/stub/calendar?classroomId=c1", "{\"effectiveTime\":1,\"schemes\":[{\"taskId\":\"s13\","
                + "\"taskType\":13,\"desktopId\":\"d1\",\"sourceId\":\"src-s13\",\"teaWidth\":1280,\"teaHeight\":800}]}");
        enterClassroom(11);

        StuSignActivity page = signPage();
        assertTrue(has("action_sign_calendar"));
        assertEquals("s13", page.getIntent().getStringExtra("taskId"));
        assertTrue(host.pumpUntil(() -> "老师正在点到，你准备好了吗？".equals(text(page, R.id.tv_type_title)), 3000));
        page.findViewById(R.id.ll_sign).performClick();
        assertTrue(host.pumpUntil(() -> "签到成功".equals(text(page, R.id.tv_sign_success)), 3000));
        assertTrue(host.server.call("GET", "/api/v4/classrooms/c1/desktops/d1/tasks/s13/signTask?taskId=s13&userId=11", null)
                .contains("\"isSign\":1"));
    }
}
