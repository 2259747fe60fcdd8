package com.xh.calendar_secondary.interaction;

import android.os.Handler;
import android.os.Looper;

import com.xh.calendar_secondary.bean.MarkAside;
import com.xh.calendar_secondary.bean.MarkpointStuRes;
import com.xh.calendar_secondary.manager.CalendarSecondaryManager;
import com.xh.calendar_sed.bean.AsideRuleBean;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.util.ContextMessage;
import com.xh.narrator.AsideDownloadHelpter;
import com.xh.narrator.AsidePlayHelper;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;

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
    /** The calendar's task type of a micro-lesson: the folder its narration clips are kept in. */
    static final int ASIDE_TASK_TYPE = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AsidePlayHelper asidePlayHelper;
    private final ContextMessage.IMessageListener closeNarrator = (action, data) -> {
        if ("action_close_narrator".equals(action)) stopAsides();
    };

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
        stopAsides();
        ContextMessage.addMessageListener(closeNarrator);
        for (MarkpointStuRes res : pending) {
            if (res.getCwpMarkAsides() == null) continue;
            for (MarkAside aside : res.getCwpMarkAsides()) {
                int index = AsideDownloadHelpter.getIndex(ASIDE_TASK_TYPE);
                if (aside.getAsideUrl() != null && !AsideDownloadHelpter.checkFileDownload(index, aside.getAsideUrl())) {
                    DownloadFileManager.getInstance().downloadFile(aside.getAsideUrl(),
                            AsideDownloadHelpter.getSuccessFileName(index, aside.getAsideUrl()), NO_OBSERVER);
                }
            }
        }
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
        playAsides(res);
    }

    /**
     * Queues the clips of the mark point: a clip without a rule plays at once, one with an offset after it; a
     * hand-in count is not known on this device, so a clip that needs it ("且", andOr 1, or no offset) is left out.
     */
    private void playAsides(MarkpointStuRes res) {
        stopAsides();
        if (res == null || res.getCwpMarkAsides() == null || res.getCwpMarkAsides().isEmpty()) return;
        List<ClassroomAsideDetailBean> clips = new ArrayList<>();
        for (MarkAside aside : res.getCwpMarkAsides()) {
            clips.add(new ClassroomAsideDetailBean(aside.getAsideId(), aside.getAsideUrl(), ASIDE_TASK_TYPE));
        }
        AsidePlayHelper helper = new AsidePlayHelper(clips);
        asidePlayHelper = helper;
        for (MarkAside aside : res.getCwpMarkAsides()) {
            AsideRuleBean rule = aside.getAsideRule();
            boolean handIn = rule != null && rule.getHandInType() != -1;
            int offset = rule == null ? -1 : rule.getOffset();
            if (handIn && (offset == -1 || rule.getAndOr() != 0)) continue;
            AsidePlayStatusBean play = new AsidePlayStatusBean(aside.getAsideId(), aside.getAsideUrl(), ASIDE_TASK_TYPE);
            handler.postDelayed(() -> {
                if (asidePlayHelper == helper) helper.startPlay(play);
            }, Math.max(offset, 0));
        }
    }

    private void stopAsides() {
        handler.removeCallbacksAndMessages(null);
        if (asidePlayHelper != null) {
            asidePlayHelper.stopPlay();
            asidePlayHelper.clear();
            asidePlayHelper = null;
        }
    }

    /** The clips are fetched ahead; a failed one is simply not played (AsidePlayHelper drops it). */
    private static final DownloadFileManager.DownloadFileObserver NO_OBSERVER = new DownloadFileManager.DownloadFileObserver() {
        @Override
        public void onDownloadSuccess(String localFilePath, Object[] objectParameter) {
        }

        @Override
        public void onDownloadProgress(int currentProgress) {
        }

        @Override
        public void onStartDownload(boolean isOutSide) {
        }

        @Override
        public void onDownloadFailed(int code, String msg) {
        }
    };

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
