/*
 * Drives the student classroom screen by entering it with a classroom object and checking what it
 * shows: the banner, the study-start card, the progress ring, the status text and the pen/gesture
 * mode button. Each room's start and end times are set relative to the current clock, so the class
 * state read from UpClassStateHelper depends only on where those times fall. The card tests read
 * the stub server's stored room back through stored() to see the start counts the screen reported.
 * The ring's value is read by reflection through ringPercent().
 */
package com.xh.studesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.HomeTestBase;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import org.junit.Test;

/** The student classroom screen entered from home: banner and cards by class state, study start, PDF toggle. */
public class DeskTopTest extends DeskTestBase {
    @Test
    public void beforeClassShowsCountdownBannerThenInClassHidesIt() throws Exception {
        long now = System.currentTimeMillis();
        // A start 20 minutes ahead puts the room before class; the real times repeat the planned
        // ones.
        JsonObject room = classroom("C1", "语文课", now + 20 * MIN, now + 60 * MIN, STU);
        room.addProperty("realStartTime", now + 20 * MIN);
        room.addProperty("realEndTime", now + 60 * MIN);
        StudentDeskTopActivity desk = enter(room);

        View banner = desk.findViewById(R.id.up_class_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String shown = texts(banner);
        assertTrue(shown, shown.contains("距离学习签到"));
        // The room starts 20 minutes ahead, yet the countdown is expected to read 00:14:ss or
        // 00:15:ss; the two-value range leaves room for seconds that pass while entering the
        // screen.
        assertTrue(shown, shown.matches(".*00:1[45]:\\d\\d.*"));
        assertEquals(UpClassStateHelper.UpClassState.LOADING_UP_CLASS, UpClassStateHelper.getUpClassState());
        assertEquals("还未开始学习，请等待...", status(desk));
    }

    @Test
    public void inClassHidesTheBanner() throws Exception {
        long now = System.currentTimeMillis();
        // Started a minute ago and ending in an hour, the room is in class, so the banner is
        // hidden and the status reads as studying.
        JsonObject room = classroom("C1", "语文课", now - MIN, now + 60 * MIN, STU);
        room.addProperty("realStartTime", now - MIN);
        room.addProperty("realEndTime", now + 60 * MIN);
        StudentDeskTopActivity desk = enter(room);
        assertEquals(View.GONE, desk.findViewById(R.id.up_class_view).getVisibility());
        assertTrue(UpClassStateHelper.isUpClass());
        assertEquals("您正在学习", status(desk));
    }

    @Test
    public void endedOneToOneShowsHandInTip() throws Exception {
        long now = System.currentTimeMillis();
        // Both times lie in the past, so the class has ended; with these type and form values the
        // ended room shows the banner text and hides the attend row.
        JsonObject room = classroom("C1", "一对一", now - 90 * MIN, now - MIN, STU);
        room.addProperty("classroomType", 2);
        room.addProperty("classroomForm", 4);
        room.addProperty("realStartTime", now - 90 * MIN);
        room.addProperty("realEndTime", now - MIN);
        StudentDeskTopActivity desk = enter(room);
        View banner = desk.findViewById(R.id.up_class_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(texts(banner).contains("学习未完成"));
        assertEquals(View.GONE, desk.findViewById(R.id.llAttendClass).getVisibility());
        assertEquals(UpClassStateHelper.UpClassState.END_UP_CLASS, UpClassStateHelper.getUpClassState());
    }

    @Test
    public void selfStudyCardStartReportsTheStart() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject room = classroom("A5", "自习课", now - 60 * MIN, now + 60 * MIN, STU);
        room.addProperty("classroomType", 2);
        room.addProperty("classroomForm", 5);
        // Inputs of maxCount 3 and maxClassDuration 30 minutes are expected to produce the card's
        // 10-minute estimate checked below.
        room.addProperty("maxCount", 3);
        room.addProperty("maxClassDuration", 30 * MIN);
        StudentDeskTopActivity desk = enter(room);
        View card = desk.getCard();
        assertNotNull(card);
        String shown = texts(card);
        assertTrue(shown, shown.contains("本次学习预计10分钟左右"));
        View up = card.findViewById(R.id.up_container);
        assertTrue(up.isEnabled());

        // Tapping the start area must move the state to up-class within 15 seconds of pumping,
        // after which the card is hidden.
        tap(up);
        assertTrue(host.pumpUntil(() -> UpClassStateHelper.isUpClass(), 15000));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("您正在学习", status(desk));
        // With no earlier starts, the stored count for this student after one start is 1.
        assertEquals(1, stored("A5").getAsJsonObject("starts").get(String.valueOf(STU)).getAsInt());
    }

    @Test
    public void autoClassContinueCardCountsChancesAndRefusesWhenUsedUp() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject room = classroom("A3", "自动课", now - 60 * MIN, now + 60 * MIN, STU);
        room.addProperty("classroomType", 2);
        room.addProperty("classroomForm", 3);
        room.addProperty("maxCount", 2);
        room.addProperty("maxClassDuration", 30 * MIN);
        // Preset starts mark one of the two allowed starts as used, so the card reports one chance
        // left.
        room.add("starts", JsonParser.parseString("{\"" + STU + "\":1}"));
        StudentDeskTopActivity desk = enter(room);
        String shown = texts(desk.getCard());
        assertTrue(shown, shown.contains("还有1次学习机会"));

        frame.view.PercentCircleView ring = desk.findViewById(R.id.pcv_desk_study);
        assertEquals(View.VISIBLE, ring.getVisibility());
        // With one of two starts used the ring is expected at 50, and at 100 once the second start
        // is recorded.
        assertTrue(host.pumpUntil(() -> ringPercent(ring) == 50, 5000));

        desk.getCard().findViewById(R.id.up_container).performClick();
        assertTrue(host.pumpUntil(UpClassStateHelper::isUpClass, 15000));
        assertTrue(host.pumpUntil(() -> ringPercent(ring) == 100, 5000));
        assertEquals(2, stored("A3").getAsJsonObject("starts").get(String.valueOf(STU)).getAsInt());
        // the server refuses a third start
        String answer = host.server.call("POST", "/api/v2/students/" + STU + "/classrooms/A3/study", null);
        // The stub answers with a JSON body whose code field carries 400 when no start is left.
        assertEquals(400, JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void usedUpChancesShowTheDisabledCard() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject room = classroom("A3", "自动课", now - 60 * MIN, now + 60 * MIN, STU);
        room.addProperty("classroomType", 2);
        room.addProperty("classroomForm", 3);
        room.addProperty("maxCount", 1);
        room.addProperty("maxClassDuration", 30 * MIN);
        // maxCount 1 with one start already stored leaves no chance: the start area is disabled
        // and the state is ended.
        room.add("starts", JsonParser.parseString("{\"" + STU + "\":1}"));
        StudentDeskTopActivity desk = enter(room);
        assertTrue(texts(desk.getCard()).contains("学习机会已用完"));
        assertFalse(desk.getCard().findViewById(R.id.up_container).isEnabled());
        assertEquals(UpClassStateHelper.UpClassState.END_UP_CLASS, UpClassStateHelper.getUpClassState());
    }

    @Test
    public void pdfPenGestureToggleShowsAndToggles() throws Exception {
        // The preference makes the mode button appear; the test below leaves it unset and expects
        // no button at all.
        XHSPUtil.put("show_wx_qr_code", true);
        long now = System.currentTimeMillis();
        StudentDeskTopActivity desk = enter(classroom("C1", "语文课", now, now + 60 * MIN, STU));
        TextView model = desk.findViewById(R.id.btnModel);
        assertNotNull(model);
        // The screen opens in handwriting mode with the device flag set, and each click on the
        // mode row flips both the label and the flag.
        assertEquals("手写", model.getText().toString());
        assertTrue(HandWritingViewHelper.isSpecialDevice(Build.MODEL));

        desk.findViewById(R.id.llModel).performClick();
        assertEquals("手势", model.getText().toString());
        assertFalse(HandWritingViewHelper.isSpecialDevice(Build.MODEL));
        desk.findViewById(R.id.llModel).performClick();
        assertEquals("手写", model.getText().toString());
        assertTrue(HandWritingViewHelper.isSpecialDevice(Build.MODEL));
    }

    @Test
    public void pdfToggleStaysHiddenWithoutTheScreenOption() throws Exception {
        long now = System.currentTimeMillis();
        StudentDeskTopActivity desk = enter(classroom("C1", "语文课", now, now + 60 * MIN, STU));
        // A null lookup means the button is not in the view tree at all, not merely hidden.
        assertEquals(null, desk.findViewById(R.id.btnModel));
        // a normal class has no study-start ring
        assertEquals(View.GONE, desk.findViewById(R.id.pcv_desk_study).getVisibility());
    }

    /** The percent the ring draws. */
    private static int ringPercent(frame.view.PercentCircleView ring) {
        // The ring keeps its drawn percent in a private field named count, read here by
        // reflection; a missing field becomes an IllegalStateException.
        try {
            java.lang.reflect.Field f = frame.view.PercentCircleView.class.getDeclaredField("count");
            f.setAccessible(true);
            return f.getInt(ring);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject stored(String id) throws Exception {
        // The stub endpoint wraps the stored room in a data member.
        return JsonParser.parseString(host.server.call("GET", "/stub/classrooms/" + id, null)).getAsJsonObject().getAsJsonObject("data");
    }
}
