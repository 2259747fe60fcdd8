/*
 * Drives the private-clip screens of AsideSettingActivity from start to finish. Tests seed clips
 * on host.server with call and clipJson, then open the task through openClips or openEditPage.
 * They act through taps, held touches and text fields, then check both the views and the stored
 * clips read back through privateClips. Every wait goes through pumpUntil with a condition, so
 * loads and saves finish before an assertion runs. Offsets are in milliseconds, and the page
 * splits them into minute and second fields, so 60000 shows as 1 and 0. The last test reads the
 * task's stored narration status straight from the local database through status.
 */
package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.launch.AppHost;
import com.xh.makercenter.ui.AsideSettingActivity;
import com.xh.template.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs A3/A4: the private clips of a task: list, play, delete, record a new one, edit one, leave unsaved. */
public class AsideClipTest extends NarratorTestBase {

    /**
     * Opens the task, waits for its detail, then switches to the private tab; the private list
     * only exists after that tab is tapped.
     */
    private AsideSettingActivity openClips(String taskId) throws Exception {
        AsideSettingActivity a = open(taskId, -1);
        // The detail counts as loaded when either the bound-template list or the select-template
        // entry exists. Which of the two appears depends on whether the task has a template, so
        // the condition accepts both.
        pumpUntil("detail", () -> a.findViewById(R.id.rc_aside) != null || a.findViewById(R.id.rl_select_template) != null);
        // A short pump after the detail appears lets its remaining posted work run before the tab
        // is tapped.
        host.pump(200);
        tap(a.findViewById(R.id.ll_aside));
        pumpUntil("private tab", () -> a.findViewById(R.id.rc_aside_list) != null);
        return a;
    }

    /** Opens the clip list of the task and the edit page of its first clip, with the clip's audio loaded. */
    private AsideSettingActivity openEditPage(String taskId) throws Exception {
        AsideSettingActivity a = openClips(taskId);
        // Row 0 is the first clip. The page counts as ready only once its audio bar is shown, and
        // the bar is shown only after the clip's audio is set.
        tap(row(a.findViewById(R.id.rc_aside_list), 0).findViewById(R.id.tv_edit));
        pumpUntil("edit page with its audio", () -> a.findViewById(R.id.progress_bar_student_audio_answer) != null
                && shown(a.findViewById(R.id.progress_bar_student_audio_answer)));
        host.pump(300);
        return a;
    }

