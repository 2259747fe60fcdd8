/*
 * Binds each student row of the audio answer list: the student's name, answer count, hand-raise
 * and invite icons, a looping loading animation while the student records, and a preview progress
 * bar when a previewed answer's audio file exists on disk. Taps on the progress bar go to the one
 * registered IPlayAudioObserver.
 */
package com.xh.audioanswer.tea;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.weiget.TeacherPreviewProgressGroup;
import com.xh.audioanswer_module.R;

import frame.utils.FileUtil;

import java.util.List;

/**
 * 音答 学生列表适配器
 */
public class AudioAnswerStudentListAdapter extends BaseQuickAdapter<AudioAnswerStudentBean, BaseViewHolder> {
    /**
     * Only one observer is held; registering again replaces it, and while it is null taps on the
     * progress bar do nothing.
     */
    private IPlayAudioObserver mIPlayAudioObserver;

    public AudioAnswerStudentListAdapter(int layoutResId, List<AudioAnswerStudentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioAnswerStudentBean item) {
        holder.setText(R.id.tv_name_item_audio_answer_student_list, item.getStuChineseName());
        holder.setText(R.id.tv_count_item_audio_answer_student_list, String.valueOf(item.getAnswerCount()));

        // 举手
        holder.setVisible(R.id.iv_hand_item_audio_answer_student_list, item.isHand());
        // 邀请
        holder.setGone(R.id.iv_ask_play_item_audio_answer_student_list, item.isInvite());

        boolean recording = item.isRecording();
        View loadView = holder.getView(R.id.iv_loading_item_audio_answer_student_list);
        // The loading view's background must be an AnimationDrawable, or this cast throws when a
        // row is bound.
        AnimationDrawable drawable = (AnimationDrawable) loadView.getBackground();

        if (recording) {
            loadView.setVisibility(View.VISIBLE);
            // Start only when not already running, so rebinding a row that is still recording
            // keeps the current animation going.
            if (!drawable.isRunning()) {
                drawable.start();
            }
        } else {
            drawable.stop();
            loadView.setVisibility(View.INVISIBLE);
        }

        StudentOnceAudioAnswerInfoBean audioAnswerInfo = item.getIsPreviewingAudioAnswerInfoBean();
        TeacherPreviewProgressGroup progressGroup = holder.getView(R.id.progress_bar_item_audio_answer_student_list);
        // The bar stays hidden both when no answer is being previewed and when its audio path does
        // not point to an existing file, e.g. one not yet downloaded.
        if (audioAnswerInfo == null || !FileUtil.isFileExist(audioAnswerInfo.getAudioPath())) {
            progressGroup.setVisibility(View.INVISIBLE);
        } else {
            progressGroup.setVisibility(View.VISIBLE);
            progressGroup.setAudioTime(audioAnswerInfo.getAudioTime(), audioAnswerInfo.isPreviewed(),
                    audioAnswerInfo.getPlayProgress());
        }
        // Set on every bind, even when the bar is hidden, so a recycled row always reports the
        // item it currently shows.
        progressGroup.setOnClickListener(v -> {
            if (mIPlayAudioObserver != null) {
                mIPlayAudioObserver.onPlayAudio(item);
            }
        });
    }

    public void registerPlayAudioObserver(IPlayAudioObserver observer) {
        mIPlayAudioObserver = observer;
    }

    public interface IPlayAudioObserver {
        void onPlayAudio(AudioAnswerStudentBean bean);
    }
}
