/*
 * Checks the student home list against classrooms seeded on the stub server: which classes and
 * folders appear, their time labels and colours, the empty state, entering a classroom, and
 * opening a folder and going back. Tests open home, wait for a set number of items and then find
 * rows by classroom or folder id through rowOf, which HomeFindTest also calls.
 */
package com.xh.smartclassstu.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;

import org.junit.Test;

/** Home: the student's classes and folders, the empty state, and entering a classroom. */
public class HomePageTest extends HomeTestBase {

    @Test
    public void homeShowsClassesAndFoldersWithTimeLabelAndColour() throws Exception {
        // C1 is today, C2 has zero start and end times, C3 belongs to user 2002 and C4 sits in
        // folder F1, so the list holds three items: C1, C2 and the folder.
        seed(classroom("C1", "语文课", at(0, 12), at(0, 13), STU));
        seed(classroom("C2", "数学课", 0, 0, STU));
        seed(classroom("C3", "别人的课", at(0, 12), at(0, 13), 2002));
        JsonObject inFolder = classroom("C4", "英语课", at(1, 9), at(1, 10), STU);
        inFolder.addProperty("folderId", "F1");
        seed(inFolder);
        seedFolder("F1", "英语包");

        HomePageActivity home = openHome(false);
        HomeClassRoomAdapter adapter = waitList(home, 3);
        host.pump(300);

        RecyclerView rv = listPage(home).getView().findViewById(R.id.rv_class_list);
        String shown = texts(rv);
        assertTrue(shown, shown.contains("语文课"));
        assertTrue(shown, shown.contains("今天 12:00~13:00"));
        assertTrue(shown, shown.contains("未设置学习时间"));
        assertTrue(shown, shown.contains("英语包"));
        assertTrue(shown, !shown.contains("别人的课"));
        // The folder appears as a single item of the file-package type, with a count of one class.
        ClassRoomDetail folder = adapter.getData().stream().filter(d -> "F1".equals(d.getFolderId())).findFirst().get();
        assertEquals(HomeClassRoomAdapter.TYPE_FILE_PACKAGE, folder.getItemType());
        assertEquals(1, folder.getClassroomNum());

        // today's class in the menu-text colour, the unset one in the sub colour
        TextView today = rowOf(rv, "C1").findViewById(R.id.tvCreateTime);
        TextView unset = rowOf(rv, "C2").findViewById(R.id.tvCreateTime);
        // Today's time label is drawn in #333333, and the label of the class without times in
        // #999999.
        assertEquals(Color.parseColor("#333333"), today.getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), unset.getCurrentTextColor());
        assertEquals(View.GONE, home.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void noClassesShowsEmptyState() throws Exception {
        seed(classroom("C9", "别人的课", at(0, 12), at(0, 13), 2002));
        HomePageActivity home = openHome(false);
        // There is no class for this student, so the test waits for the list page to exist and
        // show its empty view instead of waiting for a list size.
        assertTrue(host.pumpUntil(() -> listPage(home) != null
                && listPage(home).getView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE, 15000));
        assertEquals(0, listPage(home).getAdapter().getData().size());
    }

    @Test
    public void tappingAClassEntersItsClassroom() throws Exception {
        seed(classroom("C1", "语文课", at(0, 12), at(0, 13), STU));
        HomePageActivity home = openHome(false);
        waitList(home, 1);
        host.pump(300);
        RecyclerView rv = listPage(home).getView().findViewById(R.id.rv_class_list);
        rowOf(rv, "C1").performClick();

        // Entering is asynchronous, so the test waits until the top activity is the desktop and
        // its detail has loaded.
        assertTrue(host.pumpUntil(() -> host.top() instanceof StudentDeskTopActivity
                && ((StudentDeskTopActivity) host.top()).getDetail() != null, 15000));
        assertEquals("C1", home.getEnteredClassroomId());
        assertTrue(texts(host.top().getWindow().getDecorView()).contains("语文课"));
    }

    @Test
    public void openingAFolderListsItsClassesAndBackReturns() throws Exception {
        for (int i = 1; i <= 2; i++) {
            JsonObject c = classroom("P" + i, "包内课" + i, at(i, 9), at(i, 10), STU);
            c.addProperty("folderId", "F1");
            seed(c);
        }
        seedFolder("F1", "复习包");
        HomePageActivity home = openHome(false);
        waitList(home, 1);
        host.pump(300);
        // The folder row opens a two-class list titled with the folder name; going back restores
        // the one-item home and hides the back-to-folder view.
        rowOf(listPage(home).getView().findViewById(R.id.rv_class_list), "F1").performClick();
        waitList(home, 2);
        assertEquals("复习包", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());

        host.click("返回");
        waitList(home, 1);
        assertEquals(View.GONE, home.findViewById(R.id.tv_back_folder).getVisibility());
    }

    /** The row view of a classroom or folder id. */
    static View rowOf(RecyclerView rv, String id) {
        HomeClassRoomAdapter a = (HomeClassRoomAdapter) rv.getAdapter();
        int pos = a.getAdapterPosition(id);
        // Returns null for a row that is not laid out; the check below then fails the test with
        // the id named, instead of a NullPointerException.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        if (vh == null) throw new AssertionError("row of " + id + " not laid out");
        return vh.itemView;
    }
}
