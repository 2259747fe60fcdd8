/*
 * Drives a student through ending an automatic class and filling in the class evaluation, on a
 * landscape 1280x800 mdpi screen. enterAutoClass posts a one-step calendar and a running
 * classroom, then enters it through DeskTestBase. endClass waits for the hover button to read 结束
 * and taps it. The tests then check several cases: required questions block submission; submitted
 * answers reach the stub server and reopen read-only; recycled rows keep each question's strokes;
 * a switched-off or missing evaluation is handled; and an answered evaluation can be saved as one
 * long image.
 */
package com.xh.studesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.classevaluation.R;
import com.xh.classevaluation.common.adapter.EvaluationAnswerDetailAdapter;
import com.xh.classevaluation.common.ui.EvaluationDetailActivity;
import com.xh.classevaluation.stu.ui.EvaluationSelectView;
import com.xh.classevaluation.stu.ui.StuClassEvaluationActivity;
import com.xh.hoverbtnstu.view.btn.ClassTipBtnView;
import com.xh.launch.AppHost;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The student ends an automatic class with the hover button and fills in the class evaluation. */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ClassEvaluationStuTest extends DeskTestBase {
    /**
     * Three questions: q1 is single choice and required, q2 is multiple choice and optional, and
     * q3 is a type 2 written message and required. Option labels use the key "lable" as spelled
     * here.
     */
    public static final String EVALUATION = "{\"classroomId\":\"C1\",\"desktopId\":\"d-C1\",\"taskId\":\"t9\",\"classroomEvaluateId\":\"e9\","
            + "\"enable\":true,\"questions\":[{\"qid\":\"q1\",\"qindex\":1,\"qsort\":1,\"label\":\"本节课你听懂了吗\",\"type\":1,"
            + "\"singleFlag\":true,\"required\":true,\"optionResponseList\":[{\"lable\":\"懂了\",\"value\":\"A\"},{\"lable\":\"没懂\",\"value\":\"B\"}]},"
            + "{\"qid\":\"q2\",\"qindex\":2,\"qsort\":2,\"label\":\"喜欢的环节\",\"type\":1,\"singleFlag\":false,\"required\":false,"
            + "\"optionResponseList\":[{\"lable\":\"讲解\",\"value\":\"A\"},{\"lable\":\"练习\",\"value\":\"B\"}]},"
            + "{\"qid\":\"q3\",\"qindex\":3,\"qsort\":3,\"label\":\"给老师留言\",\"type\":2,\"singleFlag\":false,\"required\":true}]}";
    /**
     * Answers path built from STU and the classroom, desktop and task ids in EVALUATION, so it
     * reads back what submission stored.
     */
    private static final String ANSWERS = "/api/v1/stu/" + STU + "/classrooms/C1/desktops/d-C1/tasks/t9/classroom_evaluate";

    /** An automatic class C1 whose calendar has one step, so the hover button offers 结束 at once. */
    protected StudentDeskTopActivity enterAutoClass(boolean classEvaluate) throws Exception {
        // One calendar step, task t1 of type 7 on desktop d-C1, makes the hover button offer 结束 at
        // once.
        JsonObject step = new JsonObject();
        step.addProperty("taskId", "t1");
        step.addProperty("taskType", 7);
        step.addProperty("desktopId", "d-C1");
        JsonArray schemes = new JsonArray();
        schemes.add(step);
        JsonObject cal = new JsonObject();
        cal.addProperty("effectiveTime", 1L);
        cal.add("schemes", schemes);
        // The calendar must be posted before entering, since the classroom screen reads it for C1.
        host.server.call("POST", "/stub/calendar?classroomId=C1", cal.toString());
        long now = System.currentTimeMillis();
        // Runs from an hour before now to an hour after, so the class is in progress when entered.
        JsonObject room = classroom("C1", "语文课", now - 60 * MIN, now + 60 * MIN, STU);
        room.addProperty("classroomType", 2);
        room.addProperty("classroomForm", 3);
        room.addProperty("maxCount", 2);
        // The classEvaluate switch decides whether ending the class leads to the evaluation, as
        // the switched-off test shows.
        room.addProperty("classEvaluate", classEvaluate);
        return enter(room);
    }

    /** Taps 结束 on the hover button. */
    protected void endClass(StudentDeskTopActivity desk) throws Exception {
        ClassTipBtnView tip = find(desk.getWindow().getDecorView(), ClassTipBtnView.class);
        // Waits until the button both reads 结束 and is visible before tapping.
        assertTrue(host.pumpUntil(() -> "结束".contentEquals(tip.getText()) && tip.getVisibility() == View.VISIBLE, 10000));
        host.pump(1100); // past the quick-tap guard
        tip.performClick();
    }

    /**
     * Returns the first match in depth-first order, parent before children, or null when nothing
     * matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        List<T> all = new ArrayList<>();
        collect(v, type, all);
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private void tapOption(StuClassEvaluationActivity screen, String label) {
        List<EvaluationSelectView> options = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), EvaluationSelectView.class, options);
        for (EvaluationSelectView o : options) {
            // The label must equal one of the option's texts exactly. If no option matches, the
            // AssertionError below fails the test.
            if (AppHost.texts(o).contains(label)) {
                o.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static void write(View pad) {
        long t = SystemClock.uptimeMillis();
        // One stroke from (10,10) through (40,30) to (60,50), with event times 0, 10 and 20 ms
        // after t.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 50, 0));
    }

    @Test
    public void studentAnswersTheEvaluationRequiredIsRefusedReopeningShowsTheAnswers() throws Exception {
        host.server.call("POST", "/stub/evaluations", EVALUATION);
        endClass(enterAutoClass(true));
        boolean open = host.pumpUntil(() -> host.top() instanceof StuClassEvaluationActivity
                && ((RecyclerView) host.top().findViewById(R.id.rv_evaluation)).getChildCount() == 4, 10000);
        // The failure message includes the top activity, the latest toast and all screen texts to
        // show where the flow stopped.
        assertTrue(host.top() + " " + ShadowToast.getTextOfLatestToast() + " " + AppHost.texts(host.top().getWindow().getDecorView()), open);
        StuClassEvaluationActivity screen = (StuClassEvaluationActivity) host.top();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).toString(),
                AppHost.texts(screen.getWindow().getDecorView()).containsAll(List.of("2.喜欢的环节  (多选)", "请在此处书写留言")));

        host.click("提交");
        // Submitting with nothing chosen is refused at the first required question.
        assertEquals("第1题为必答题", ShadowToast.getTextOfLatestToast());
        tapOption(screen, "没懂");
        tapOption(screen, "懂了"); // single choice: 没懂 is unchecked
        tapOption(screen, "讲解");
        tapOption(screen, "练习");
        host.click("提交");
        // With q1 answered, the refusal moves on to the required message question.
        assertEquals("留言题为必答题", ShadowToast.getTextOfLatestToast());
        // No answers are posted while submission is refused.
        assertFalse(host.server.requests.stream().anyMatch(r -> r.startsWith("POST") && r.contains("classroom_evaluate")));

        HandWritingView pad = screen.findViewById(R.id.hand_writing_leavingmsg);
        write(pad);
        // Strokes are saved before submitting, to compare with the pad on the reopened screen.
        String strokes = pad.getStrokes();
        host.click("提交");
        RecyclerView rv = screen.findViewById(R.id.rv_evaluation);
        // The adapter switching to EvaluationAnswerDetailAdapter marks a successful submission.
        assertTrue(host.pumpUntil(() -> rv.getAdapter() instanceof EvaluationAnswerDetailAdapter, 10000));
        JsonObject saved = JsonParser.parseString(host.server.call("GET", ANSWERS, null)).getAsJsonObject().getAsJsonObject("data");
        assertEquals(1, saved.get("answerStatus").getAsInt());
        JsonArray q = saved.getAsJsonArray("questions");
        // q1 stores only A (懂了), q2 stores both A and B, and q3's content is the uploaded strokes
        // file URL.
        assertEquals("[\"A\"]", q.get(0).getAsJsonObject().get("selectedValueList").toString());
        assertEquals("[\"A\",\"B\"]", q.get(1).getAsJsonObject().get("selectedValueList").toString());
        assertTrue(q.get(2).getAsJsonObject().get("content").getAsString().contains("/files/"));

        // reopened: read-only, only the chosen options and the written message
        host.destroy(screen);
        // Reopening with only task id t9 must load the saved answers from the server.
        host.start(StuClassEvaluationActivity.class, new Intent(screen, StuClassEvaluationActivity.class)
                .putExtra(StuClassEvaluationActivity.EXTRA_TASK_ID, "t9"));
        assertTrue(host.pumpUntil(() -> ((RecyclerView) host.top().findViewById(R.id.rv_evaluation)).getAdapter()
                instanceof EvaluationAnswerDetailAdapter, 10000));
        View again = host.top().getWindow().getDecorView();
        assertTrue(host.pumpUntil(() -> strokes.equals(((HandWritingView) host.top()
                .findViewById(R.id.hand_writing_leavingmsg)).getStrokes()), 10000)); // as bound now (a row may be rebound)
        List<String> texts = AppHost.texts(again);
        // Only chosen options are shown: 没懂 was unchecked, so it is absent.
        assertTrue(texts.toString(), texts.contains("懂了") && !texts.contains("没懂") && texts.contains("讲解") && texts.contains("练习"));
        // No submit button and no writing hint on the read-only view.
        assertFalse(texts.contains("提交") || texts.contains("请在此处书写留言"));
    }

    @Test
    public void optionsBeforeAnEmptyTrailingOptionCanBeChosen() throws Exception {
        // Adds a third q1 option with an empty label and value C after 没懂.
        host.server.call("POST", "/stub/evaluations", EVALUATION.replace("\"没懂\",\"value\":\"B\"}",
                "\"没懂\",\"value\":\"B\"},{\"lable\":\"\",\"value\":\"C\"}"));
        endClass(enterAutoClass(true));
        assertTrue(host.pumpUntil(() -> host.top() instanceof StuClassEvaluationActivity
                && ((RecyclerView) host.top().findViewById(R.id.rv_evaluation)).getChildCount() == 4, 10000));
        tapOption((StuClassEvaluationActivity) host.top(), "懂了");
        host.click("提交");
        // The refusal is about the message question, so choosing 懂了 before the empty option
        // satisfied q1.
        assertEquals("留言题为必答题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledMessagePadShowsItsOwnQuestionsStrokes() throws Exception {
        StringBuilder questions = new StringBuilder();
        // Eight message questions m1 to m8, with labels 留言1 to 留言8.
        for (int i = 1; i <= 8; i++) {
            questions.append(i > 1 ? "," : "").append("{\"qid\":\"m").append(i).append("\",\"qindex\":").append(i)
                    .append(",\"qsort\":").append(i).append(",\"label\":\"留言").append(i).append("\",\"type\":2}");
        }
        // The text before the first "[" is EVALUATION up to the questions array, so the header
        // fields stay and the questions are replaced.
        host.server.call("POST", "/stub/evaluations", EVALUATION.substring(0, EVALUATION.indexOf("[")) + "[" + questions + "]}");
        endClass(enterAutoClass(true));
        assertTrue(host.pumpUntil(() -> host.top() instanceof StuClassEvaluationActivity
                && ((RecyclerView) host.top().findViewById(R.id.rv_evaluation)).getChildCount() > 0, 10000));
        RecyclerView rv = host.top().findViewById(R.id.rv_evaluation);
        assertTrue(rv.getChildCount() < 9); // rows are recycled while scrolling
        HandWritingView first = rv.getChildAt(0).findViewById(R.id.hand_writing_leavingmsg);
        write(first);
        String strokes = first.getStrokes();

        for (int i = 0; i < 8; i++) { // the finger moves the list one row at a time
            // Scrolls by the current first row's height, so one row leaves the top per step.
            rv.scrollBy(0, rv.getChildAt(0).getHeight());
            host.pump(50);
            List<HandWritingView> pads = new ArrayList<>();
            collect(rv, HandWritingView.class, pads);
            for (HandWritingView pad : pads) {
                // The pad's parent's parent is the row view. Any row not at adapter position 0
                // must show empty strokes even when it reuses the written pad.
                if (rv.getChildAdapterPosition((View) pad.getParent().getParent()) != 0) assertEquals("", pad.getStrokes());
            }
        }
        // Back at the top, row 0 must show the strokes written before scrolling.
        rv.scrollToPosition(0);
        host.pump(100);
        assertEquals(strokes, ((HandWritingView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.hand_writing_leavingmsg)).getStrokes());
    }

    @Test
    public void classWithTheEvaluationSwitchedOffEndsWithoutIt() throws Exception {
        host.server.call("POST", "/stub/evaluations", EVALUATION);
        StudentDeskTopActivity desk = enterAutoClass(false);
        endClass(desk);
        // Fixed 1000 ms pump, then the desk must still be on top with no evaluation request sent.
        host.pump(1000);
        assertTrue(host.top() == desk);
        assertFalse(host.server.requests.stream().anyMatch(r -> r.contains("classroom_evaluate")));
    }

    @Test
    public void classWithoutAnEvaluationSaysSo() throws Exception {
        StudentDeskTopActivity desk = enterAutoClass(true);
        endClass(desk);
        // No evaluation was posted to the stub, so ending the class only shows this toast.
        assertTrue(host.pumpUntil(() -> "本节课没有课堂评价".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(host.top() == desk);
    }

    @Test
    public void answeredEvaluationIsSavedAsOneLongImage() throws Exception {
        host.server.call("POST", "/stub/evaluations", EVALUATION);
        String strokes = "-16777216,3.0:10.0 10.0;40.0 30.0";
        // The upload answer's data array holds the stored file URL as its first element.
        String url = JsonParser.parseString(host.server.call("POST", "/api/v1/file/upload?name=s.txt", strokes))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
        // Answers are posted in advance: B for q1, A for q2 and the uploaded URL as the message,
        // so the screen opens already answered.
        assertTrue(host.server.call("POST", ANSWERS, "{\"classroomEvaluateId\":\"e9\",\"list\":[{\"qindex\":1,\"type\":1,"
                + "\"answerList\":[\"B\"]},{\"qindex\":2,\"type\":1,\"answerList\":[\"A\"]},{\"qindex\":3,\"type\":2,"
                + "\"content\":\"" + url + "\"}]}").contains("\"code\":200"));
        endClass(enterAutoClass(true));
        assertTrue(host.pumpUntil(() -> host.top() instanceof StuClassEvaluationActivity
                && host.top().findViewById(R.id.tv_evaluation_detail).getVisibility() == View.VISIBLE, 10000));
        host.click("查看详情");
        assertTrue(host.pumpUntil(() -> host.top() instanceof EvaluationDetailActivity
                && ((RecyclerView) host.top().findViewById(R.id.rv_evaluation_detail)).getChildCount() >= 3, 10000));
        EvaluationDetailActivity detail = (EvaluationDetailActivity) host.top();
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        // Only the chosen 没懂 shows; the message question is titled with its index as 03.
        assertTrue(texts.toString(), texts.contains("没懂") && !texts.contains("懂了") && texts.contains("03•给老师留言"));
        HandWritingView message = detail.findViewById(R.id.hand_writing_leavingmsg);
        assertTrue(host.pumpUntil(() -> strokes.equals(message.getStrokes()), 5000));

        host.click("保存长图");
        assertTrue(host.pumpUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("长图"), 10000));
        // The file name carries task id t9 and index 0 and is written to external storage.
        assertEquals("长图已保存: evaluation_t9_0.png", ShadowToast.getTextOfLatestToast());
        File png = new File(Environment.getExternalStorageDirectory(), "evaluation_t9_0.png");
        Bitmap image = BitmapFactory.decodeFile(png.getPath());
        View capture = detail.findViewById(R.id.ll_evaluation_capture);
        // The image is as wide as the capture view and taller than the title alone, so it covers
        // more than the first row.
        assertEquals(capture.getWidth(), image.getWidth());
        assertTrue(image.getHeight() > detail.findViewById(R.id.tv_detail_title).getHeight());
    }
}
