/*
 * Exercises the teacher's sync screen with simulated students on the relay and tasks seeded on the
 * stub server. Each test seeds a task and opens SynTeaActivity, either through open, which waits
 * for the screen's first sync state, or directly through openSync. It then drives buttons, pages
 * and drawings. The checks cover frames received by StudentPeer clients, the task's stored state
 * read back through task(), and shared managers such as KeepSyncManager and OnHandsUpStatusHelper.
 * Frames are told apart by numeric type and data fields, and the tests wait on them with timeouts
 * because they arrive on another thread.
 */
package com.xh.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.sync_module.R;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.base.SynImageFragment;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;

import org.junit.Test;

/** The teacher's sync screen (同屏) with students on the relay and tasks on the stub server. */
public class SyncScreenTest extends TeacherToolTestBase {

    /** A task with two students' photographed answers (two pages for 张三), optionally a material. */
    private void seedTask(String taskId, boolean withMaterial) throws Exception {
        // Student 11 gets two answer pages and score 60, and student 12 gets one page and score
        // 90. Each image key is prefixed by the task id. With the material, a type-1 material with
        // one 60 x 30 page is added.
        String a1 = image(taskId + "a1", 40, 60);
        String a2 = image(taskId + "a2", 40, 60);
        String b1 = image(taskId + "b1", 40, 60);
        String material = withMaterial ? ",\"material\":{\"type\":1,\"images\":[{\"url\":\"" + image(taskId + "m1", 60, 30)
                + "\",\"pageNo\":1}]}" : "";
        seed("POST", "/stub/sync/tasks/" + taskId, "{\"answers\":["
                + "{\"stuId\":11,\"userName\":\"张三\",\"className\":\"一班\",\"submit\":true,\"score\":60,\"answers\":["
                + "{\"pageNo\":1,\"url\":\"" + a1 + "\"},{\"pageNo\":2,\"url\":\"" + a2 + "\"}]},"
                + "{\"stuId\":12,\"userName\":\"李四\",\"className\":\"二班\",\"submit\":true,\"score\":90,\"answers\":["
                + "{\"pageNo\":1,\"url\":\"" + b1 + "\"}]}]" + material + "}");
    }

