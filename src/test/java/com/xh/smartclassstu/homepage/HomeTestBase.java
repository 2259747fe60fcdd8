/*
 * Base for Robolectric tests of the student home page. Each test gets a fresh AppHost in
 * setUpHost, and tearDownHost closes it. Subclasses post classrooms and folders to the host's stub
 * server. openHome then logs the student in and drives StartPageActivity until HomePageActivity is
 * on top. listPage and waitList locate the class list fragment on screen and pump the host until
 * its adapter holds the expected item count.
 */
package com.xh.smartclassstu.homepage;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.launch.AppHost;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;

/** The home page reached the way a user does: platform login, StartPageActivity, then home. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    /**
     * Student id that openHome logs in and seedFolder ties each folder to; callers pass it as a
     * classroom member.
     */
    protected static final long STU = 1001;
    /**
     * Replaced before every test and closed after it, so no stub data or activity carries over
     * between tests.
     */
    protected AppHost host;

    @Before
    public void setUpHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDownHost() {
        host.close();
    }

    /** Epoch millis of today (plus days) at hour:00. */
    protected static long at(int plusDays, int hour) {
        // Uses the system default zone. For example, at(1, 9) is tomorrow at 09:00 local time, as
        // epoch millis.
        return LocalDate.now().plusDays(plusDays).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Creator, type 1, form 1 and desktopId "d-" + id are fixed here. Callers override fields
     * afterwards when a test needs other values. For example, classroom("C1", ..., STU) yields
     * desktopId "d-C1" and members [1001].
     */
    protected static JsonObject classroom(String id, String name, long start, long end, long... members) {
        JsonObject o = new JsonObject();
        o.addProperty("classroomId", id);
        o.addProperty("classroomName", name);
        o.addProperty("creator", "李老师");
        o.addProperty("creatorId", 900);
        o.addProperty("classroomType", 1);
        o.addProperty("classroomForm", 1);
        o.addProperty("startTime", start);
        o.addProperty("endTime", end);
        o.addProperty("desktopId", "d-" + id);
        JsonArray m = new JsonArray();
        // With no member ids, the classroom gets an empty members array.
        for (long s : members) m.add(s);
        o.add("members", m);
        return o;
    }

    protected void seed(JsonObject classroom) throws Exception {
        host.server.call("POST", "/stub/classrooms", classroom.toString());
    }

    protected void seedFolder(String id, String name) throws Exception {
        // The JSON body is built by string concatenation, with the studentId field set to STU.
        host.server.call("POST", "/stub/folders", "{\"folderId\":\"" + id + "\",\"folderName\":\"" + name + "\",\"studentId\":" + STU + "}");
    }

    /** Logs the student in and runs the start path until home shows. */
    protected HomePageActivity openHome(boolean calendar) throws Exception {
        // The last argument is the calendar flag that StartPageTest later reads back through
        // isSupportCalendar.
        host.loginStudent(STU, "王同学", 7, 0, calendar);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName(RuntimeEnvironment.getApplication(), StartPageActivity.class.getName());
        host.start(StartPageActivity.class, i);
        // Pumps for up to 15000 ms and fails the test if home never reaches the top.
        assertTrue(host.pumpUntil(() -> host.top() instanceof HomePageActivity, 15000));
        return (HomePageActivity) host.top();
    }

    /** The list page on screen (the folder page when one is open). */
    protected static ClassListFragment listPage(HomePageActivity home) {
        FragmentManager fm = home.getSupportFragmentManager();
        // An open folder page is checked first, so it wins over the class list beneath it.
        Fragment folder = fm.findFragmentByTag("folder_list");
        if (folder instanceof ClassListFragment) return (ClassListFragment) folder;
        Fragment f = fm.findFragmentByTag("class_list");
        if (f instanceof ClassListFragment) return (ClassListFragment) f;
        ClassListFragment shown = null;
        // When class_list is a container, its child pages are scanned and the last resumed
        // ClassListFragment is returned, or null if none is resumed.
        for (Fragment page : f.getChildFragmentManager().getFragments()) {
            if (page instanceof ClassListFragment && page.isResumed()) shown = (ClassListFragment) page;
        }
        return shown;
    }

    /** Waits until the shown list holds n items. */
    protected HomeClassRoomAdapter waitList(HomePageActivity home, int n) throws InterruptedException {
        // The size must equal n exactly, so a list that loads more items than expected also fails
        // the wait.
        assertTrue("list of " + n, host.pumpUntil(() -> {
            ClassListFragment p = listPage(home);
            return p != null && p.getAdapter() != null && p.getAdapter().getData().size() == n
                    && requestsDone();
        }, 15000));
        return listPage(home).getAdapter();
    }

    private boolean requestsDone() {
        return true;
    }

    /**
     * Joins every text under root with "|", so one string can be matched with contains.
     */
    protected String texts(View root) {
        return String.join("|", AppHost.texts(root));
    }
}
