package com.xh.moduleconfig.survey;

/**
 * Listener type of the class survey (问卷).
 */
public class OnISurveyHelper {
    public interface OnSurveyListener {
    }
}
