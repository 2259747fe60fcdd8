/*
 * Drives the student home screen through its ways of finding classes: picking a day in the
 * calendar strip, searching by name and applying, and narrowing the list with the class-type,
 * class-name and folder-filter popups. Each test seeds classrooms on the stub server, opens home
 * and waits for the list to reach an expected size before acting, because loading is asynchronous.
 * Popup entries are found by walking the view tree of each shown window, newest first, for a
 * TextView with the wanted text, and then clicking its nearest ancestor that has a click listener.
 */
package com.xh.smartclassstu.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.calendar.XhCalendarManager;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.SearchClassRoomAdapter;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;

import org.joda.time.LocalDate;
import org.junit.Test;

/** Calendar mode, search and apply, and the class-type / class-name / folder filters. */
public class HomeFindTest extends HomeTestBase {

    @Test
    public void calendarModeShowsThePickedDaysClasses() throws Exception {
        // Only T0 is today's, so calendar mode first lists one class and titles the screen with
        // the current year and month.
        seed(classroom("T0", "今天的课", at(0, 12), at(0, 13), STU));
        seed(classroom("T1", "明天的课A", at(1, 8), at(1, 9), STU));
        seed(classroom("T2", "明天的课B", at(1, 10), at(1, 11), STU));
        HomePageActivity home = openHome(true);
        assertTrue(home.isSupportCalendar());
        assertEquals("今天的课", waitList(home, 1).getData().get(0).getClassroomName());
        assertEquals(new LocalDate().toString("yyyy年MM月"),
                ((android.widget.TextView) home.findViewById(R.id.tv_home_title)).getText().toString());

        // tap tomorrow's day in the week strip
        LocalDate tomorrow = new LocalDate().plusDays(1);
        // In Joda-Time, day 1 is Monday. When tomorrow is a Monday it starts a new week, so the
        // strip is paged forward with ">" before its day number can be tapped.
        if (tomorrow.getDayOfWeek() == 1) {
            host.click(">");
            host.pump(200);
        }
        host.click(String.valueOf(tomorrow.getDayOfMonth()));
        assertEquals(tomorrow, XhCalendarManager.getInstance().getSelectedDate());
        assertEquals("明天的课A", waitList(home, 2).getData().get(0).getClassroomName());
    }

    @Test
    public void searchShowsStatusAndApplyJoins() throws Exception {
        // S1 and S2 are seeded for user 2002 rather than STU, and only S1 is public; S3 is seeded
        // for STU. The search therefore shows one row in each of three different states.
        JsonObject open = classroom("S1", "物理兴趣班", at(0, 12), at(0, 13), 2002);
        open.addProperty("isPublic", 1);
        seed(open);
        seed(classroom("S2", "物理竞赛班", at(0, 12), at(0, 13), 2002));
        seed(classroom("S3", "物理课", at(0, 12), at(0, 13), STU));
        HomePageActivity home = openHome(false);
        waitList(home, 1);

        ((EditText) home.findViewById(R.id.et_search)).setText("物理");
        host.click("搜索");
        RecyclerView rv = home.findViewById(R.id.rv_search);
        // Waits for all three matches, then pumps 300 ms more so the rows are bound before their
        // text is read.
        assertTrue(host.pumpUntil(() -> rv.getAdapter().getItemCount() == 3, 15000));
        host.pump(300);
        String shown = texts(rv);
        assertTrue(shown, shown.contains("申请加入") && shown.contains("未公开") && shown.contains("已加入"));

        host.click("申请加入");
        assertTrue(host.pumpUntil(() -> texts(rv).contains("已申请"), 15000));
        // The application must reach the server: S1's stored applicants list starts with this
        // student's id, and the adapter's item for S1 now reports status 3.
        JsonObject stored = JsonParser.parseString(host.server.call("GET", "/stub/classrooms/S1", null))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(STU, stored.getAsJsonArray("applicants").get(0).getAsLong());
        SearchClassRoomAdapter a = (SearchClassRoomAdapter) rv.getAdapter();
        assertEquals(3, a.getItem(a.getAdapterPosition("S1")).getStatus());
    }

