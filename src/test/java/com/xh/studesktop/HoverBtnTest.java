/*
 * Seeds the stub server with a calendar of two task schemes for classroom A3, enters an automatic
 * class, and taps the floating ClassTipBtnView through its steps. The button's label moves from
 * one step to the next, and the stub server records a progress request. The last tap sends a
 * ContextMessage that a test listener collects, and the server then stores the student as done.
 * The listener sits on a static registry, so it is removed in finally even when an assertion
 * fails.
 */
package com.xh.studesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtnstu.view.btn.ClassTipBtnView;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The hover "next step" button of an automatic class, driven by the classroom's calendar. */
public class HoverBtnTest extends DeskTestBase {

    /**
     * Every scheme uses the same desktop id and differs only in task id and type.
     */
    private static JsonObject scheme(String taskId, int type) {
        JsonObject s = new JsonObject();
        s.addProperty("taskId", taskId);
        s.addProperty("taskType", type);
        s.addProperty("desktopId", "d1");
        return s;
    }

    private ClassTipBtnView tip(StudentDeskTopActivity desk) {
        return find(desk.getWindow().getDecorView());
    }

    /**
     * Depth-first over the decor view; returns null if no ClassTipBtnView is in the tree.
     */
    private static ClassTipBtnView find(View v) {
        if (v instanceof ClassTipBtnView) return (ClassTipBtnView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ClassTipBtnView f = find(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void nextStepLabelAdvancesAndLastStepEndsWithEvaluation() throws Exception {
        JsonArray schemes = new JsonArray();
        schemes.add(scheme("t1", 2));
        schemes.add(scheme("t2", 7));
        JsonObject cal = new JsonObject();
        cal.addProperty("effectiveTime", 1L);
        cal.add("schemes", schemes);
        // The calendar is posted before entering so the screen finds it when it loads the
        // classroom.
        host.server.call("POST", "/stub/calendar?classroomId=A3", cal.toString());
        long now = System.currentTimeMillis();
        JsonObject room = classroom("A3", "自动课", now - 60 * MIN, now + 60 * MIN, STU);
        room.addProperty("classroomType", 2);
        room.addProperty("classroomForm", 3);
        room.addProperty("maxCount", 2);
        List<Object> evaluations = new ArrayList<>();
        ContextMessage.IMessageListener l = (action, data) -> {
            if (CalendarServiceManager.ACTION_START_CLASS_EVALUATION.equals(action)) evaluations.add(data);
        };
        ContextMessage.addMessageListener(l);
        try {
            StudentDeskTopActivity desk = enter(room);
            ClassTipBtnView tip = tip(desk);
            // The failure message prints the label, visibility and recorded requests to show where
            // the flow stopped.
            boolean first = host.pumpUntil(() -> "结束\n问答".contentEquals(tip.getText()) && tip.getVisibility() == View.VISIBLE, 10000);
            assertTrue("[" + tip.getText() + "] " + tip.getVisibility() + " " + host.server.requests, first);

            tap(tip);
            // After the first tap the label moves to the final step.
            boolean second = host.pumpUntil(() -> "结束".contentEquals(tip.getText()), 10000);
            assertTrue("[" + tip.getText() + "] " + tip.isEnabled() + " " + host.server.requests, second);
            // The step change must produce a progress request on the stub server.
            assertTrue(host.pumpUntil(() -> host.server.requests.stream().anyMatch(r -> r.contains("/calendar/progress")), 10000));

            host.pump(1100); // past the quick-tap guard
            tap(tip);
            assertTrue(host.pumpUntil(() -> !evaluations.isEmpty(), 10000));
            // The evaluation message carries the classroom id as its data.
            assertEquals("A3", evaluations.get(0));
            // Polls the stored room until its done object holds this student; a failed call counts
            // as not yet.
            assertTrue(host.pumpUntil(() -> {
                try {
                    JsonObject stored = JsonParser.parseString(host.server.call("GET", "/stub/classrooms/A3", null))
                            .getAsJsonObject().getAsJsonObject("data");
                    return stored.has("done") && stored.getAsJsonObject("done").has(String.valueOf(STU));
                } catch (Exception e) {
                    return false;
                }
            }, 10000));
        } finally {
            ContextMessage.removeMessageListener(l);
        }
    }

    @Test
    public void normalClassHasNoNextStepButton() throws Exception {
        long now = System.currentTimeMillis();
        StudentDeskTopActivity desk = enter(classroom("C1", "语文课", now, now + 60 * MIN, STU));
        // The button is present but not visible for a normal class; tip() must find it, or this
        // line would dereference null.
        assertFalse(tip(desk).getVisibility() == View.VISIBLE);
    }
}
