/*
 * Holds a desktop id and a name, fixed at construction, plus an open flag that setOpen can change
 * later; VoicePermissionAdapter shows that flag as its state text.
 */
package com.xh.signtip.bean;

/**
 * 讲台发言：一个学生桌面的语音权限
 */
public class VoicePermissionBean {
    private String desktopId;
    private String name;
    private boolean open;

    public VoicePermissionBean(String desktopId, String name, boolean open) {
        this.desktopId = desktopId;
        this.name = name;
        this.open = open;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getName() {
        return name;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