    /**
     * Waits up to 8 s until the task's syncStates list has exactly one entry. Any exception from
     * task() counts as not yet.
     */
    private SynTeaActivity open(int type, String taskId, Intent extras) throws Exception {
        SynTeaActivity a = openSync(type, taskId, extras);
        await(() -> {
            try {
                return task(taskId).getAsJsonArray("syncStates").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 8000);
        return a;
    }

    @Test
    public void everyTypeStartsOnTheServerAndReachesStudents_closingEndsIt() throws Exception {
        StudentPeer s11 = student(11);
        // Each sync type gets its own task id, for example t7 for type 7, and the frame searches
        // filter on it, so frames and states from earlier rounds cannot satisfy later checks.
        int[] types = {2, 4, 5, 6, 7, 8, 9, 10};
        for (int type : types) {
            String taskId = "t" + type;
            seedTask(taskId, false);
            Intent extras = new Intent().putExtra("student_id", 11).putExtra("student_name", "张三");
            SynTeaActivity a = open(type, taskId, extras);
            await(() -> s11.last(102, d -> d.get("taskId").getAsString().equals(taskId)) != null, 15000);
            JsonObject start = s11.last(102, d -> d.get("taskId").getAsString().equals(taskId));
            assertEquals(type, start.get("synchronousType").getAsInt());
            assertTrue(start.get("teaAreaWidth").getAsInt() > 0);
            assertEquals(7, KeepSyncManager.getFeatureType());

            tap(a.findViewById(R.id.btn_close_synchronous_handwriting));
            clickDialog("确定");
            await(() -> a.isFinishing(), 15000);
            // After closing, the stored states read [0,1]: the opening state 0 followed by the
            // closing state 1.
            assertEquals("[0,1]", task(taskId).getAsJsonArray("syncStates").toString());
            // The controller just opened is the last one in activities, and it is torn down before
            // the next round.
            activities.get(activities.size() - 1).pause().stop().destroy();
            // Here data is the bare task id rather than a JSON object, so the frames are scanned
            // directly instead of through last().
            await(() -> s11.frames.stream().anyMatch(f -> f.get("type").getAsInt() == 106
                    && taskId.equals(f.get("data").getAsString())), 5000);
        }
        assertFalse(KeepSyncManager.getInstance().isKeepSyncStatus());
    }

    @Test
    public void aFailedStartOffersRetry_andRetryStartsIt() throws Exception {
        seedTask("busy", true);
        // another desktop has the task in a sync
        seed("PUT", "/api/v3/sync/teachers/901/classrooms/c1/tasks/busy/sync-state", "{\"state\":0}");
        // Opened without open's wait, because the seeded entry already makes syncStates one long
        // and that wait would prove nothing.
        SynTeaActivity a = openSync(8, "busy", new Intent().putExtra("student_id", 11));
        await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.contains("设置状态失败") && t.contains("该任务正在同屏中"));
        }, 5000);
        // The list still holds only the other desktop's state 0, so the refused start stored
        // nothing.
        assertEquals("[0]", task("busy").getAsJsonArray("syncStates").toString());
        // The other desktop's state 1 releases the task, and a successful retry then adds a third
        // entry.
        seed("PUT", "/api/v3/sync/teachers/901/classrooms/c1/tasks/busy/sync-state", "{\"state\":1}");
        clickDialog("重试");
        await(() -> {
            try {
                return task("busy").getAsJsonArray("syncStates").size() == 3;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        assertFalse(a.isFinishing());
        assertEquals(7, KeepSyncManager.getFeatureType());
    }

    @Test
    public void strokesAreMirrored_clearAllAndTheLockSwitch() throws Exception {
        StudentPeer s11 = student(11);
        seedTask("t10", false);
        SynTeaActivity a = open(10, "t10", new Intent().putExtra("student_id", 11));
        SynSimpleTopicFragment f = (SynSimpleTopicFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.fl_synchronous_activity);
        await(() -> f.getTitleText() != null && f.getTitleText().contains("张三"), 15000);
        SyncHandWritingView board = f.getHandWritingViewList().get(0);
        // One drawn line must reach student 11 as a type-113 frame for t10 whose data array has
        // three entries.
        draw(board, 10, 10, 50, 50);
        await(() -> s11.last(113) != null, 15000);
        JsonObject strokes = s11.last(113);
        assertEquals("t10", strokes.get("taskId").getAsString());
        assertEquals(3, strokes.getAsJsonArray("data").size());

        HandWritingToolView tools = (HandWritingToolView) a.getHandWritingToolContainer().getChildAt(0);
        tap(withTag(tools, "tool_clear"));
        // Clearing sends a type-2253 frame and empties the board's strokes. The newest 113 frame
        // then starts with an entry whose a is -100.
        await(() -> s11.frames.stream().anyMatch(fr -> fr.get("type").getAsInt() == 2253), 15000);
        assertEquals("", board.getStrokes());
        assertEquals(-100, s11.last(113).getAsJsonArray("data").get(0).getAsJsonObject().get("a").getAsInt());

        // image sync: strokes go out only while locked
        activities.get(0).pause().stop().destroy();
        seedTask("t7", true);
        SynTeaActivity img = open(7, "t7", null);
        SynImageFragment imageFragment = (SynImageFragment) img.getSupportFragmentManager()
                .findFragmentById(R.id.fl_synchronous_activity);
        await(() -> imageFragment.getHandWritingViewList().size() == 1, 15000);
        // Taking the count before toggling keeps frames sent while the screen loaded out of the
        // check.
        int before = s11.count(113);
        // After the first tap, a drawing sends no 113 frame within 300 ms. The second tap is
        // followed by a type-289 frame, and only then does one drawing add exactly one 113 frame.
        tap(withTag(img.findViewById(R.id.synHeadBar), "syn_head_lock"));
        draw(imageFragment.getHandWritingViewList().get(0), 5, 5, 20, 20);
        idleFor(300);
        assertEquals(before, s11.count(113));
        tap(withTag(img.findViewById(R.id.synHeadBar), "syn_head_lock"));
        await(() -> s11.last(289) != null, 15000);
        draw(imageFragment.getHandWritingViewList().get(0), 5, 5, 20, 20);
        await(() -> s11.count(113) == before + 1, 15000);
    }

    @Test
    public void rejoiningStudentsAreSentTheCurrentState() throws Exception {
        StudentPeer s11 = student(11);
        StudentPeer s12 = student(12);
        seedTask("t8m", true);
        SynTeaActivity a = open(8, "t8m", new Intent().putExtra("student_id", 11));
        // With student 11 chosen, the material opens on start: the type-117 frame with action 1
        // carries isOpen true.
        await(() -> s11.last(117, d -> d.get("action").getAsInt() == 1) != null, 15000);
        assertTrue(s11.last(117, d -> d.get("action").getAsInt() == 1).get("isOpen").getAsBoolean());

        int pages = s12.count(289);
        // Student 12 sends type 104 to the teacher. The reply is a type-117 frame with action 3
        // naming material type 1, as seeded, plus at least two more 289 frames, counted from the
        // number held before asking.
        s12.sendToTeacher(104, "{\"stuId\":12,\"stuIds\":\"12\"}", "wangwz_tag", TEACHER);
        await(() -> s12.last(117, d -> d.get("action").getAsInt() == 3) != null && s12.count(289) >= pages + 2, 15000);
        assertEquals(1, s12.last(117, d -> d.get("action").getAsInt() == 3).get("materialType").getAsInt());

        // Type 105 from student 12 brings a 102 frame with recoveryMode true to that student only;
        // student 11 gets none.
        s12.sendToTeacher(105, "{\"classRoomId\":\"c1\",\"userIds\":\"12\"}", "wangwz_tag", TEACHER);
        await(() -> s12.last(102, d -> d.get("recoveryMode").getAsBoolean()) != null, 15000);
        assertNull(s11.last(102, d -> d.get("recoveryMode").getAsBoolean()));
        assertNotNull(a);
    }

    @Test
    public void singleStudentImageCorrection_scoreNextAndPreviousStudent() throws Exception {
        StudentPeer s11 = student(11);
        seedTask("t8", false);
        SynTeaActivity a = open(8, "t8", new Intent().putExtra("student_id", 11).putExtra("is_comment", true)
                .putExtra("student_name", "张三"));
        SynImageFragment f = (SynImageFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_synchronous_activity);
        // Student 11 has two seeded pages, so a page size of 2 shows the pager has loaded that
        // student's answer.
        await(() -> f.getPageSize() == 2, 15000);
        TextView cls = a.findViewById(R.id.tv_syn_single_student_class);
        assertEquals("一班", cls.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_syn_next_page).getVisibility());

        // The score_80 tag sends a type-291 frame with score 80 to the student and sets the final
        // score to 80.
        tap(withTag(a.findViewById(R.id.csvg_syn_correct_final_comment), "score_80"));
        await(() -> s11.last(291, d -> d.get("score").getAsInt() == 80) != null, 15000);
        assertEquals(80, a.getFinalScore());

        // correcting: the strokes and the score go to the server when the teacher moves on
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) ((androidx.viewpager.widget.ViewPager)
                a.findViewById(R.id.vp_syn_image)).getChildAt(0);
        idleFor(1200);
        draw(page.getHandWritingView(), 3, 3, 30, 30);
        // Moving to the next student switches to student 12 (class 二班) and stores student 11's
        // correction on the server: answers[0] holds score 80 and replyStrokes containing a colon.
        tap(a.findViewById(R.id.btn_syn_next_page));
        await(() -> "李四".equals(((TextView) a.findViewById(R.id.tv_syn_single_student_name)).getText().toString()), 8000);
        assertEquals("二班", cls.getText().toString());
        // Student 11's peer also receives a type-112 frame naming stuId 12. The stored task is
        // read only after that frame arrives.
        await(() -> s11.last(112, d -> d.get("stuId").getAsInt() == 12) != null, 15000);
        JsonArray answers = task("t8").getAsJsonArray("answers");
        JsonObject zhang = answers.get(0).getAsJsonObject();
        assertEquals(80, zhang.get("score").getAsInt());
        assertTrue(zhang.getAsJsonArray("answers").get(0).getAsJsonObject().get("replyStrokes").getAsString().contains(":"));

        // 李四 is the last one; previous goes back to 张三 with the stored correction
        tap(a.findViewById(R.id.btn_syn_last_page));
        await(() -> "张三".equals(((TextView) a.findViewById(R.id.tv_syn_single_student_name)).getText().toString()), 8000);
        await(() -> f.getPageSize() == 2, 15000);
        SynImagePagerViewGroup again = (SynImagePagerViewGroup) ((androidx.viewpager.widget.ViewPager)
                a.findViewById(R.id.vp_syn_image)).getChildAt(0);
        // The reloaded first page takes its strokes from the stored correction, so its stroke list
        // must not be empty.
        assertFalse(again.getHandWritingStokes().isEmpty());
    }

