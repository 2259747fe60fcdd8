/*
 * Carries one student's id, display name and comprehension score. Fields are set only by the
 * three-argument constructor, which the student manager fills from the saved level after the
 * server accepts it. The empty constructor leaves a zero id and score and a null name.
 */
package com.xh.pdfmaterial.common.bean;

/**
 * Payload of message 622: a student's comprehension score for the reading material.
 */
public class PdfCognitionBean {
    private int stuId;
    private int cognitionScore;
    private String stuName;

    public PdfCognitionBean() {
    }

    public PdfCognitionBean(int stuId, int cognitionScore, String stuName) {
        this.stuId = stuId;
        this.cognitionScore = cognitionScore;
        this.stuName = stuName;
    }

    public int getStuId() {
        return stuId;
    }

    public int getCognitionScore() {
        return cognitionScore;
    }

    public String getStuName() {
        return stuName;
    }

    @Override
    public String toString() {
        return "PdfCognitionBean{stuId=" + stuId + ", cognitionScore=" + cognitionScore + ", stuName='" + stuName + "'}";
    }
}
