/*
 * Response holder whose Data pairs an evaluation task id with an enable flag; both are read-only
 * after parsing.
 */
package com.xh.classevaluation.stu.bean;

import com.xh.common.base.BaseResBean;

/** Whether the class has an evaluation, and its task. */
public class EvaluationTaskIdBean extends BaseResBean {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // With no data the summary prints task=null and enable=false instead of dereferencing it.
        return "EvaluationTaskIdBean{code=" + getCode() + ", task=" + (data == null ? null : data.evaluateTaskId)
                + ", enable=" + (data != null && data.enable) + '}';
    }

    public static class Data {
        private String evaluateTaskId;
        private boolean enable;

        public String getEvaluateTaskId() {
            return evaluateTaskId;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
