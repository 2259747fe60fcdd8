package com.xh.studesktop;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.xh.launch.AppHost;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.HomeTestBase;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;

/** Enters the student classroom screen the way a user does: home, then a tap on the classroom. */
public abstract class DeskTestBase extends HomeTestBase {
    protected static final long MIN = 60_000L;

    /** Seeds the classroom, opens home and taps it; answers the classroom screen once its detail is shown. */
    protected StudentDeskTopActivity enter(JsonObject room) throws Exception {
        seed(room);
        HomePageActivity home = openHome(false);
        waitList(home, 1);
        host.pump(300);
        ClassListFragment page = listPage(home);
        RecyclerView rv = page.getView().findViewById(R.id.rv_class_list);
        tap(rv.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(host.pumpUntil(() -> host.top() instanceof StudentDeskTopActivity
                && ((StudentDeskTopActivity) host.top()).getDetail() != null, 15000));
        host.pump(200);
        return (StudentDeskTopActivity) host.top();
    }

    protected String status(StudentDeskTopActivity desk) {
        return ((TextView) desk.findViewById(R.id.tv_desk_status)).getText().toString();
    }

    /** A finger tap through v's window at v's centre. */
    protected static void tap(View v) {
        AppHost.touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f);
    }

}
