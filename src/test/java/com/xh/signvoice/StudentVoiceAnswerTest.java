/*
 * Drives the student's voice-answer panel through one session. The test creates a session on the
 * stub server. The teacher peer then opens the panel (1000), invites and uninvites the student
 * (1001), closes it (1006) and finally restores the student's own answer (1004). Meanwhile the
 * test records through the panel's button and checks the status text and the 1101 and 1103
 * messages the teacher receives. The panel is looked up by view id on whatever activity is on top.
 */
package com.xh.signvoice;

import com.xh.teaclassroom.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.smartclassstu.R;

import org.junit.Test;

/** Job: the teacher invites a student; the student's classroom opens the answer panel, records and hands in. */
public class StudentVoiceAnswerTest extends SignVoiceTestBase {

    /**
     * Returns null when the status view is absent. The close check relies on this to see that the
     * panel is gone.
     */
    private String status() {
        TextView tv = host.top().findViewById(R.id.tv_stu_audio_answer_status);
        return tv == null ? null : tv.getText().toString();
    }

    /**
     * recordIndex is 0 in each invite here, so the invite flag alone decides whether recording is
     * allowed.
     */
    private static String invite(String id, boolean invite) {
        return "{\"audioAnswerId\":\"" + id + "\",\"recordIndex\":0,\"invite\":" + invite + "}";
    }

    @Test
    public void invitedStudentRecordsAndHandsInItsAnswer() throws Exception {
        seedClassroom();
        Peer teacher = peer("tea", TEACHER, "d1");
        enterClassroom(11);
        // The session id is the data field of the server's create response, and every message
        // below reuses it.
        String id = JsonParser.parseString(host.server.call("POST",
                "/api/v3/teachers/900/classrooms/c1/desktops/d1/voice_answer", "")).getAsJsonObject().get("data").getAsString();

        teacher.send(1000, id, "simple_tea", 1, "11");
        assertTrue("the answer panel opens", host.pumpUntil(() -> "等待老师邀请".equals(status()), 5000));
        View record = host.top().findViewById(R.id.tv_stu_audio_answer_record);
        // Until the teacher invites, the record button must stay disabled.
        assertFalse(record.isEnabled());

        teacher.send(1001, invite(id, true), "simple_tea", 1, "11");
        assertTrue(host.pumpUntil(() -> "老师邀请你回答".equals(status()), 3000));
        // The first click starts recording and sends 1101 with recording true. After 1.2 seconds
        // of pumping, the second click stops it.
        record.performClick();
        JsonObject recording = JsonParser.parseString(teacher.next(1101, 3000).get("data").getAsString()).getAsJsonObject();
        assertTrue("the teacher sees the student recording", recording.get("recording").getAsBoolean());
        assertEquals("录音中…", status());
        host.pump(1200);

        // Stopping sends 1101 with recording false, before the hand-in.
        record.performClick();
        assertFalse(JsonParser.parseString(teacher.next(1101, 3000).get("data").getAsString())
                .getAsJsonObject().get("recording").getAsBoolean());
        // The hand-in arrives as 1103 with recordIndex 1, one more than the 0 in the invite.
        JsonObject submit = next(teacher, 1103, 5000);
        assertNotNull("the teacher hears the hand-in", submit);
        JsonObject answer = JsonParser.parseString(submit.get("data").getAsString()).getAsJsonObject();
        assertEquals(id, answer.get("audioAnswerId").getAsString());
        assertEquals(1, answer.get("recordIndex").getAsInt());
        String url = answer.get("audioUrl").getAsString();
        // Strips the server's base URL so the stub can serve the path, and checks that the file
        // starts with a RIFF header. The record must also be listed among the student answers.
        assertTrue("the recording is in the file service", host.server.call("GET",
                url.substring(host.server.url().length()), null).startsWith("RIFF"));
        assertTrue(host.server.call("POST", "/api/v4/teachers/900/classrooms/c1/desktops/d1/voice_answers/" + id
                + "/student_answers", "{\"stuIds\":[11]}").contains(url));
        // After the hand-in, the status text gains a count of one.
        assertTrue(host.pumpUntil(() -> "老师邀请你回答，已上交1次".equals(status()), 3000));

        // Withdrawing the invite disables recording but keeps the count in the status.
        teacher.send(1001, invite(id, false), "simple_tea", 1, "11");
        assertTrue(host.pumpUntil(() -> !record.isEnabled(), 3000));
        assertEquals("等待老师邀请，已上交1次", status());

        teacher.send(1006, id, "simple_tea", 0, null);
        assertTrue("the teacher's close takes the panel away",
                host.pumpUntil(() -> host.top().findViewById(R.id.tv_stu_audio_answer_status) == null, 3000));

        // coming back into a running session, the teacher hands the student its own answer back (1004)
        teacher.send(1004, "{\"audioAnswerId\":\"" + id + "\",\"isStop\":false,\"stuId\":11,\"stuName\":\"学生11\","
                + "\"recordIndex\":1,\"isHand\":false,\"audioUrl\":\"" + url + "\",\"audioTime\":1,\"isInvite\":true}", "simple_tea", 1, "11");
        // The 1004 data matches the earlier hand-in, so the status shows the invited state and one
        // hand-in again.
        assertTrue("its answer is restored", host.pumpUntil(() -> "老师邀请你回答，已上交1次".equals(status()), 3000));
    }
}
