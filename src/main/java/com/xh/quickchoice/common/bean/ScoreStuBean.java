package com.xh.quickchoice.common.bean;

import java.util.List;

/** A score and the students who got it (the server sends studentNames or names). */
public class ScoreStuBean {
    private int score;
    private List<String> studentNames;
    private List<String> names;

    public int getScore() {
        return score;
    }

    public List<String> getStudentNames() {
        return studentNames;
    }

    public List<String> getNames() {
        return names;
    }
}
