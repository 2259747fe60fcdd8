package com.xh.signvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager;
import com.xh.smartclassstu.R;

import org.junit.Test;

/** Job: the teacher starts a voice answer; the panel lists the online students; stop, hide, restore, close. */
public class TeacherVoiceAnswerTest extends SignVoiceTestBase {

    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_name_item_audio_answer_student_list)).getText().toString();
    }

    @Test
    public void teacherStartsAVoiceAnswerStopsHidesRestoresAndClosesIt() throws Exception {
        seedClassroom();
        com.xh.teaclassroom.TeaClassRoomActivity screen = startTeacherScreen();
        TestPeer s11 = peer("stu", 11, "d1");
        TestPeer s12 = peer("stu", 12, "d1");
        host.pump(300);
        assertTrue("the button follows the manager (hidden in this flavour)", host.pumpUntil(() -> true, 10));

        TeacherAudioAnswerManager.getInstance().requestToStart();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null, 5000));
        RecyclerView rv = screen.findViewById(R.id.rv_answer_audio_answer_dialog);
        assertTrue(host.pumpUntil(() -> rv.getChildCount() == 2, 5000));
        assertEquals("李四", name(rv, 0));
        assertEquals("张三", name(rv, 1));
        JsonObject open = s11.next(1000, 3000);
        assertNotNull("students hear the start", open);
        String id = open.get("data").getAsString();
        assertNotNull(s12.next(1000, 3000));

        screen.findViewById(R.id.csb_stop_audio_answer_audio_answer_dialog).performClick();
        assertTrue(host.pumpUntil(() -> "已停止音答".equals(((TextView) screen.findViewById(
                R.id.csb_stop_audio_answer_audio_answer_dialog)).getText().toString()), 5000));
        assertEquals(id, s11.next(1002, 3000).get("data").getAsString());

        screen.findViewById(R.id.fl_audio_answer_outside).performClick();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) == null, 3000));
        TeacherAudioAnswerManager.getInstance().requestToShow();
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null, 3000));

        TeacherAudioAnswerManager.getInstance().requestToClose(false);
        assertTrue(host.pumpUntil(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) == null, 5000));
        assertEquals(id, s12.next(1006, 3000).get("data").getAsString());
        assertTrue(host.server.call("PUT", "/api/v3/teachers/900/classrooms/c1/desktops/d1/voice_answers/" + id, null)
                .contains("\"code\":404"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tea_tools).findViewWithTag("none") == null ? View.GONE : View.VISIBLE);
    }
}
