package com.xh.business_module.arouter;

/**
 * The teacher toolbar's voice-answer button.
 */
public interface OnAudioAnswerListener {
    void isShowBtn(boolean show);

    /** TeacherAudioAnswerManager.AUDIO_STATUS_CLOSE / SHOW / HIDE */
    void onStatusChange(int status);
}
