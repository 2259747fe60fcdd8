/*
 * Checks how the teacher screen starts. With desktops d0, d1 and d2 the screen reads its settings
 * and roster from the seeded classroom and updates the online label as relay students connect and
 * disconnect. A start with no desktop ids and a teacher id other than 900 shows an error text and
 * no tool buttons.
 */
package com.xh.teaclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.launch.AppHost;
import com.xh.smartclassstu.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class TeaClassRoomActivityTest extends TeaClassRoomTestBase {

    @Test
    public void opensWithTheSeededClassroomAndShowsStudentsOnline() throws Exception {
        Peer xiaoHong = student(12, "d1");
        TeaClassRoomActivity activity = startTeacherScreen("d0,d1,d2");
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        assertEquals(TEACHER, config.getUserId());
        // The begin desktop is the first id in the list, d0, even though the seed has no d0.
        assertEquals("d0", config.getBeginClassRoomDeskTopId());
        // Here d0 adds no students, d1 has two and d2 has one, for a total of 3.
        pump(() -> PersonStatisticsHelper.getInstance().getTotalNum() == 3);
        assertTrue(DivisionClassManager.getInstance().isSmallClass());
        assertEquals(2, DivisionClassManager.getInstance().getTotalNumByDesktopId("d1"));
        assertEquals("d2", DivisionClassManager.getInstance().getDesktopIdByStuId(13));
        TextView online = activity.findViewById(R.id.tv_tea_online);
        // 小红 was online before the teacher came; 小刚 comes after
        pump(() -> online.getText().toString().contains("小红"));
        student(13, "d2");
        // Students 12 and 13 are online out of the 3 on the roster.
        pump(() -> online.getText().toString().startsWith("在线学生 2/3"));
        assertTrue(online.getText().toString().contains("小刚"));
        xiaoHong.close();
        // Closing student 12's peer leaves only student 13 online.
        pump(() -> online.getText().toString().startsWith("在线学生 1/3"));
        List<String> texts = AppHost.texts(activity.getWindow().getDecorView());
        // The title is the seeded classroom name followed by its id in parentheses.
        assertTrue(texts.toString(), texts.contains("三年级二班 数学 (c1)"));
        assertTrue(texts.contains("红绿灯"));
        assertTrue(texts.contains("快速选择"));
    }

    @Test
    public void refusesAStartWithoutClassroom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaClassRoomActivity.class);
        // No desktop ids are put in this intent, and the teacher id is not a number.
        intent.putExtra(TeaClassRoomActivity.EXTRA_CLASSROOM_ID, CLASSROOM);
        intent.putExtra(TeaClassRoomActivity.EXTRA_TEACHER_ID, "abc");
        TeaClassRoomActivity activity = host.start(TeaClassRoomActivity.class, intent);
        TextView info = activity.findViewById(R.id.tv_tea_class_info);
        assertEquals("缺少课堂信息", info.getText().toString());
        assertFalse(AppHost.texts(activity.getWindow().getDecorView()).contains("红绿灯"));
    }
}
