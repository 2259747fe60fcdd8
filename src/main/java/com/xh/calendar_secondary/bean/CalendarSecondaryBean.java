package com.xh.calendar_secondary.bean;

import java.util.List;

/**
 * The second-level schedule of a micro-lesson step, as the class calendar stores it (JSON): its mark points,
 * the pause time the student may use (s), the time limit of an interaction (s), and where a student who comes
 * back stands (the open event, its status and how long it has been open).
 */
public class CalendarSecondaryBean {
    private List<MarkpointStuRes> markpoints;
    private int pauseTime;
    private int interactionTime;
    private int curType;
    private String eventId;
    private int status;
    private int offsetTime;

    public List<MarkpointStuRes> getMarkpoints() {
        return markpoints;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public int getInteractionTime() {
        return interactionTime;
    }

    public int getCurType() {
        return curType;
    }

    public String getEventId() {
        return eventId;
    }

    public int getStatus() {
        return status;
    }

    public int getOffsetTime() {
        return offsetTime;
    }
}
