/*
 * Runs quick choice on the teacher classroom screen in a landscape 1280×800 configuration.
 * Students answer through the stub server's HTTP endpoints, and one student peer receives the
 * teacher's broadcasts. startTwoQuestions takes the tool from edit to running with two questions.
 * The tests then check counts and progress on the sheet and the floating panel, marking and
 * scoring after stop, dragging and closing the panel, answers read back after the teacher's socket
 * drops, and the server's rules for starting, answering and closing. bits turns letters per
 * question into the long bitContent that the answer endpoint takes.
 */
package com.xh.teaclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.bean.ScoreItem;
import com.xh.quickchoice.common.bean.SubjectItem;
import com.xh.quickchoice.tea.manager.TeaQuickChoiceManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.Test;

import java.util.List;

/** Quick choice on the teacher screen; students answer through the server, which pushes 140001 to the teacher. */
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QuickChoiceTeaTest extends TeaClassRoomTestBase {

    private static long bits(String... perQuestion) {
        SelectorAnswerBitContent c = new SelectorAnswerBitContent(perQuestion.length);
        for (int i = 0; i < perQuestion.length; i++) {
            // An empty string is mapped to no choices explicitly because "".split("") yields one
            // empty string; "AC" splits into A and C.
            c.put(i, perQuestion[i].isEmpty() ? new String[0] : perQuestion[i].split(""));
        }
        return c.getContent();
    }

    /**
     * The raw response body is returned so callers can check its code field.
     */
    private String answer(int stuId, String id, long bits) throws Exception {
        return host.server.call("POST", "/api/v1/stu/" + stuId + "/classrooms/c1/quick_choice/" + id + "/answer",
                "{\"bitContent\":" + bits + "}");
    }

    private TeaQuickChoiceManager startTwoQuestions(Peer student) throws Exception {
        startTeacherScreen("d1,d2");
        // Waits until three students count toward the total before the tool opens.
        pump(() -> PersonStatisticsHelper.getInstance().getTotalNum() == 3);
        host.click("快速选择");
        TeaQuickChoiceManager m = TeaQuickChoiceManager.getInstance();
        // The tool opens in edit status; after +题 the student must receive a 90005 frame whose
        // data is "2".
        assertEquals(TeaQuickChoiceManager.STATUS_EDIT, m.getStatus());
        host.click("+题");
        JsonObject added = frame(student, 90005, -1);
        assertNotNull("students hear of the added question", added);
        assertEquals("2", added.get("data").getAsString());
        host.click("开始");
        // After 开始 the status is polled until it is running, and then the student must receive the
        // TYPE_START frame.
        pump(() -> m.getStatus() == TeaQuickChoiceManager.STATUS_RUNNING);
        assertNotNull("students get the start", frame(student, TeaQuickChoiceManager.TYPE_START, -1));
        return m;
    }

    @Test
    public void answersFillTheSheetAndThePanelThenTheMarkedAnswerScores() throws Exception {
        Peer xiaoMing = student(11, "d1");
        TeaQuickChoiceManager m = startTwoQuestions(xiaoMing);
        assertTrue(m.getResultLayout().isShow());
        String id = m.getQuickChoiceId();

        // Student 11 answers A and C, student 12 answers A and B.
        assertTrue(answer(11, id, bits("A", "C")).contains("\"code\":200"));
        assertTrue(answer(12, id, bits("A", "B")).contains("\"code\":200"));
        // Option index 0 is A, so question 1's A count reaches 2 and question 2 has one B and one
        // C. The progress of 2/3 is two answering students out of three.
        pump(() -> m.getAdapter().getSubjectItems().get(0).getChoiceItems().get(0).getCount() == 2);
        SubjectItem second = m.getAdapter().getSubjectItems().get(1);
        assertEquals(1, second.getChoiceItems().get(1).getCount());
        assertEquals(1, second.getChoiceItems().get(2).getCount());
        assertEquals(2f / 3f, m.getAdapter().getSubjectItems().get(0).getProgress(), 0.001f);
        // the floating panel shows the same numbers
        RecyclerView panel = host.top().findViewById(R.id.result_recycler);
        // Both answers chose A for question 1, so the panel shows A 100%.
        pump(() -> AppHostTexts.of(panel).contains("A 100%"));

        // stop: the most chosen options are marked; the teacher moves question 2's mark from B to C
        host.click("停止");
        assertEquals(TeaQuickChoiceManager.STATUS_STOPPED, m.getStatus());
        // The same SubjectItem object is still in the adapter after stop, and question 2's B at
        // index 1 is the marked option.
        assertTrue(second == m.getAdapter().getSubjectItems().get(1));
        assertTrue(m.getAdapter().getSubjectItems().get(1).getChoiceItems().get(1).isSelected());
        RecyclerView sheet = m.getSheetView().findViewById(R.id.rv_quick_choice);
        pump(() -> sheet.findViewHolderForAdapterPosition(1) != null);
        View row2 = sheet.findViewHolderForAdapterPosition(1).itemView;
        row2.findViewById(R.id.tvB).performClick();
        // The row is looked up again after the first click because the holder at position 1 may
        // have been rebound; the second click marks C.
        pump(() -> sheet.findViewHolderForAdapterPosition(1) != null);
        row2 = sheet.findViewHolderForAdapterPosition(1).itemView;
        row2.findViewById(R.id.tvC).performClick();
        host.click("确认答案");
        JsonObject right = frame(xiaoMing, 90007, -1);
        assertNotNull("students get the right answer", right);
        // The right-answer frame must carry the same long that bits("A", "C") gives.
        assertEquals(bits("A", "C"), Long.parseLong(right.get("data").getAsString()));
        // 小明 2 points, 小红 1 point: one score row with the two buckets
        List<?> rows = m.getRows();
        ScoreItem first = null;
        for (Object row : rows) {
            if (row instanceof ScoreItem) {
                first = (ScoreItem) row;
                break;
            }
        }
        assertNotNull(first);
        assertEquals(2, first.getScore());
        assertEquals(1, first.getScore2());
        RecyclerView result = host.top().findViewById(R.id.result_recycler);
        pump(() -> AppHostTexts.of(result).contains("2分"));
        // The result list must show both score buckets, 2分 and 1分.
        assertTrue(AppHostTexts.of(result), AppHostTexts.of(result).contains("1分"));
        // a late answer is refused by the server
        assertTrue(answer(13, id, bits("B", "B")).contains("\"code\":400"));
    }

    @Test
    public void thePanelDragsSidewaysAloneAndCloses() throws Exception {
        Peer xiaoMing = student(11, "d1");
        TeaQuickChoiceManager m = startTwoQuestions(xiaoMing);
        View drag = host.top().findViewById(R.id.drag_view);
        // The moving panel is the drag handle's grandparent.
        View panel = (View) drag.getParent().getParent();
        float x0 = panel.getTranslationX();
        float y0 = panel.getTranslationY();
        long t = SystemClock.uptimeMillis();
        // Moving from x 300 to 200 must shift the panel by -100 within 1 px; the 2 px vertical
        // move must stay within the 3 px tolerance on Y.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 302, 0));
        assertEquals(x0 - 100, panel.getTranslationX(), 1f);
        assertEquals(y0, panel.getTranslationY(), 3f);
        host.top().findViewById(R.id.close_view).performClick();
        assertFalse(m.getResultLayout().isShow());
        // the running choice's panel comes back from the tool button
        host.touch("快速选择");
        assertTrue(m.getResultLayout().isShow());
        assertEquals(TeaQuickChoiceManager.STATUS_RUNNING, m.getStatus());
    }

    @Test
    public void afterAReconnectTheRunningChoiceIsReadBack() throws Exception {
        Peer xiaoMing = student(11, "d1");
        TeaQuickChoiceManager m = startTwoQuestions(xiaoMing);
        String id = m.getQuickChoiceId();
        // Dropping the relay connection of teacher 900 takes the socket offline; the test then
        // waits for it to come back online without calling anything.
        relay.drop(String.valueOf(TEACHER));
        pump(() -> !TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        // answered while the teacher was away: the push is lost
        assertTrue(answer(12, id, bits("D", "A")).contains("\"code\":200"));
        pump(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        // D is option index 3; its count reaching 1 shows the missed answer was read back after
        // the reconnect, with the id and running status unchanged.
        pump(() -> m.getAdapter().getSubjectItems().get(0).getChoiceItems().get(3).getCount() == 1);
        assertEquals(id, m.getQuickChoiceId());
        assertEquals(TeaQuickChoiceManager.STATUS_RUNNING, m.getStatus());
    }

    @Test
    public void serverRulesOfAChoice() throws Exception {
        // These calls go straight to the stub server's teacher endpoint for teacher 900 in c1,
        // without the screen.
        String tea = "/api/v1/tea/900/classrooms/c1/quick_choice";
        // A choice with zero questions is refused with 400.
        assertTrue(host.server.call("POST", tea, "{\"questionNum\":0}").contains("\"code\":400"));
        String started = host.server.call("POST", tea, "{\"questionNum\":1}");
        String id = JsonParser.parseString(started).getAsJsonObject().getAsJsonObject("data").get("quickChoiceId").getAsString();
        // Starting again while a choice is still open gives 409.
        assertTrue(host.server.call("POST", tea, "{\"questionNum\":1}").contains("\"code\":409"));
        // an answer for two questions to a one-question choice is refused
        assertTrue(answer(11, id, bits("A", "B")).contains("\"code\":400"));
        // Closing the open choice returns 200, which lets the next start succeed.
        assertTrue(host.server.call("POST", tea + "/" + id + "/close", null).contains("\"code\":200"));
        String next = host.server.call("POST", tea, "{\"questionNum\":2}");
        // numbered after the one question asked before
        assertEquals(1, JsonParser.parseString(next).getAsJsonObject().getAsJsonObject("data").get("totalQuestionNum").getAsInt());
    }

    /** The visible texts under a view, joined. */
    static final class AppHostTexts {
        static String of(View v) {
            // The texts are joined with |, so a contains check matches text inside one entry or
            // across the joins.
            return String.join("|", com.xh.launch.AppHost.texts(v));
        }
    }
}
