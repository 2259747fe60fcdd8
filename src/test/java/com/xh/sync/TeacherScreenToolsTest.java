/*
 * Drives the teacher classroom screen through its tool buttons and checks two things: what a
 * student client receives over the relay, and which screens the taps start. openClassroom builds
 * the screen with the shared classroom, desktop and teacher ids and records its controller so the
 * base class destroys it after the test. nextStarted pops the next activity intent that
 * Robolectric recorded. The reading test waits for a student frame of type 615 whose readingStatus
 * becomes 3 and then 0. The sync test seeds one task, picks it from three dialogs in turn and
 * checks the extras of each screen started.
 */
package com.xh.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.teaclassroom.TeaClassRoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The reading check and the sync screen started from the teacher classroom screen's buttons. */
public class TeacherScreenToolsTest extends TeacherToolTestBase {

    private TeaClassRoomActivity openClassroom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class)
                .putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, CLASSROOM)
                .putExtra(TeaClassRoomActivity.EXTRA_DESKTOP_IDS, DESKTOP)
                .putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, TEACHER);
        // setup() takes the activity through to resumed and visible, so its content view exists
        // before findText searches it.
        ActivityController<TeaClassRoomActivity> c = Robolectric.buildActivity(TeaClassRoomActivity.class, intent).setup();
        activities.add(c);
        return c.get();
    }

    private Button button(TeaClassRoomActivity a, String text) {
        // findText matches the whole visible text exactly; the cast fails if the label belongs to
        // a TextView that is not a Button.
        Button b = (Button) findText(a.getContentView(), text);
        assertNotNull("no button " + text, b);
        return b;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theReadingButtonStartsAndClosesTheReadingCheck() throws Exception {
        StudentPeer s11 = student(11);
        AgoraTeaVoiceChatManager.getInstance().setStatus(1);
        TeaClassRoomActivity a = openClassroom();
        tap(button(a, "研读"));
        // After the tap the student must receive a 615 frame with readingStatus 3 within 5 s; only
        // then is the screen expected to show 结束研读.
        await(() -> s11.last(615, d -> d.get("readingStatus").getAsInt() == 3) != null, 5000);
        assertNotNull(findText(a.getContentView(), "结束研读"));
        tap(button(a, "结束研读"));
        await(() -> s11.last(615, d -> d.get("readingStatus").getAsInt() == 0) != null, 5000);
        assertNotNull(findText(a.getContentView(), "研读"));
    }

    @Test
    public void theSyncButtonOpensTheChosenTaskInASync() throws Exception {
        StudentPeer s11 = student(11);
        seed("POST", "/stub/sync/tasks/t-class", "{\"name\":\"第3题 作图\",\"synchronousType\":8,\"rawType\":2,"
                + "\"questionId\":\"q3\",\"answers\":[{\"stuId\":11,\"userName\":\"张三\",\"className\":\"一班\","
                + "\"submit\":true,\"score\":0,\"answers\":[{\"pageNo\":1,\"url\":\"" + image("tc1", 30, 30) + "\"}]}]}");
        TeaClassRoomActivity a = openClassroom();
        // Each call takes one recorded intent off the queue, so the loop empties it and the
        // nextStarted call after the dialog click can only return the intent that click caused.
        while (nextStarted() != null) {
            // activities the screen asked for before (none of the tools')
        }
        tap(button(a, "同屏"));
        // The 同屏 tap opens a task picker, so the test waits until the newest dialog is showing
        // before clicking the seeded task's name in it.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        clickDialog("第3题 作图");
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(SynTeaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("synchronousType", -1));
        // The recorded intent is launched by hand because Robolectric only records startActivity;
        // student 11 must then receive a 102 frame for t-class that carries its own stuId 11.
        ActivityController<SynTeaActivity> sync = Robolectric.buildActivity(SynTeaActivity.class, started).setup();
        activities.add(sync);
        await(() -> s11.last(102, d -> d.get("taskId").getAsString().equals("t-class")) != null, 8000);
        assertEquals(11, s11.last(102).get("stuId").getAsInt());

        tap(button(a, "参考答案"));
        // Matching the picker's title makes sure the newest showing dialog is the answer-editing
        // picker and not the one opened earlier.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "选择要编辑答案的任务") != null, 5000);
        clickDialog("第3题 作图");
        Intent edit = nextStarted();
        // The answer editor must get the seeded questionId q3 and task id t-class through
        // SimpleTeaAnswerPresenter's extra keys.
        assertEquals(TeacherImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("q3", edit.getStringExtra(SimpleTeaAnswerPresenter.EXTRA_QUESTION_ID));
        assertTrue(edit.getStringExtra(SimpleTeaAnswerPresenter.EXTRA_TASK_ID).equals("t-class"));

        tap(button(a, "旁白设置"));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "选择设置旁白的任务") != null, 5000);
        clickDialog("第3题 作图");
        Intent aside = nextStarted();
        assertEquals(com.xh.makercenter.ui.AsideSettingActivity.class.getName(), aside.getComponent().getClassName());
        assertEquals("t-class", aside.getStringExtra("taskId"));
    }
}
