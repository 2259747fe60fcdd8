/*
 * Collects the student's answers for one evaluation into a request body: the evaluation id plus
 * one EvaluateAnswer per question, each filled in through setters.
 */
package com.xh.classevaluation.stu.bean;

import java.util.ArrayList;
import java.util.List;

/** A student's answers to a class evaluation: choices as values, a message as a stroke file URL. */
public class EvaluationSubmitBean {
    private String classroomEvaluateId;
    /**
     * Starts empty and toString reads it through size(), so the list should stay non-null after
     * setList.
     */
    private List<EvaluateAnswer> list = new ArrayList<>();

    public void setClassroomEvaluateId(String classroomEvaluateId) {
        this.classroomEvaluateId = classroomEvaluateId;
    }

    public String getClassroomEvaluateId() {
        return classroomEvaluateId;
    }

    public List<EvaluateAnswer> getList() {
        return list;
    }

    public void setList(List<EvaluateAnswer> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Logs only the number of answers, not their content.
        return "EvaluationSubmitBean{classroomEvaluateId=" + classroomEvaluateId + ", answers=" + list.size() + '}';
    }

    /**
     * qindex, qid, qsort and type use the same names as QuestionsBean's fields; answerList and
     * content stay null until set.
     */
    public static class EvaluateAnswer {
        private int qindex;
        private String qid;
        private int qsort;
        private int type;
        private List<String> answerList;
        private String content;

        public EvaluateAnswer() {
        }

        public void setQindex(int qindex) {
            this.qindex = qindex;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public void setQsort(int qsort) {
            this.qsort = qsort;
        }

        /**
         * Stores the given list reference as is, so later changes to that list show up in this
         * answer.
         */
        public void setAnswerList(List<String> answerList) {
            this.answerList = answerList;
        }

        public List<String> getAnswerList() {
            return answerList;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
