/*
 * Seeds an evaluation, a task named 课堂评价 and two student answers on the stub server. It then opens
 * the teacher screen on desktop d1 and checks the statistics and one student's detail. The seeded
 * JSON is another test's evaluation, with its classroom and desktop renamed to c1 and d1 and one
 * type-2 question made optional. pump waits until the next screen is on top and shows the expected
 * texts.
 */
package com.xh.teaclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.classevaluation.common.ui.EvaluationDetailActivity;
import com.xh.classevaluation.tea.ui.TeaEvaluationStatisticActivity;
import com.xh.launch.AppHost;

import org.junit.Test;

import java.util.List;

/** The teacher opens 评价统计 on the classroom screen: shares per option, then one student's answers. */
public class ClassEvaluationTeaTest extends TeaClassRoomTestBase {

    @Test
    public void statisticsPerOptionAndOneStudentsAnswers() throws Exception {
        host.server.call("POST", "/stub/evaluations", com.xh.studesktop.ClassEvaluationStuTest.EVALUATION
                .replace("\"C1\"", "\"c1\"").replace("\"d-C1\"", "\"d1\"")
                .replace("\"type\":2,\"singleFlag\":false,\"required\":true", "\"type\":2,\"singleFlag\":false,\"required\":false"));
        host.server.call("POST", "/stub/sync/tasks/t9", "{\"name\":\"课堂评价\"}");
        // Each answer picks one option for question 1, A for student 11 and B for student 12,
        // against evaluation e9 on task t9.
        String answer = "{\"classroomEvaluateId\":\"e9\",\"list\":[{\"qindex\":1,\"type\":1,\"answerList\":[\"%s\"]}]}";
        String url = "/api/v1/stu/%d/classrooms/c1/desktops/d1/tasks/t9/classroom_evaluate";
        assertTrue(host.server.call("POST", String.format(url, 11), String.format(answer, "A")).contains("\"code\":200"));
        assertTrue(host.server.call("POST", String.format(url, 12), String.format(answer, "B")).contains("\"code\":200"));
        startTeacherScreen("d1");

        host.click("评价统计");
        pump(() -> AppHost.dialog() != null);
        android.widget.ListView tasks = ((androidx.appcompat.app.AlertDialog) AppHost.dialog()).getListView();
        // The picker's first item must be the seeded task name.
        assertEquals("课堂评价", tasks.getAdapter().getItem(0));
        tasks.performItemClick(tasks, 0, 0);
        pump(() -> host.top() instanceof TeaEvaluationStatisticActivity
                && AppHost.texts(host.top().getWindow().getDecorView()).contains("小红"));
        List<String> texts = AppHost.texts(host.top().getWindow().getDecorView());
        // Two of the three students submitted; one answer out of those two gives 1人 50%, and an
        // option nobody chose reads 0人 0%.
        assertTrue(texts.toString(), texts.contains("已提交 2/3"));
        // Each share is read from the text right after its option's label in the order texts
        // collects them.
        assertEquals("1人 50%", texts.get(texts.indexOf("懂了") + 1));
        assertEquals("0人 0%", texts.get(texts.indexOf("讲解") + 1));

        // Clicking a student's name opens that student's detail, which must show 没懂 and must not
        // show 懂了.
        host.click("小红");
        pump(() -> host.top() instanceof EvaluationDetailActivity
                && AppHost.texts(host.top().getWindow().getDecorView()).contains("没懂"));
        texts = AppHost.texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("小红的课堂评价") && !texts.contains("懂了"));
    }
}
