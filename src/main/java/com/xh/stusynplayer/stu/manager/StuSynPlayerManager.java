package com.xh.stusynplayer.stu.manager;

import android.os.Handler;
import android.os.Looper;

import com.xh.business_module.db.TaskDetail;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.common.util.GsonUtil;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The student's micro-lesson player (a play clock, the media itself is the player module's): keeps the
 * micro-lessons the class calendar opens (their mark points and length from the second-level schedule), plays
 * one on {@link #play(String)} second by second, pauses and continues, and tells its listeners the start
 * (with the mark points), the progress (ms) and the end. It also keeps which quick tool is shown over it.
 */
public class StuSynPlayerManager {
    private static final StuSynPlayerManager INSTANCE = new StuSynPlayerManager();
    private final List<OnPlayerPlayStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Lesson> lessons = new HashMap<>();
    private final Map<Integer, Boolean> quickTools = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private String taskId;
    private int progress;
    private int duration;
    private boolean paused;
    private boolean rendering;

    private final OpenSchemeHelper.IOpenSchemeListener schemeListener = new OpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openSedScheme(TaskDetail taskDetail, String sedSchemeJsonStr) {
            Lesson lesson = GsonUtil.fromJson(Lesson.class, sedSchemeJsonStr);
            if (lesson != null) lessons.put(taskDetail.getTaskId(), lesson);
        }
    };

    /** What the player reads of a micro-lesson's second-level schedule. */
    static class Lesson {
        List<MarkpointStuRes> markpoints;
        int duration;
    }

    public static StuSynPlayerManager getInstance() {
        return INSTANCE;
    }

    /** At classroom entry: keeps the micro-lessons the calendar opens. */
    public void init() {
        CalendarServiceManager.getInstance().addOpenSchemeListener(schemeListener);
    }

    public void clear() {
        CalendarServiceManager.getInstance().removeOpenSchemeListener(schemeListener);
        stop();
        lessons.clear();
    }

    public void addOnPlayerPlayStatusListener(OnPlayerPlayStatusListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeOnPlayerPlayStatusListener(OnPlayerPlayStatusListener l) {
        listeners.remove(l);
    }

    /** Plays the micro-lesson of the task from its start. */
    public void play(String taskId) {
        Lesson lesson = lessons.get(taskId);
        stop();
        this.taskId = taskId;
        progress = 0;
        duration = lesson == null ? 0 : lesson.duration;
        paused = false;
        rendering = true;
        List<MarkpointStuRes> marks = lesson == null || lesson.markpoints == null ? new ArrayList<>() : lesson.markpoints;
        for (OnPlayerPlayStatusListener l : listeners) l.doStartPlay(taskId, marks);
        rendering = false;
        handler.postDelayed(tick, 1000);
    }

    /** The student moves the play position (ms). */
    public void seekTo(int ms) {
        if (taskId == null) return;
        progress = ms;
        for (OnPlayerPlayStatusListener l : listeners) l.onProgressChanged(taskId, progress, true);
    }

    public void doPauseOrContinuePlay(boolean pause) {
        paused = pause;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getProgress() {
        return progress;
    }

    /** The tools shown over the player follow the play state again. */
    public void doInitShowTools() {
        quickTools.clear();
    }

    public void doQuickToolsStatus(int type, boolean isOpen) {
        quickTools.put(type, isOpen);
    }

    public boolean isQuickToolOpen(int type) {
        return Boolean.TRUE.equals(quickTools.get(type));
    }

    public boolean isInRendering() {
        return rendering;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        taskId = null;
    }

    private void tick() {
        if (taskId == null) return;
        if (!paused) {
            progress += 1000;
            String id = taskId;
            for (OnPlayerPlayStatusListener l : listeners) l.onProgressChanged(id, progress, false);
            if (duration > 0 && progress >= duration) {
                stop();
                for (OnPlayerPlayStatusListener l : listeners) l.doEndPlay(id);
                return;
            }
        }
        if (taskId != null) handler.postDelayed(tick, 1000);
    }
}
