package com.xh.pdf.http.bean.shared;

/**
 * One answer of a student's cloud-bean work; scoreStatus tells whether its score may be shown.
 */
public class AnswersBean {
    private boolean scoreStatus;

    public boolean isScoreStatus() {
        return scoreStatus;
    }
}
