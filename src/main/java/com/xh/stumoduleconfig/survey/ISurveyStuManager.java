/*
 * Holds one ISurveyStuManager, built on the first getInstance through a holder class, which owns
 * an OnISurveyHelper made in the constructor. isOpenSurvey returns false, and the other methods
 * return without acting.
 */
package com.xh.stumoduleconfig.survey;

import com.xh.common.base.BaseActivity;
import com.xh.moduleconfig.survey.OnISurveyHelper;

public class ISurveyStuManager {
    private OnISurveyHelper mSurveyHelper;

    private static class ISurveyStuManagerInstance {
        private final static ISurveyStuManager INSTANCE = new ISurveyStuManager();
    }

    public static ISurveyStuManager getInstance() {
        return ISurveyStuManagerInstance.INSTANCE;
    }

    /**
     * mSurveyHelper is set only here and is never replaced in this class.
     */
    private ISurveyStuManager() {
        mSurveyHelper = new OnISurveyHelper();
    }

    public void init(BaseActivity baseActivity, Class[] specifiedClass) {

    }


    public void doSurvey(boolean isOpen) {
    }

    public boolean isOpenSurvey() {
        return false;
    }

    public void start() {
    }

    public void clearAll() {
    }

    public void addSurveyListener(OnISurveyHelper.OnSurveyListener listener) {
    }

    public void removeSurveyListener(OnISurveyHelper.OnSurveyListener listener) {
    }
}
