package com.xh.calendar_secondary.interaction;

import com.xh.calendar_secondary.bean.MarkpointStuRes;
import com.xh.calendar_secondary.manager.CalendarSecondaryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactions of a playing micro-lesson: follows the play progress and opens each mark point when the
 * play reaches its offset (once), keeps the interaction that is open, and pauses / resumes a quick answer
 * (tool type 0) or quick write (1) with the player.
 */
public class InteractionManager {
    private static final InteractionManager INSTANCE = new InteractionManager();
    private final List<MarkpointStuRes> pending = new ArrayList<>();
    private MarkpointStuRes current;
    private int currentType = -1;
    private OnQuickWriteAndAnswerStateListener listener;

    public interface OnQuickWriteAndAnswerStateListener {
        void onPause(int type, String taskId, int subStatus);

        void onResume(int type, String taskId);
    }

    public static InteractionManager getInstance() {
        return INSTANCE;
    }

    public void setOnQuickWriteAndAnswerStateListener(OnQuickWriteAndAnswerStateListener listener) {
        this.listener = listener;
    }

    /** The mark points of the micro-lesson that starts playing. */
    public void init(List<MarkpointStuRes> markpoints) {
        pending.clear();
        if (markpoints != null) pending.addAll(markpoints);
        current = null;
        currentType = -1;
    }

    /** The play reached progress (ms): the first mark point passed opens, unless an interaction is open. */
    public void setProgress(int progress) {
        if (current != null) return;
        for (MarkpointStuRes res : new ArrayList<>(pending)) {
            if (res.getOffset() <= progress) {
                pending.remove(res);
                CalendarSecondaryManager.getInstance().openMarkpoint(res);
                return;
            }
        }
    }

    public void launchInteraction(int eventType, MarkpointStuRes res) {
        current = res;
        currentType = eventType;
    }

    public void recoverInteraction(int eventType, MarkpointStuRes res, int status, int offsetTime) {
        pending.remove(res);
        launchInteraction(eventType, res);
    }

    public void closeInteraction() {
        current = null;
        currentType = -1;
    }

    public void pausePlayer() {
        int type = toolType();
        if (type >= 0 && listener != null) listener.onPause(type, current.getEventId(), 1);
    }

    public void resumePlayer() {
        int type = toolType();
        if (type >= 0 && listener != null) listener.onResume(type, current.getEventId());
    }

    public MarkpointStuRes getCurrent() {
        return current;
    }

    private int toolType() {
        if (current == null) return -1;
        return currentType == 8 ? 0 : currentType == 9 ? 1 : -1;
    }
}
