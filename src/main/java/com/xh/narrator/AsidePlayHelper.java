/*
 * Plays classroom narration ("aside") audio clips one at a time. The constructor keeps the full
 * list of aside details, creates a player from the factory, sets its volume and registers this
 * object for completion and frame-volume callbacks. startPlay checks that the clip's file has been
 * downloaded, finds the matching detail by asideId, queues it and starts it if nothing is playing.
 * onCourseAudioPlayCompleted drops the finished clip and starts the next one in the queue. Frame
 * volume goes to an optional PlayStateListener; stopPlay empties the queue and pauses, and clear
 * releases the player.
 */
package com.xh.narrator;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.audio.PlayerManagerFactory;

import java.util.LinkedList;
import java.util.List;

public class AsidePlayHelper implements IPlayerManager.PlayProgressCallBack, IPlayerManager.FrameVolumeCallBack {
    PlayStateListener mPlayStateListener;
    IPlayerManager mIPlayerManager;
    List<ClassroomAsideDetailBean> data;
    private boolean isPlaying;
    private String TAG = "AsidePlayHelper";
    /**
     * Pending asides in arrival order, where the head is the clip currently playing and stays
     * queued until its completion callback polls it.
     */
    private LinkedList<ClassroomAsideDetailBean> mAsideLinkedList = new LinkedList<>();

    public AsidePlayHelper(List<ClassroomAsideDetailBean> classTaskAsideBeans) {
        data = classTaskAsideBeans;
        mIPlayerManager = new PlayerManagerFactory().create();
        mIPlayerManager.setFrameVolumeCallback(this);
        mIPlayerManager.setVolume(6.0F);
        mIPlayerManager.setCallBack(this);
    }

    public void startPlay(AsidePlayStatusBean detailBean) {
        HLog.d(TAG, "startPlay");
        // Without the constructor's list there is nothing to match the asideId against, so the
        // request is ignored.
        if (data == null) {
            return;
        }
        HLog.d(TAG, "处理旁白消息 ClassroomAsideDetailBean：" + detailBean.toString());
        // The local file is located from the task type's index and the aside URL, and a clip that
        // is not yet downloaded is dropped rather than queued.
        boolean taskIsDownload = AsideDownloadHelpter.checkFileDownload(AsideDownloadHelpter.getIndex(detailBean.getTaskType()), detailBean.getAsideUrl());
        if (!taskIsDownload) {
            HLog.d(TAG, "旁白文件未找到  index：" + detailBean.getAsideId());
            return;
        }
        HLog.d(TAG, "开始查找旁白");
        // Only the first detail with an equal asideId is used, and TextUtils.equals treats two
        // null ids as equal.
        for (ClassroomAsideDetailBean detail : data) {
            if (TextUtils.equals(detail.getAsideId(), detailBean.getAsideId())) {
                // The clip is queued even while another plays, in which case play does nothing.
                // For example, with A playing and B arriving, the queue is [A, B]; when A
                // completes, the poll leaves [B] and B is started.
                mAsideLinkedList.add(detail);
                play(detail);
                break;
            }
        }
    }

    private void handleAside(ClassroomAsideDetailBean detailBean) {
        HLog.d(TAG, "播放旁白 path:" + AsideDownloadHelpter.getSuccessFileName(AsideDownloadHelpter.getIndex(detailBean.getTaskType()), detailBean.getAsideUrl()));
        mIPlayerManager.initMediaPlayer(AsideDownloadHelpter.getSuccessFileName(AsideDownloadHelpter.getIndex(detailBean.getTaskType()), detailBean.getAsideUrl()));
        // The player is re-initialised with each clip's file and started from position 0.
        mIPlayerManager.seekToProgress(0);
        mIPlayerManager.startMediaPlayer();
    }

    /**
     * The queue and isPlaying are left as they are.
     */
    public void clear() {
        mIPlayerManager.pauseMediaPlayer();
        mIPlayerManager.releaseMediaPlayer();
    }


    @Override
    public void onProgressChange(int progress) {

    }

    @Override
    public void onCourseAudioPlayCompleted() {
        // Removes the head, which is the clip that just finished.
        mAsideLinkedList.poll();
        HLog.d(TAG, "播放旁白完成 listSize: " + mAsideLinkedList.size());
        isPlaying = false;
        mIPlayerManager.pauseMediaPlayer();
        if (!mAsideLinkedList.isEmpty()) {
            play(mAsideLinkedList.peek());
        }
    }

    private void play(ClassroomAsideDetailBean detailBean) {
        HLog.d(TAG, "播放旁白：isPlaying:" + isPlaying + "asideId:" + detailBean.getAsideId());
        // This guard keeps a new request from cutting off the current clip, and only completion or
        // stopPlay clear the flag.
        if (!isPlaying) {
            isPlaying = true;
            handleAside(detailBean);
        }
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        mPlayStateListener = playStateListener;
    }

    @Override
    public void onVolumeCallback(int volume) {
        // The listener is optional, so volume events that arrive before it is set are dropped.
        if (mPlayStateListener != null)
            mPlayStateListener.onVolumeCallback(volume);
    }

    @Override
    public void onAmplitudeCallback(int volume) {

    }

    public void stopPlay() {
        if (mIPlayerManager != null) {
            HLog.d(TAG, "关闭任务旁白");
            // Emptying the queue and resetting isPlaying stop pending clips from playing later,
            // and the next startPlay then plays at once.
            mAsideLinkedList.clear();
            mIPlayerManager.pauseMediaPlayer();
            isPlaying = false;
        }
    }

    public interface PlayStateListener {
        void onVolumeCallback(int amplitude);
    }
}