    /**
     * Presses the recorder for ms. The down and up events share the down time t, and pass(ms) runs
     * between them, so the up event is later by that span. A hold of 5000 yields a clip labelled
     * 5″; a hold of 300 is rejected as too short.
     */
    private void hold(View recorder, long ms) {
        long t = SystemClock.uptimeMillis();
        recorder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pass(ms);
        recorder.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Reads the task's private clips as the server stores them, independent of what the screen
     * shows.
     */
    private JsonArray privateClips(String taskId) throws Exception {
        return taskDetail(taskId).getAsJsonArray("asideList");
    }

    @Test
    public void listPlayAndDeleteWithConfirm() throws Exception {
        // Clip one has a one-minute offset and no hand-in rule (-1). Clip two has no time (-1) and
        // a hand-in threshold of 80, so its row sentence holds only the rate part.
        call("POST", "/api/v1/aside/classroom/c1/task/t10/aside/private", clipJson(upload("one.wav"), 4, 60000, -1));
        call("POST", "/api/v1/aside/classroom/c1/task/t10/aside/private", clipJson(upload("two.wav"), 6, -1, 80));
        AsideSettingActivity a = openClips("t10");
        RecyclerView list = a.findViewById(R.id.rc_aside_list);
        assertEquals(2, count(list));
        // Row 1 shows the clip posted second, so the list keeps posting order.
        assertEquals("签到率≥80%，播放旁白。",
                ((TextView) row(list, 1).findViewById(R.id.tv_content)).getText().toString());

        View bar = row(list, 0).findViewById(R.id.pg_voice);
        tap(bar);
        pumpUntil("playing", () -> played(bar) > 0);

        tap(row(list, 0).findViewById(R.id.tv_delete));
        // Delete asks for confirmation first, and until it is confirmed the server still holds
        // both clips.
        assertNotNull("confirm shown", AppHost.dialog());
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("确定删除该段旁白吗？"));
        assertEquals(2, privateClips("t10").size());
        host.click("删除");
        pumpUntil("deleted", () -> "删除旁白成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView count = a.findViewById(R.id.tv_aside_count);
        pumpUntil("count refreshed", () -> "1条".contentEquals(count.getText()));
        JsonArray left = privateClips("t10");
        assertEquals(1, left.size());
        // The clip left is the one posted second (hand-in 80), which shows that row 0 was the one
        // removed.
        assertEquals(80, left.get(0).getAsJsonObject().getAsJsonObject("asideRule").get("handIn").getAsInt());
        // bar still refers to the deleted row's view. An unchanged position across 500 ms shows
        // that the delete also stopped its playback.
        int at = played(bar);
        host.pump(500);
        assertEquals("playback stopped before the delete", at, played(bar));
    }

    @Test
    public void recordANewClipWithARuleAndSave() throws Exception {
        AsideSettingActivity a = openClips("t11");
        tap(a.findViewById(R.id.rl_aside_add));
        pumpUntil("add page", () -> a.findViewById(R.id.nrv_rule) != null && shown(a.findViewById(R.id.nrv_rule)));
        host.pump(300);
        View recorder = a.findViewById(R.id.audio_relative_audio_student_audio_answer);
        // Five seconds of holding gives a preview whose length label reads 5″.
        hold(recorder, 5000);
        View preview = a.findViewById(R.id.progress_bar_student_audio_answer);
        pumpUntil("preview", () -> shown(preview));
        assertEquals("5″", ((TextView) preview.findViewById(R.id.tv_time_audio_answer_progress_group)).getText().toString());

        ((EditText) a.findViewById(R.id.et_min)).setText("1");
        ((EditText) a.findViewById(R.id.et_seconds)).setText("75");
        // The seconds field clamps 75 to 59, so with 1 minute the rule offset becomes (60 + 59) ×
        // 1000 = 119000 ms.
        assertEquals("seconds are capped at 59", "59", ((EditText) a.findViewById(R.id.et_seconds)).getText().toString());
        tap(a.findViewById(R.id.tv_add));
        pumpUntil("saved", () -> "添加旁白成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray clips = privateClips("t11");
        assertEquals(1, clips.size());
        JsonObject clip = clips.get(0).getAsJsonObject();
        assertEquals(5, clip.get("asideTime").getAsInt());
        assertEquals(119000, clip.getAsJsonObject("asideRule").get("offset").getAsInt());
        // No hand-in condition was chosen, so handIn is stored as -1.
        assertEquals(-1, clip.getAsJsonObject("asideRule").get("handIn").getAsInt());
        // Saving uploads the recording first; the request log of host.server records that call.
        assertTrue("the recording was uploaded", host.server.requests.stream().anyMatch(r -> r.startsWith("POST /api/v1/file/upload")));
        TextView count = a.findViewById(R.id.tv_aside_count);
        pumpUntil("list refreshed", () -> "1条".contentEquals(count.getText()));
        assertTrue(shown(a.findViewById(R.id.rc_aside_list)));
    }

    @Test
    public void shortRecordingIsDiscardedAndUnfinishedClipIsNotSaved() throws Exception {
        AsideSettingActivity a = openClips("t12");
        tap(a.findViewById(R.id.rl_aside_add));
        pumpUntil("add page", () -> a.findViewById(R.id.nrv_rule) != null);
        host.pump(300);
        // A 300 ms hold is below the minimum length, so the recording is dropped with a toast and
        // no preview bar is shown.
        hold(a.findViewById(R.id.audio_relative_audio_student_audio_answer), 300);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a.findViewById(R.id.progress_bar_student_audio_answer)));
        // Without audio the clip is incomplete. Adding opens a dialog instead of saving, and
        // choosing to continue keeps the page, so the server still holds no clip.
        tap(a.findViewById(R.id.tv_add));
        assertNotNull(AppHost.dialog());
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("当前旁白未填写完毕"));
        host.click("继续填写");
        assertEquals(0, privateClips("t12").size());
    }

    @Test
    public void editAClipKeepsItsAudioAndPuts() throws Exception {
        String url = upload("keep.wav");
        call("POST", "/api/v1/aside/classroom/c1/task/t13/aside/private", clipJson(url, 4, 60000, -1));
        AsideSettingActivity a = openEditPage("t13");
        EditText sec = a.findViewById(R.id.et_seconds);
        // The stored 60000 ms offset is split into 1 minute and 0 seconds.
        assertEquals("1", ((EditText) a.findViewById(R.id.et_min)).getText().toString());
        assertEquals("0", sec.getText().toString());
        sec.setText("20");
        // Upload requests are counted before saving. The same count afterwards shows the unchanged
        // audio was kept by its URL rather than uploaded again.
        int uploads = (int) host.server.requests.stream().filter(r -> r.contains("/file/upload")).count();
        tap(a.findViewById(R.id.tv_add));
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("是否保存本次编辑结果"));
        host.click("保存");
        pumpUntil("edited", () -> "编辑旁白成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject clip = privateClips("t13").get(0).getAsJsonObject();
        // 1 minute plus 20 seconds gives 80000 ms.
        assertEquals(80000, clip.getAsJsonObject("asideRule").get("offset").getAsInt());
        assertEquals(url, clip.get("asideUrl").getAsString());
        assertEquals("unchanged audio is not uploaded again", uploads,
                host.server.requests.stream().filter(r -> r.contains("/file/upload")).count());
        // An edit is sent as a PUT to the private-clip path, whereas new clips are created with
        // POST.
        assertTrue(host.server.requests.stream().anyMatch(r -> r.startsWith("PUT /api/v1/aside/classroom/c1/task/t13/aside/private")));
    }

    @Test
    public void editPagePreviewPlaysAgainAfterStop() throws Exception {
        call("POST", "/api/v1/aside/classroom/c1/task/t16/aside/private", clipJson(upload("again.wav"), 4, 60000, -1));
        AsideSettingActivity a = openEditPage("t16");
        View bar = a.findViewById(R.id.progress_bar_student_audio_answer);
        // The bar toggles on each tap: the first tap plays, the second drops the position back to
        // 0, and the third must start playback again, so a stop does not leave the preview unable
        // to replay.
        tap(bar);
        pumpUntil("playing", () -> played(bar) > 0);
        tap(bar);
        pumpUntil("stopped", () -> played(bar) == 0);
        tap(bar);
        pumpUntil("plays again", () -> played(bar) > 0);
    }

    @Test
    public void leavingWithUnsavedEditsAsksFirst() throws Exception {
        call("POST", "/api/v1/aside/classroom/c1/task/t14/aside/private", clipJson(upload("x.wav"), 4, 60000, -1));
        AsideSettingActivity a = openEditPage("t14");
        ((EditText) a.findViewById(R.id.et_seconds)).setText("30");
        // Cancelling with a changed field asks before leaving, so the activity is not finishing
        // while the dialog is up.
        tap(a.findViewById(R.id.iv_cancel));
        assertFalse(a.isFinishing());
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("是否保存本次编辑结果"));
        host.click("不保存");
        pumpUntil("left", a::isFinishing);
        // Declining to save leaves the offset at 60000, not the 90000 that 1 minute 30 seconds
        // would have given.
        assertEquals(60000, privateClips("t14").get(0).getAsJsonObject().getAsJsonObject("asideRule").get("offset").getAsInt());
    }

    @Test
    public void pauseStoresTheNarrationStatusOfTheTask() throws Exception {
        call("POST", "/api/v1/aside/classroom/c1/task/t15/aside/private", clipJson(upload("s.wav"), 4, 60000, -1));
        AsideSettingActivity a = open("t15", -1);
        pumpUntil("detail", () -> "1条".contentEquals(((TextView) a.findViewById(R.id.tv_aside_count)).getText()));
        // the teacher leaves the screen: the system pauses it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        // Pausing through instrumentation runs onPause; the test then polls the local table until
        // the task's stored status reads 1.
        pumpUntil("status stored", () -> status("t15") == 1);
    }

    /**
     * Reads aside_status for the task from the local database. It returns -1 when there is no row
     * or the query throws, so a pumpUntil condition keeps polling instead of failing. The cursor
     * is closed by try-with-resources.
     */
    private static int status(String taskId) {
        try (Cursor c = DaoManager.getInstance().getDatabase()
                .rawQuery("SELECT aside_status FROM task_detail WHERE task_id = ?", new String[]{taskId})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