    @Test
    public void applyingToAPrivateClassIsRefusedByTheServer() throws Exception {
        seed(classroom("S2", "竞赛班", at(0, 12), at(0, 13), 2002));
        // Calls the apply endpoint directly, without the UI, and expects code 403 for S2, a class
        // that is not marked public.
        String answer = host.server.call("POST", "/api/v2/students/" + STU + "/classrooms/S2/apply", null);
        assertEquals(403, JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void classTypeAndClassNameMenusFilterTheList() throws Exception {
        // A1 gets classroomType 2, classroomForm 3 and class 101, while N1 keeps the defaults in
        // class 102. Each menu choice below should therefore leave exactly one of them.
        JsonObject auto = classroom("A1", "自主课", at(0, 12), at(0, 13), STU);
        auto.addProperty("classroomType", 2);
        auto.addProperty("classroomForm", 3);
        auto.addProperty("classId", 101);
        auto.addProperty("className", "一年级1班");
        seed(auto);
        JsonObject normal = classroom("N1", "普通课", at(0, 12), at(0, 13), STU);
        normal.addProperty("classId", 102);
        normal.addProperty("className", "一年级2班");
        seed(normal);
        HomePageActivity home = openHome(false);
        waitList(home, 2);

        host.click("全部类型");
        assertTrue(windows().size() > 1);
        clickInPopup("自动课堂");
        assertEquals("自主课", waitList(home, 1).getData().get(0).getClassroomName());

        // The type button now shows the chosen type, so it is clicked by that label to reopen the
        // menu and return to all types before the class menu is tried.
        host.click("自动课堂");
        clickInPopup("全部类型");
        waitList(home, 2);
        host.click("全部班级");
        clickInPopup("一年级2班");
        assertEquals("普通课", waitList(home, 1).getData().get(0).getClassroomName());
    }

    @Test
    public void folderFilterPopupLimitsStatusAndSorts() throws Exception {
        // B课 began a day ago, ends in five days and has a start entry for STU, so the in-progress
        // filter keeps only it. A课 begins tomorrow.
        JsonObject studying = classroom("P1", "B课", at(-1, 9), at(5, 10), STU);
        studying.addProperty("classroomType", 2);
        studying.add("starts", JsonParser.parseString("{\"" + STU + "\":1}"));
        JsonObject fresh = classroom("P2", "A课", at(1, 9), at(2, 10), STU);
        for (JsonObject c : new JsonObject[]{studying, fresh}) {
            c.addProperty("folderId", "F1");
            seed(c);
        }
        seedFolder("F1", "复习包");
        HomePageActivity home = openHome(false);
        waitList(home, 1);
        RecyclerView rv = listPage(home).getView().findViewById(R.id.rv_class_list);
        host.pump(300);
        // Both classes share folder F1, so home shows one folder row; opening it lists two
        // classes, with B课 first.
        HomePageTest.rowOf(rv, "F1").performClick();
        assertEquals("B课", waitList(home, 2).getData().get(0).getClassroomName());

        home.findViewById(R.id.iv_filter).performClick();
        host.pump(300);
        PopupWindow pop = home.getFolderFilterPop();
        assertTrue(pop.isShowing());
        clickInPopup("学习中");
        clickInPopup("课堂名称");
        clickInPopup("确定");
        assertEquals("B课", waitList(home, 1).getData().get(0).getClassroomName());

        home.findViewById(R.id.iv_filter).performClick();
        host.pump(300);
        // Reset drops the status filter, and the name sort is chosen again, so both classes return
        // with A课 first.
        clickInPopup("重置");
        clickInPopup("课堂名称");
        clickInPopup("确定");
        assertTrue(host.pumpUntil(() -> listPage(home).getAdapter().getData().size() == 2
                && "A课".equals(listPage(home).getAdapter().getData().get(0).getClassroomName()), 15000));
    }

    /**
     * Searches from the newest window down and stops before index 0, the activity, so a label that
     * also appears on the activity is never clicked by mistake. Text often sits inside a child
     * view, so the click goes to the first ancestor with a listener, and 200 ms are pumped
     * afterwards.
     */
    private void clickInPopup(String text) throws InterruptedException {
        android.view.View v = null;
        java.util.List<android.view.View> roots = windows();
        for (int i = roots.size() - 1; i > 0 && v == null; i--) v = find(roots.get(i), text);
        if (v == null) throw new AssertionError("no popup shows \"" + text + "\"");
        android.view.View clickable = v;
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof android.view.View) {
            clickable = (android.view.View) clickable.getParent();
        }
        clickable.performClick();
        host.pump(200);
    }

    /** The root views of the shown windows, oldest first (the activity, then popups). */
    @SuppressWarnings("unchecked")
    static java.util.List<android.view.View> windows() {
        // WindowManagerGlobal exposes no public list of views, so its private mViews field is read
        // by reflection and copied into a new list that later window changes cannot alter.
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            return new java.util.ArrayList<>((java.util.List<android.view.View>) f.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static android.view.View find(android.view.View v, String text) {
        // Searches depth-first and returns the first TextView whose text equals the string
        // exactly, or null if none does.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
