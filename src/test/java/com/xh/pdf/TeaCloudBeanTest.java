/*
 * Checks the teacher's cloud-bean result screen against three answers seeded on the stub server
 * for classroom c1 and task t1: two with statuses 4 and 2 and one with status 1. The first test
 * opens TeaCloudBeanActivity directly. It checks the adapter's five rows, the on-screen text
 * order, the hand-in percentage, and selecting a student through the adapter. The second test
 * reaches the same screen from the teacher classroom through its task dialog. Both rely on setUp's
 * seed, so the task and classroom ids must reach the activity unchanged.
 */
package com.xh.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.xh.launch.AppHost;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.ui.impl.tea.TeaCloudBeanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The teacher's cloud-bean results: handed-in students first with their scores and share, then the rest. */
@RunWith(RobolectricTestRunner.class)
public class TeaCloudBeanTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The expected texts read shown scores as answerCardMark plus finalScore unless finalScore
        // is -1: 8 + 1.5 gives 9.5 for the first student, while 10 with -1 stays 10.
        host.server.call("POST", "/stub/cloudbean_answers?classroomId=c1&taskId=t1", "["
                + "{\"stuId\":1,\"stuName\":\"王同学\",\"status\":4,\"answerCardMark\":8,\"finalScore\":1.5,\"answers\":[{\"scoreStatus\":true}]},"
                + "{\"stuId\":2,\"stuName\":\"李同学\",\"status\":2,\"answerCardMark\":10,\"finalScore\":-1,\"answers\":[{\"scoreStatus\":true}]},"
                + "{\"stuId\":3,\"stuName\":\"张同学\",\"status\":1,\"answerCardMark\":0,\"finalScore\":-1}]");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void resultsAreGroupedScoredAndSelectable() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TeaCloudBeanActivity.class);
        i.putExtra(TeaCloudBeanActivity.EXTRA_TEACHER_ID, 900);
        i.putExtra(TeaCloudBeanActivity.EXTRA_CLASSROOM_ID, "c1");
        i.putExtra(TeaCloudBeanActivity.EXTRA_TASK_ID, "t1");
        TeaCloudBeanActivity activity = host.start(TeaCloudBeanActivity.class, i);
        // Five rows for three students: the texts below put the two handed-in students after an 已交
        // header and the third after 未交.
        assertTrue(host.pumpUntil(() -> activity.getAdapter().getData().size() == 5, 10000));
        // Extra pumping so the rows are bound before their texts are read.
        host.pump(200);
        // Joined with | so the contains check below also tests the order of consecutive texts.
        String texts = String.join("|", AppHost.texts(activity.getWindow().getDecorView()));
        // 2 handed in, out of the class size (or, with no class list, of the 3 students listed)
        java.util.List<com.xh.commbean.ClassRoomShowBean> classes = com.xh.business_module.division_class.DivisionClassManager.getInstance().getClassList();
        // Worked example with no class list: total 3, so Math.round(200f / 3) = Math.round(66.67)
        // = 67 and the header must read 67%.
        int total = classes != null && !classes.isEmpty() && classes.get(0).getTotalNum() > 0 ? classes.get(0).getTotalNum() : 3;
        assertTrue(texts, texts.contains("已交|" + Math.round(200f / total) + "%|王同学|9.5|李同学|10|未交"));
        assertTrue(texts, texts.contains("张同学"));

        List<Object> rows = activity.getAdapter().getData();
        // Index 2 is the second handed-in student, matching the text order above.
        CloudBeanAnswerBean li = (CloudBeanAnswerBean) rows.get(2);
        activity.getAdapter().performClickStu(li);
        // Selection records the clicked student's stuId (2), the task id from the intent, and the
        // row index.
        assertEquals(2, activity.getAdapter().getSelectStuId());
        assertEquals("t1", activity.getAdapter().getSelectStuTaskId());
        assertEquals(2, activity.getAdapter().getCurrentSelectIndex());
        assertEquals("李同学", activity.getSelected().getStuName());
        activity.getAdapter().clearSelect();
        // clearSelect resets the selected student id to -1.
        assertEquals(-1, activity.getAdapter().getSelectStuId());
    }

    @Test
    public void theTeacherScreenOpensTheResultsOfItsTask() throws Exception {
        host.server.call("POST", "/stub/tea_classrooms", com.xh.teaclassroom.TeaClassRoomTestBase.SEED);
        // The task name seeded here is the dialog entry touched below.
        host.server.call("POST", "/stub/sync/tasks/t1", "{\"name\":\"第1题\",\"synchronousType\":8}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.xh.teaclassroom.TeaClassRoomActivity.class);
        i.putExtra("classRoomId", "c1");
        i.putExtra("desktopIds", "d1");
        i.putExtra("teacherId", 900);
        host.start(com.xh.teaclassroom.TeaClassRoomActivity.class, i);
        host.pump(300);
        host.touch("云豆结果");
        assertTrue(host.pumpUntil(() -> AppHost.dialog() != null, 5000));
        host.touch("第1题");
        // Five rows again means the screen loaded setUp's answers for c1 and t1, so both ids
        // travelled from the classroom screen.
        assertTrue(host.pumpUntil(() -> host.top() instanceof TeaCloudBeanActivity
                && ((TeaCloudBeanActivity) host.top()).getAdapter().getData().size() == 5, 10000));
    }
}
