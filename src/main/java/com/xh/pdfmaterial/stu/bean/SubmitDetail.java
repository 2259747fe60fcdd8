package com.xh.pdfmaterial.stu.bean;

/**
 * Submission totals of a reading for the teacher's head bar: online students, submitted, the
 * number of choices and the single most chosen score with its count ("" and -1 on a tie).
 */
public class SubmitDetail {
    private int totalNum;
    private int submitNum;
    private int choiceCount;
    private String content = "";
    private int choiceCountNum = -1;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(int submitNum) {
        this.submitNum = submitNum;
    }

    public int getChoiceCount() {
        return choiceCount;
    }

    public void setChoiceCount(int choiceCount) {
        this.choiceCount = choiceCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChoiceCountNum() {
        return choiceCountNum;
    }

    public void setChoiceCountNum(int choiceCountNum) {
        this.choiceCountNum = choiceCountNum;
    }

    @Override
    public String toString() {
        return "SubmitDetail{totalNum=" + totalNum + ", submitNum=" + submitNum + ", choiceCount=" + choiceCount
                + ", content='" + content + "', choiceCountNum=" + choiceCountNum + '}';
    }
}
