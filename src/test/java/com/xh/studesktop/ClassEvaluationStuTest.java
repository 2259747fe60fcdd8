package com.xh.studesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.classevaluation.stu.viewmodel.StuClassEvaluationViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The student in the classroom answers the class evaluation through StuClassEvaluationViewModel. */
public class ClassEvaluationStuTest extends DeskTestBase {
    public static final String EVALUATION = "{\"classroomId\":\"C1\",\"desktopId\":\"d-C1\",\"taskId\":\"t9\",\"classroomEvaluateId\":\"e9\","
            + "\"enable\":true,\"questions\":[{\"qid\":\"q1\",\"qindex\":1,\"qsort\":1,\"label\":\"本节课你听懂了吗\",\"type\":1,"
            + "\"singleFlag\":true,\"required\":true,\"optionResponseList\":[{\"lable\":\"懂了\",\"value\":\"A\"},{\"lable\":\"没懂\",\"value\":\"B\"}]},"
            + "{\"qid\":\"q2\",\"qindex\":2,\"qsort\":2,\"label\":\"喜欢的环节\",\"type\":1,\"singleFlag\":false,\"required\":false,"
            + "\"optionResponseList\":[{\"lable\":\"讲解\",\"value\":\"A\"},{\"lable\":\"练习\",\"value\":\"B\"}]}]}";

    private final List<Object> events = new ArrayList<>();

    private static EvaluationSubmitBean.EvaluateAnswer choice(int qindex, String... values) {
        EvaluationSubmitBean.EvaluateAnswer a = new EvaluationSubmitBean.EvaluateAnswer();
        a.setQindex(qindex);
        a.setQid("q" + qindex);
        a.setQsort(qindex);
        a.setType(1);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, values);
        a.setAnswerList(list);
        return a;
    }

    @Test
    public void studentAnswersARequiredQuestionIsRefusedAndTheSavedAnswersComeBack() throws Exception {
        long now = System.currentTimeMillis();
        enter(classroom("C1", "语文课", now - MIN, now + 60 * MIN, STU));
        host.server.call("POST", "/stub/evaluations", EVALUATION);
        StuClassEvaluationViewModel vm = new StuClassEvaluationViewModel("t9");
        vm.setOnEvaluationDetailListener(new StuClassEvaluationViewModel.OnEvaluationDetailListener() {
            @Override
            public void onEvaluationDetail(EvaluationDetailBean bean) {
                events.add(bean);
            }

            @Override
            public void onEvaluationTemplate(EvaluationDetailBean bean) {
                events.add("template");
                events.add(bean);
            }

            @Override
            public void onEvaluationFail(int code, String msg) {
                events.add("fail " + code);
            }
        });
        vm.setOnEvaluationSubmitListener(new StuClassEvaluationViewModel.OnEvaluationSubmitListener() {
            @Override
            public void onSubmitSuc() {
                events.add("submitted");
            }

            @Override
            public void onSubmitFail(int code, String msg) {
                events.add("refused " + code + " " + msg);
            }
        });
        vm.getEvaluationDetail();
        assertTrue(host.pumpUntil(() -> events.contains("template"), 5000));
        EvaluationDetailBean template = (EvaluationDetailBean) events.get(1);
        assertEquals(2, template.getData().getQuestions().size());
        assertEquals("e9", template.getData().getClassroomEvaluateId());

        EvaluationSubmitBean missing = new EvaluationSubmitBean();
        missing.setClassroomEvaluateId("e9");
        missing.getList().add(choice(2, "A", "B"));
        vm.commitEvaluation(missing);
        assertTrue(host.pumpUntil(() -> events.stream().anyMatch(e -> String.valueOf(e).startsWith("refused 400")), 5000));

        EvaluationSubmitBean full = new EvaluationSubmitBean();
        full.setClassroomEvaluateId("e9");
        full.getList().add(choice(1, "A"));
        full.getList().add(choice(2, "A", "B"));
        events.clear();
        vm.commitEvaluation(full);
        assertTrue(host.pumpUntil(() -> events.contains("submitted") && events.size() >= 2, 5000));
        EvaluationDetailBean saved = null;
        for (Object e : events) if (e instanceof EvaluationDetailBean) saved = (EvaluationDetailBean) e;
        assertNotNull("read back read-only", saved);
        assertEquals(1, saved.getData().getAnswerStatus());
        assertEquals(Collections.singletonList("A"), saved.getData().getQuestions().get(0).getSelectedValueList());
    }
}