    @Test
    public void nextOnTheLastStudentLeavesTheScreenUsable() throws Exception {
        student(11);
        seedTask("t8e", false);
        SynTeaActivity a = open(8, "t8e", new Intent().putExtra("student_id", 12).putExtra("student_name", "李四"));
        SynImageFragment f = (SynImageFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_synchronous_activity);
        await(() -> f.getPageSize() == 1, 15000);
        idleFor(1200);
        // 李四 is the last student: the server answers that there is no next one
        tap(a.findViewById(R.id.btn_syn_next_page));
        // After 1.5 s no dialog may be showing and the name must still be student 12's, so the
        // screen keeps its current student.
        idleFor(1500);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertFalse(d != null && d.isShowing());
        assertEquals("李四", ((TextView) a.findViewById(R.id.tv_syn_single_student_name)).getText().toString());
    }

    @Test
    public void rankedStudentsPageInTheChoiceSync() throws Exception {
        StudentPeer s11 = student(11);
        seedTask("t4", false);
        SynTeaActivity a = open(4, "t4", new Intent().putExtra("student_id", 12).putExtra("student_name", "李四"));
        // rank by score: 李四 (90) then 张三 (60); 李四 is first, so only "next" shows
        await(() -> a.findViewById(R.id.btn_syn_next_page).getVisibility() == View.VISIBLE, 8000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_syn_last_page).getVisibility());
        // Student 11 is inserted into the local student table before paging to that student. The
        // fragment then shows student 11 with next hidden, as the last of the two.
        com.xh.business_module.db.Student zhang = new com.xh.business_module.db.Student(11, "张三", "", "", 0, 0, "一班", "zs", "");
        com.xh.business_module.dbhelper.StudentDaoHelper.getInstance().insert(zhang);
        tap(a.findViewById(R.id.btn_syn_next_page));
        await(() -> "张三".equals(((TextView) a.findViewById(R.id.tv_syn_single_student_name)).getText().toString()), 15000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_syn_next_page).getVisibility());
        com.xh.synchronous.ui.impl.SynChoiceAnswerFragment f = (com.xh.synchronous.ui.impl.SynChoiceAnswerFragment)
                a.getSupportFragmentManager().findFragmentById(R.id.fl_synchronous_activity);
        assertEquals(11, f.getStuId());
    }

    @Test
    public void imageCorrectionPagesScratchPaperAndMaterial() throws Exception {
        StudentPeer s11 = student(11);
        seedTask("t8s", true);
        SynTeaActivity a = open(8, "t8s", new Intent().putExtra("student_id", 11).putExtra("RAW_TYPE", 2));
        SynImageFragment f = (SynImageFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_synchronous_activity);
        await(() -> f.getPageSize() == 2, 15000);
        // the material opens by itself; its button in the head bar closes it again
        await(() -> a.findViewById(R.id.btn_syn_head_relevance) != null
                && s11.last(117, d -> d.get("action").getAsInt() == 1 && d.get("isOpen").getAsBoolean()) != null, 15000);
        // Tapping the head-bar button sends a 117 frame with action 1 and isOpen false.
        tap(a.findViewById(R.id.btn_syn_head_relevance));
        await(() -> s11.last(117, d -> d.get("action").getAsInt() == 1 && !d.get("isOpen").getAsBoolean()) != null, 15000);

        // page 2 of the answer
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.vp_syn_image);
        // Moving the pager to item 1 sends a type-289 frame with pageIndex 1, and
        // OnHandsUpStatusHelper holds the same zero-based index.
        pager.setCurrentItem(1);
        await(() -> s11.last(289, d -> d.get("pageIndex").getAsInt() == 1) != null, 15000);
        assertEquals(1, OnHandsUpStatusHelper.getInstance().getPage());

        // the material type 1 has no scratch paper; without material (type 8, raw type 2) it has
        HandWritingToolView tools = (HandWritingToolView) a.getHandWritingToolContainer().getChildAt(0);
        assertFalse(tools.isScratchPaperBtnVisible());
    }

    @Test
    public void scratchPaperOfAnImageAnswerWithoutMaterialIsShownToStudents() throws Exception {
        StudentPeer s11 = student(11);
        seedTask("t8n", false);
        SynTeaActivity a = open(8, "t8n", new Intent().putExtra("student_id", 11).putExtra("RAW_TYPE", 2));
        SynImageFragment f = (SynImageFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_synchronous_activity);
        await(() -> f.getPageSize() == 2, 15000);
        HandWritingToolView tools = (HandWritingToolView) a.getHandWritingToolContainer().getChildAt(0);
        // Without material, type 8 with raw type 2 shows the scratch-paper button. Tapping it
        // sends a type-285 frame with visible true and shows the scratch layer on the first page.
        assertTrue(tools.isScratchPaperBtnVisible());
        tap(withTag(tools, "tool_scratch"));
        await(() -> s11.last(285, d -> d.get("visible").getAsBoolean()) != null, 15000);
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) ((androidx.viewpager.widget.ViewPager)
                a.findViewById(R.id.vp_syn_image)).getChildAt(0);
        assertTrue(page.isScratchPaperVisible());
        // the pen now writes on the scratch layer
        assertTrue(tools.getHandWritingViewList().contains(page.getTeaHandWritingScratch()));
    }

    @Test
    public void aStudentAskingForMaterialOnlyGetsNoAnswerPage() throws Exception {
        StudentPeer s12 = student(12);
        seedTask("t8q", true);
        open(8, "t8q", new Intent().putExtra("student_id", 11));
        await(() -> s12.last(117, d -> d.get("action").getAsInt() == 1) != null, 15000);
        // 600 ms lets the opening's page frames settle, so the count taken next is a stable base.
        idleFor(600);
        int pages = s12.count(289);
        // Ask type 1 for this task must bring a 117 frame with action 3 and exactly one more 289
        // frame, marked isMaterial. The extra 700 ms wait makes sure no answer page follows.
        s12.sendToTeacher(280, "{\"taskId\":\"t8q\",\"askType\":1,\"stuId\":12}", "wangwz_tag", TEACHER);
        await(() -> s12.last(117, d -> d.get("action").getAsInt() == 3) != null, 15000);
        // material (type 1) pages only: one page info of the material, none of the answer
        await(() -> s12.count(289) == pages + 1, 15000);
        idleFor(700);
        assertEquals(pages + 1, s12.count(289));
        assertTrue(s12.last(289).get("isMaterial").getAsBoolean());
        // another task's ask is not answered
        s12.sendToTeacher(280, "{\"taskId\":\"other\",\"askType\":0,\"stuId\":12}", "wangwz_tag", TEACHER);
        // An ask for another task id gets no page frame within 700 ms.
        idleFor(700);
        assertEquals(pages + 1, s12.count(289));
    }
}
