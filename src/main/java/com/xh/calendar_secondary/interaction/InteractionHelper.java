package com.xh.calendar_secondary.interaction;

/**
 * The class's submissions to the open interaction (how many of how many students, and for a choice the
 * chosen count and content), as the quick tools report them.
 */
public class InteractionHelper {
    private static final InteractionHelper INSTANCE = new InteractionHelper();
    private int submitNum;
    private int totalNum;
    private int choiceCount;
    private String content;
    private int choiceCountNum;

    public static InteractionHelper getInstance() {
        return INSTANCE;
    }

    public void doSubmitRate(int submitNum, int totalNum) {
        doSubmitRate(submitNum, totalNum, 0, null, 0);
    }

    public void doSubmitRate(int submitNum, int totalNum, int choiceCount, String content, int choiceCountNum) {
        this.submitNum = submitNum;
        this.totalNum = totalNum;
        this.choiceCount = choiceCount;
        this.content = content;
        this.choiceCountNum = choiceCountNum;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
