package com.xh.teaclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.tea.bean.EvaluationStatisticBean;
import com.xh.classevaluation.tea.viewmodel.task.TeaClassEvaluationTask;

import org.junit.Test;

/** The teacher's statistics of the class evaluation and one student's answers. */
public class ClassEvaluationTeaTest extends TeaClassRoomTestBase {
    private Object got;

    @Test
    public void statisticsPerOptionAndOneStudentsAnswers() throws Exception {
        host.server.call("POST", "/stub/evaluations", com.xh.studesktop.ClassEvaluationStuTest.EVALUATION
                .replace("\"C1\"", "\"c1\"").replace("\"d-C1\"", "\"d1\"")
                .replace("\"type\":2,\"singleFlag\":false,\"required\":true", "\"type\":2,\"singleFlag\":false,\"required\":false"));
        String answer = "{\"classroomEvaluateId\":\"e9\",\"list\":[{\"qindex\":1,\"type\":1,\"answerList\":[\"%s\"]}]}";
        String url = "/api/v1/stu/%d/classrooms/c1/desktops/d1/tasks/t9/classroom_evaluate";
        assertTrue(host.server.call("POST", String.format(url, 11), String.format(answer, "A")).contains("\"code\":200"));
        assertTrue(host.server.call("POST", String.format(url, 12), String.format(answer, "B")).contains("\"code\":200"));
        assertTrue(host.server.call("POST", String.format(url, 13), String.format(answer, "A")).contains("\"code\":200"));
        assertTrue(host.server.call("POST", String.format(url, 13), String.format(answer, "A")).contains("\"code\":409"));
        startTeacherScreen("d1");

        TeaClassEvaluationTask.getEvaluationStatistic("t9", "d1", new TeaClassEvaluationTask.EvalustionStatisticListener() {
            @Override
            public void onStatisticSuccess(EvaluationStatisticBean result, String deskTopid) {
                got = result;
            }

            @Override
            public void onStatisticFailed(int errorNo, String errorMsg) {
                got = errorNo;
            }
        });
        pump(() -> got != null);
        EvaluationStatisticBean stat = (EvaluationStatisticBean) got;
        assertEquals(3, stat.getData().getSubmitNum());
        assertEquals(2, stat.getData().getQuestions().get(0).getOptions().get(0).getCount());
        assertEquals(67, stat.getData().getQuestions().get(0).getOptions().get(0).getPercent());

        got = null;
        TeaClassEvaluationTask.getEvaluationDetail("t9", 12, new TeaClassEvaluationTask.EvalustionDetailListener() {
            @Override
            public void onGetDetaillSuccess(EvaluationDetailBean result) {
                got = result;
            }

            @Override
            public void onGetDetailFailed(int errorNo, String errorMsg) {
                got = errorNo;
            }
        });
        pump(() -> got != null);
        assertEquals("B", ((EvaluationDetailBean) got).getData().getQuestions().get(0).getSelectedValueList().get(0));
    }
}
