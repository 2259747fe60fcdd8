package com.xh.business_module.arouter;

/**
 * What the quick tools report about the class's answers: the submit rate, a choice's counts, a tool that
 * could not open, and a student who had already submitted.
 */
public interface QuickToolsStuStatusListener {
    void onSubmitRate(int type, int submitNum, int totalNum);

    void onSubmitNum(int type, int submitNum, int totalNum, int choiceCount, String content, int choiceCountNum);

    void openToolFailed(int type);

    void onAlreadySubmit(int type);
}
