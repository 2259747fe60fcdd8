package com.xh.quickchoice.common.bean;

import java.util.List;

/**
 * The state of a running quick choice as the server computes it from the answers:
 * totalQuestionNum questions came before this one (so it is numbered from totalQuestionNum + 1),
 * questionNum questions, per question the count of each option and the share of students who answered,
 * the scores with the students' names, and the right answer (bit content, 0 while not set).
 */
public class RefreshInfo {
    private String quickChoiceId;
    private int totalQuestionNum;
    private int questionNum;
    private int submitNum;
    private List<List<Integer>> optionSelectLists;
    private List<Float> ratio;
    private List<ScoreStuBean> scoreWithStudentsNames;
    private long rigntAnswer;

    public String getQuickChoiceId() {
        return quickChoiceId;
    }

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public List<List<Integer>> getOptionSelectLists() {
        return optionSelectLists;
    }

    public List<Float> getRatio() {
        return ratio;
    }

    public List<ScoreStuBean> getScoreWithStudentsNames() {
        return scoreWithStudentsNames;
    }

    public long getRigntAnswer() {
        return rigntAnswer;
    }
}
