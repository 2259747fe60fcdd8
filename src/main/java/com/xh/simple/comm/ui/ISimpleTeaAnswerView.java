package com.xh.simple.comm.ui;

/**
 * Screen where the teacher edits a question's reference answer.
 */
public interface ISimpleTeaAnswerView {
    void restoreContent(int oldWidth, int oldHeight, String strImg, int[] point, String strContent, int[] size, String strStrokes);

    void setTeacherAnswerSuccess();

    void addFloatingPicView(String zipPath);
}
