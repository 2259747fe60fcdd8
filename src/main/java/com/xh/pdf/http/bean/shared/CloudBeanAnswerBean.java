package com.xh.pdf.http.bean.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's cloud-bean (homework) result: status 1 not handed in, 2 handed in, 3 corrected,
 * 4 corrected and right, 5 scored; the answer-card mark plus the final score make the score.
 */
public class CloudBeanAnswerBean {
    private int stuId;
    private String stuName;
    private String taskId;
    private String classroomId;
    private float answerCardMark;
    private float finalScore;
    private int status;
    private boolean tag;
    private List<AnswersBean> answers;

    public int getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public float getAnswerCardMark() {
        return answerCardMark;
    }

    public float getFinalScore() {
        return finalScore;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public List<AnswersBean> getAnswers() {
        if (answers == null) {
            answers = new ArrayList<>();
        }
        return answers;
    }
}
