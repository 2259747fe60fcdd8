package com.xh.calendar_service.bean;

/**
 * The state of the current step of a class calendar: level 1 (the class's schedule) or 2 (inside a
 * micro-lesson), the step's type, its second-level type, status (0 open, 1 closed) and whether it may be
 * clicked.
 */
public class SchemeStateBean {
    private int level;
    private boolean enable;
    private int status;
    private int type;
    private int secondType;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSecondType() {
        return secondType;
    }

    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    @Override
    public String toString() {
        return "SchemeStateBean{level=" + level + ", enable=" + enable + ", status=" + status + ", type=" + type
                + ", secondType=" + secondType + '}';
    }
}
