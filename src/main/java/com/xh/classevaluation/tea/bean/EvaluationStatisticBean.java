/*
 * Models the teacher's statistics response: Data holds the submitted and total counts, one
 * Question per evaluated question with its Options, and the list of Students. All values are read
 * through getters; nothing is computed here.
 */
package com.xh.classevaluation.tea.bean;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;
import java.util.List;

/** The class's answers to an evaluation: per choice question the count and share of each option, and who answered. */
public class EvaluationStatisticBean extends BaseResBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int submitNum;
        private int totalNum;
        /**
         * Both lists start empty, so a Data without them gives loops zero iterations instead of
         * null.
         */
        private List<Question> questions = new ArrayList<>();
        private List<Student> students = new ArrayList<>();

        public int getSubmitNum() {
            return submitNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public List<Question> getQuestions() {
            return questions;
        }

        public List<Student> getStudents() {
            return students;
        }
    }

    public static class Question {
        private int qindex;
        private String label;
        private int type;
        private List<Option> options = new ArrayList<>();

        public int getQindex() {
            return qindex;
        }

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }

        public List<Option> getOptions() {
            return options;
        }
    }

    public static class Option {
        private String lable;
        private String value;
        /**
         * count is shown as a number of students followed by 人, and percent is an integer share
         * that TeaEvaluationStatisticActivity feeds to the option's bar; both arrive ready-made.
         */
        private int count;
        private int percent;

        public String getLable() {
            return lable;
        }

        public String getValue() {
            return value;
        }

        public int getCount() {
            return count;
        }

        public int getPercent() {
            return percent;
        }
    }

    public static class Student {
        /**
         * stuId is passed on to EvaluationDetailActivity to open that student's answers.
         */
        private int stuId;
        private String stuName;

        public int getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }
    }
}
