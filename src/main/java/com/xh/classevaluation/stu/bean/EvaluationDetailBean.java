/*
 * Holds the parsed evaluation response and hands it to the screens: Data carries the evaluation id
 * and answer state, each QuestionsBean is one list row whose getItemType is its type, and
 * OptionResponseListBean is one choice of a question. Apart from setType, the strokes text and
 * each option's checked flag, every field is read-only; those three are the only parts the screens
 * can change while the student fills in the form.
 */
package com.xh.classevaluation.stu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.BaseResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A class evaluation as one student sees it: its questions (1 choice, 2 handwritten message; the screens
 * add 3 submit row and 4 empty filler) with the student's answers. answerStatus 2 = not answered yet.
 */
public class EvaluationDetailBean extends BaseResBean {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Null-safe summary: with no data or no question list the count printed is 0, so a failed
        // response can be logged without touching a missing data.
        return "EvaluationDetailBean{code=" + getCode() + ", msg=" + getMsg() + ", questions="
                + (data == null || data.questions == null ? 0 : data.questions.size()) + '}';
    }

    public static class Data {
        private String classroomEvaluateId;
        private int answerStatus;
        /**
         * Starts as an empty list, so a Data built without questions yields zero rows rather than
         * null.
         */
        private ArrayList<QuestionsBean> questions = new ArrayList<>();

        public String getClassroomEvaluateId() {
            return classroomEvaluateId;
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public List<QuestionsBean> getQuestions() {
            // Returns the live list, not a copy, so changes made through it act on this bean.
            return questions;
        }

        public static class QuestionsBean implements MultiItemEntity {
            private String qid;
            private int qindex;
            private int qsort;
            private String label;
            private int type;
            private boolean singleFlag;
            private boolean required;
            private String content;
            private List<String> selectedValueList = new ArrayList<>();
            private List<OptionResponseListBean> optionResponseList = new ArrayList<>();
            /**
             * Kept on the bean but marked transient, so serializers that honour the modifier leave
             * the handwriting out.
             */
            private transient String strokes;

            public QuestionsBean() {
            }

            @Override
            public int getItemType() {
                // Multi-type adapters of BaseRecyclerViewAdapterHelper choose the row layout from
                // this value, which is the question type itself.
                return type;
            }

            public String getQid() {
                return qid;
            }

            public int getQindex() {
                return qindex;
            }

            public int getQsort() {
                return qsort;
            }

            public String getLabel() {
                return label;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isSingleFlag() {
                return singleFlag;
            }

            public boolean isRequired() {
                return required;
            }

            public String getContent() {
                return content;
            }

            public List<String> getSelectedValueList() {
                return selectedValueList;
            }

            public List<OptionResponseListBean> getOptionResponseList() {
                return optionResponseList;
            }

            public String getStrokes() {
                return strokes;
            }

            public void setStrokes(String strokes) {
                this.strokes = strokes;
            }

            public static class OptionResponseListBean {
                private String lable;
                private String value;
                /**
                 * Transient UI state toggled by EvaluationSelectView; it defaults to false, so a
                 * freshly parsed option shows unchecked.
                 */
                private transient boolean checked;

                public String getLable() {
                    return lable;
                }

                public String getValue() {
                    return value;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }
        }
    }
}
