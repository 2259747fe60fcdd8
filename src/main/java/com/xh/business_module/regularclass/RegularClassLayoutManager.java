package com.xh.business_module.regularclass;

/**
 * What the one-to-one class shows of its running interaction: the time left (s), the interaction's type and
 * its status (1 open, 0 closed).
 */
public class RegularClassLayoutManager {
    private static final RegularClassLayoutManager INSTANCE = new RegularClassLayoutManager();
    private int interactionLimitTime;
    private int interactionType = -1;
    private int interactionStatus;

    public static RegularClassLayoutManager getInstance() {
        return INSTANCE;
    }

    public void setInteractionLimitTime(int time) {
        interactionLimitTime = time;
    }

    public void setInteraction(int interactionType, int status) {
        this.interactionType = interactionType;
        this.interactionStatus = status;
    }

    public int getInteractionLimitTime() {
        return interactionLimitTime;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getInteractionStatus() {
        return interactionStatus;
    }
}
