/*
 * Shows a bottom player bar for a queue of students' recorded answers: the head of the queue
 * supplies the name and time texts, and taps on the play and next buttons are forwarded to a
 * registered observer, which does the actual playback. The queue is changed by changePlayList
 * (add, remove, move to front), setStudentAudioPath (a downloaded answer arrives) and
 * onDesktopChanged (a saved queue is swapped in per desktop id), and these call
 * setNewPlayStudentInfo after changing it to recompute the texts and button states.
 * mCurrentPlayingStudent decides which student's playback callbacks (startOrPausePreview,
 * setMaxProgress, onPreviewDataChange) may change the icon and progress bar, so callers must pass
 * the matching student id. The bar slides in when the queue gains its first entry and slides out
 * when it becomes empty.
 */
package com.xh.audioanswer.tea.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;
import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.utils.PlayAnswerSortComparator;
import com.xh.audioanswer_module.R;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Bottom player bar; its child views come from the inflated layout, so the fields below are null
 * until initView runs in the constructor.
 */
public class AudioAnswerPlayGroup extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "AudioAnswerPlayGroup";

    /**
     * Created once and reused; mIvPlayAudio switches between mDrawablePlay and mDrawablePause,
     * while the next button keeps mDrawableNext.
     */
    private Drawable mDrawablePlay, mDrawablePause, mDrawableNext;
    private ImageView mIvPlayAudio;
    private ImageView mIvNextAudio;
    private TextView mTvNameAudio;
    private TextView mTvTimeAudio;
    private CommonSeekBar mProgressBar;
    /**
     * Queue on display, where index 0 is the head shown and handed to the observer on a play tap.
     * Some methods replace it with a new list, and onDesktopChanged may swap in a list held by
     * mAllPlayStudentList.
     */
    private List<AudioAnswerStudentBean> mCurrPlayStudentList;

    // play queues saved per desktop id
    private HashMap<String, List<AudioAnswerStudentBean>> mAllPlayStudentList;


    /**
     * Kept so that starting a new show or hide can end or cancel the animation still running.
     */
    private AnimatorSet mShowAnimatorSet;
    private AnimatorSet mHideAnimatorSet;

    /**
     * Receives the bar's button taps: the play tap with the queue head, and the next tap with the
     * student that was current before it.
     */
    public interface IRemoveAnswerFromPlayListObserver {

        void startOrPauseStudent(AudioAnswerStudentBean studentRecentAudioAnswerBean);

        void startPreviewNextStudent(AudioAnswerStudentBean studentRecentAudioAnswerBean);
    }

    private IRemoveAnswerFromPlayListObserver mRemoveAnswerObserver;
    /**
     * Student whose preview the icon and progress bar follow. It is set by taps,
     * changePlayList(int) and setRecentAudioAnswerPreviewing, and cleared to null when that
     * student is removed.
     */
    private AudioAnswerStudentBean mCurrentPlayingStudent;

    public AudioAnswerPlayGroup(Context context) {
        this(context, null);
    }

    public AudioAnswerPlayGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The map and list are created before initView, so the queue fields start non-null and empty.
     */
    public AudioAnswerPlayGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mAllPlayStudentList = new HashMap<>();
        mCurrPlayStudentList = new ArrayList<>();

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_answer_play_group, this);
        mIvPlayAudio = findViewById(R.id.iv_play_audio_answer_play_group);
        mIvNextAudio = findViewById(R.id.iv_next_audio_answer_play_group);
        mProgressBar = findViewById(R.id.progress_bar_audio_answer_play_group);
        mTvNameAudio = findViewById(R.id.tv_name_audio_answer_play_group);
        mTvTimeAudio = findViewById(R.id.tv_time_audio_answer_play_group);

        initListener();

        initDrawable();

        // Both buttons start disabled until setNewPlayStudentInfo finds a head whose audio file
        // exists.
        mIvPlayAudio.setEnabled(false);
        mIvNextAudio.setEnabled(false);
    }

    private void initDrawable() {
        mDrawablePlay = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_play_enable);
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_pause_enable);
        mDrawableNext = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_next_enable);

        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        mIvNextAudio.setImageDrawable(mDrawableNext);
    }

    private void initListener() {
        mIvPlayAudio.setOnClickListener(this);
        mIvNextAudio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The head, or null if the queue is empty, becomes current and is passed to the observer,
        // which decides whether to start or pause.
        if (id == R.id.iv_play_audio_answer_play_group) {
            AudioAnswerStudentBean studentRecentAudioAnswerBean = null;
            if (mCurrPlayStudentList != null && mCurrPlayStudentList.size() > 0) {
                studentRecentAudioAnswerBean = mCurrPlayStudentList.get(0);
            }
            mCurrentPlayingStudent = studentRecentAudioAnswerBean;
            if (mRemoveAnswerObserver != null) {
                mRemoveAnswerObserver.startOrPauseStudent(studentRecentAudioAnswerBean);
            }

        } else if (id == R.id.iv_next_audio_answer_play_group) {
            AudioAnswerStudentBean studentRecentAudioAnswerBean = null;

            // The observer gets the student current before the tap. Current is then reset to the
            // head as it stands after the call, so any reordering the observer does synchronously
            // is picked up.
            if (mRemoveAnswerObserver != null) {
                mRemoveAnswerObserver.startPreviewNextStudent(mCurrentPlayingStudent);
            }
            if (mCurrPlayStudentList != null && mCurrPlayStudentList.size() > 0) {
                studentRecentAudioAnswerBean = mCurrPlayStudentList.get(0);
            }
            mCurrentPlayingStudent = studentRecentAudioAnswerBean;
        }
    }

    /**
     * Recomputes the name text, time text and button states from the head. An empty or null queue
     * disables both buttons and returns with the old texts left in place.
     */
    private void setNewPlayStudentInfo() {
        if (mCurrPlayStudentList == null || mCurrPlayStudentList.size() <= 0) {
            mIvPlayAudio.setEnabled(false);
            mIvNextAudio.setEnabled(false);
            return;
        }

        AudioAnswerStudentBean studentRecentAudioAnswerBean = mCurrPlayStudentList.get(0);
        StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = studentRecentAudioAnswerBean.getIsPreviewingAudioAnswerInfoBean();
        String lessonName;
        // Default time text, kept whenever the head's previewing answer is null or its file is
        // missing.
        String playTime = "回答中";
        // With one entry: the name alone, and the time is the head's duration, for example 75
        // seconds passed as 75000 to second2Time. Next stays disabled because no one follows.
        if (mCurrPlayStudentList.size() == 1) { // 一个人排队播放的时候
            lessonName = studentRecentAudioAnswerBean.getStuChineseName();
            if (studentOnceAudioAnswerInfoBean != null && FileUtil.isFileExist(studentOnceAudioAnswerInfoBean.getAudioPath())) {
                playTime = AudioUtil.second2Time(studentOnceAudioAnswerInfoBean.getAudioTime() * 1000); // 传毫秒
                mIvPlayAudio.setEnabled(true);
            } else {
                mIvPlayAudio.setEnabled(false);
            }
            mIvNextAudio.setEnabled(false);

            mTvNameAudio.setText(lessonName);
        } else {
            lessonName = studentRecentAudioAnswerBean.getStuChineseName();
            // The format receives the name and the count of the others, so 4 queued students give
            // 3. The color span covers everything after the first lessonName.length() characters
            // of the formatted text.
            String otherName = Utils.getString(R.string.audio_answer_name_text_string, lessonName, (mCurrPlayStudentList.size() - 1));
            SpannableString spannableString = new SpannableString(otherName);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Utils.getColor(R.color.color_teacher_audio_answer_bottom_player_num));
            spannableString.setSpan(colorSpan, lessonName.length(), otherName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int currentSecond = 0;
            if (studentOnceAudioAnswerInfoBean != null) {
                currentSecond = studentOnceAudioAnswerInfoBean.getAudioTime();
            }

            // Sums the queue's durations. The entry with the head's id uses its previewing answer,
            // but only while some student is current; every other entry uses its most recent
            // answer. Example: a head previewing 20 s plus others of 30 s and 10 s gives 20 s of
            // 60 s.
            int totalSecond = 0;
            for (AudioAnswerStudentBean studentRecentAudioAnswerBean1 : mCurrPlayStudentList) {
                HLog.d(TAG, "setNewPlayStudentInfo: " + studentRecentAudioAnswerBean1.getStuChineseName());
                StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean1;
                if (studentRecentAudioAnswerBean1.getStuId() == studentRecentAudioAnswerBean.getStuId() && mCurrentPlayingStudent != null) {
                    studentOnceAudioAnswerInfoBean1 = studentRecentAudioAnswerBean1.getIsPreviewingAudioAnswerInfoBean();
                } else {
                    studentOnceAudioAnswerInfoBean1 = studentRecentAudioAnswerBean1.getRecentAudioAnswerInfoBean();
                }
                totalSecond += (studentOnceAudioAnswerInfoBean1 == null ? 0 : studentOnceAudioAnswerInfoBean1.getAudioTime());

            }


            if (studentOnceAudioAnswerInfoBean != null && FileUtil.isFileExist(studentOnceAudioAnswerInfoBean.getAudioPath())) {
                playTime = Utils.getString(R.string.audio_answer_time_text_string, AudioUtil.second2Time(currentSecond * 1000), AudioUtil.second2Time(totalSecond * 1000));
                mIvPlayAudio.setEnabled(true);
            } else {
                mIvPlayAudio.setEnabled(false);
            }
            // Index 1 exists because this branch needs at least two entries. Next is enabled only
            // if the second student's most recent answer file is on disk.
            StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean1 = mCurrPlayStudentList.get(1).getRecentAudioAnswerInfoBean();

            mIvNextAudio.setEnabled(studentOnceAudioAnswerInfoBean1 != null && FileUtil.isFileExist(studentOnceAudioAnswerInfoBean1.getAudioPath()));
            mTvNameAudio.setText(spannableString);
        }
        // Runs after both branches, so the time text always matches the current head.
        mTvTimeAudio.setText(playTime);

    }

    /**
     * Moves the first student with stuId to the front and keeps the order of the rest, e.g.
     * [A,B,C] with C gives [C,A,B]. If no id matches, the order is unchanged, but the head still
     * becomes current. A queue of 0 or 1 returns without a refresh.
     */
    public void changePlayList(int stuId) {
        if (mCurrPlayStudentList == null || mCurrPlayStudentList.size() <= 1) {
            return;
        }
        Iterator<AudioAnswerStudentBean> iterator = mCurrPlayStudentList.iterator();
        List<AudioAnswerStudentBean> studentRecentAudioAnswerBeanList = new ArrayList<>();
        while (iterator.hasNext()) {
            AudioAnswerStudentBean studentRecentAudioAnswerBean = iterator.next();
            if (studentRecentAudioAnswerBean.getStuId() == stuId) {
                studentRecentAudioAnswerBeanList.add(studentRecentAudioAnswerBean);
                iterator.remove();
                break;
            }
        }
        studentRecentAudioAnswerBeanList.addAll(mCurrPlayStudentList);
        mCurrPlayStudentList = new ArrayList<>(studentRecentAudioAnswerBeanList);

        mCurrentPlayingStudent = mCurrPlayStudentList.get(0);
        setNewPlayStudentInfo();
    }


    /**
     * Invite appends and re-sorts with PlayAnswerSortComparator without checking for duplicates.
     * Removal deletes every entry with that id. Only the first entry added triggers the slide-in.
     */
    public void changePlayList(boolean isInvite, AudioAnswerStudentBean studentRecentAudioAnswerBean) {
        HLog.d(TAG, "onChange: isInvite=" + isInvite + ",目前正在播放中的学生是=" + (mCurrentPlayingStudent == null ? "null" : mCurrentPlayingStudent.getStuChineseName())
                + " 操作的是=" + studentRecentAudioAnswerBean.getStuChineseName());
        if (isInvite) {
            mCurrPlayStudentList.add(studentRecentAudioAnswerBean);

            Collections.sort(mCurrPlayStudentList, new PlayAnswerSortComparator());

            if (mCurrPlayStudentList.size() == 1) {
                showAnimator();
            }
        } else {
            // If the removed student is current, the progress and icon are reset and current is
            // cleared, so later playback callbacks for that id are ignored.
            if (mCurrentPlayingStudent != null) {
                if (mCurrentPlayingStudent.getStuId() == studentRecentAudioAnswerBean.getStuId()) {
                    mProgressBar.setProgress(0);
                    mIvPlayAudio.setImageDrawable(mDrawablePlay);
                    mCurrentPlayingStudent = null;
                }
            }
            if (mCurrPlayStudentList != null) {
                Iterator<AudioAnswerStudentBean> iterator = mCurrPlayStudentList.iterator();
                while (iterator.hasNext()) {
                    AudioAnswerStudentBean studentRecentAudioAnswerBean1 = iterator.next();
                    if (studentRecentAudioAnswerBean1.getStuId() == studentRecentAudioAnswerBean.getStuId()) {
                        iterator.remove();
                    }
                }
            }
            // An empty queue slides the bar out. setNewPlayStudentInfo then disables both buttons.
            if (mCurrPlayStudentList == null || mCurrPlayStudentList.size() == 0) {
                hideAnimator();
                HLog.d(TAG, "onChange: mCurrentPlayStudent=null");
            }
        }

        setNewPlayStudentInfo();
    }

    /**
     * The hide set is ended before setVisibility(VISIBLE). Its end listener sets INVISIBLE, and if
     * it fired after this line it would hide the bar again.
     */
    private void showAnimator() {

        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.end();
        }
        if (mShowAnimatorSet != null) {
            mShowAnimatorSet.cancel();
        }
        mShowAnimatorSet = new AnimatorSet();

        HLog.d(TAG, "showAnimator: ");

        setVisibility(View.VISIBLE);
        // Rises from its own height to 0 while fading in over 500 ms. Before the first layout
        // getHeight() is 0, so only the fade is visible.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        mShowAnimatorSet.play(animatorY).with(animatorAlpha);
        mShowAnimatorSet.setDuration(500);
        mShowAnimatorSet.start();

    }

    private void hideAnimator() {
        HLog.d(TAG, "hideAnimator: ");
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.cancel();
        }
        // Cancelling the previous hide set still fires its end listener, so the view turns
        // INVISIBLE before the new animation starts.
        mHideAnimatorSet = new AnimatorSet();

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "translationY", 0f, getHeight());
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f);
        mHideAnimatorSet.play(animatorY).with(animatorAlpha);
        mHideAnimatorSet.setDuration(500);
        mHideAnimatorSet.start();

        // The listener is attached after start(), which still works because onAnimationEnd fires
        // only when the 500 ms run finishes.
        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the layout size, so getHeight() still gives the
                // slide distance for the next showAnimator.
                setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Ignores callbacks for any id other than the current student, so another student's playback
     * cannot flip the icon.
     */
    public void startOrPausePreview(int stuId, boolean isPlaying) {
        if (mCurrentPlayingStudent != null && mCurrentPlayingStudent.getStuId() == stuId) {
            mIvPlayAudio.setImageDrawable(isPlaying ? mDrawablePause : mDrawablePlay);
        }
    }

    public void setMaxProgress(int stuId, int second) {
        if (mCurrentPlayingStudent != null && mCurrentPlayingStudent.getStuId() == stuId) {
            // Seconds are scaled by 1000, so 12 seconds gives a max of 12000. Values passed to
            // onPreviewDataChange are applied on that scale without conversion.
            mProgressBar.setMax(second * 1000);
        }
    }

    public void onPreviewDataChange(int stuId, int playSeekTime) {
        if (mCurrentPlayingStudent != null && mCurrentPlayingStudent.getStuId() == stuId) {
            mProgressBar.setProgress(playSeekTime);
        }
    }

    /**
     * Goes through performClick, so onClick runs and the observer is notified as for a real tap.
     * It does nothing when the head has no playable file.
     */
    public void startPlayNext() {
        if (mIvPlayAudio.isEnabled()) {
            mIvPlayAudio.performClick();
        }
    }

    /**
     * Adds the downloaded answer to the first queued student with that id. If none matches, the
     * answer is not stored, but the queue is still sorted and redrawn.
     */
    public void setStudentAudioPath(AudioAnswerDownloadBean audioAnswerDownloadBean) {
        int stuId = audioAnswerDownloadBean.getStuId();
        for (AudioAnswerStudentBean studentRecentAudioAnswerBean : mCurrPlayStudentList) {
            if (studentRecentAudioAnswerBean.getStuId() == stuId) {
                studentRecentAudioAnswerBean.addAudioAnswerInfoBeanList(new StudentOnceAudioAnswerInfoBean(
                        audioAnswerDownloadBean.getRecordIndex(),
                        audioAnswerDownloadBean.getAudioUrl(),
                        audioAnswerDownloadBean.getAudioPath(),
                        audioAnswerDownloadBean.getAudioTime(),
                        audioAnswerDownloadBean.getAnswerTime()));
                break;
            }
        }

        if (mCurrentPlayingStudent != null) {
            int currentStuId = mCurrentPlayingStudent.getStuId();
            // When another student is current, that student is taken out, the rest are sorted, and
            // the current student is put back in front, so the bar keeps showing what is playing.
            if (currentStuId != stuId) {
                List<AudioAnswerStudentBean> studentRecentAudioAnswerBeanList = new ArrayList<>();
                Iterator<AudioAnswerStudentBean> iterator = mCurrPlayStudentList.iterator();
                while (iterator.hasNext()) {

                    AudioAnswerStudentBean studentRecentAudioAnswerBean = iterator.next();
                    if (studentRecentAudioAnswerBean.getStuId() == currentStuId) { // 头部插队
                        studentRecentAudioAnswerBeanList.add(studentRecentAudioAnswerBean);
                        iterator.remove();
                        break;
                    }
                }

                Collections.sort(mCurrPlayStudentList, new PlayAnswerSortComparator());

                studentRecentAudioAnswerBeanList.addAll(mCurrPlayStudentList);
                mCurrPlayStudentList = new ArrayList<>(studentRecentAudioAnswerBeanList);
            } else { // 现在预览这个
                StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = new StudentOnceAudioAnswerInfoBean(
                        audioAnswerDownloadBean.getRecordIndex(),
                        audioAnswerDownloadBean.getAudioUrl(),
                        audioAnswerDownloadBean.getAudioPath(),
                        audioAnswerDownloadBean.getAudioTime(),
                        audioAnswerDownloadBean.getAnswerTime());
                mCurrentPlayingStudent.addAudioAnswerInfoBeanList(studentOnceAudioAnswerInfoBean);
            }
        } else {
            // With no current student, the whole queue is re-sorted.
            Collections.sort(mCurrPlayStudentList, new PlayAnswerSortComparator());
        }

        setNewPlayStudentInfo();
    }

    /**
     * Flags every entry with that id as previewing and clears the flag on all others. The last
     * match becomes current, and the view is not redrawn here.
     */
    public void setRecentAudioAnswerPreviewing(int stuId) {
        if (mCurrPlayStudentList != null) {
            for (AudioAnswerStudentBean studentRecentAudioAnswerBean : mCurrPlayStudentList) {
                if (studentRecentAudioAnswerBean.getStuId() == stuId) {
                    mCurrentPlayingStudent = studentRecentAudioAnswerBean;
                    studentRecentAudioAnswerBean.setRecentAudioAnswerPreviewing(true);
                } else {
                    studentRecentAudioAnswerBean.setRecentAudioAnswerPreviewing(false);
                }
            }
        }
    }

    public void onDesktopChanged(String currentDesktopId, String newDesktopId) {
        HLog.d(TAG, "onDesktopChanged: 之前currentDesktopId=" + currentDesktopId + " mCurrPlayStudentList=" + mCurrPlayStudentList);
        // A copy of the old desktop's queue is saved first, so the clear() below wipes only the
        // live list and not the saved queue.
        mAllPlayStudentList.put(currentDesktopId, new ArrayList<>(mCurrPlayStudentList));

        if (mAllPlayStudentList.containsKey(newDesktopId)) {
            // The saved list itself becomes live, so later in-place edits change that map entry
            // until the next switch overwrites it.
            mCurrPlayStudentList = mAllPlayStudentList.get(newDesktopId);
        } else {
            if (mCurrPlayStudentList != null) {
                mCurrPlayStudentList.clear();
            }
        }

        HLog.d(TAG, "onDesktopChanged: 现在newDesktopId=" + newDesktopId + " mCurrPlayStudentList=" + mCurrPlayStudentList);

        // Slides in or out to match the new desktop's queue. mCurrentPlayingStudent is left as it
        // was.
        if (mCurrPlayStudentList != null && mCurrPlayStudentList.size() > 0) {
            showAnimator();
        } else {
            hideAnimator();
        }

        setNewPlayStudentInfo();
    }

    /**
     * Holds one observer, and a later call replaces it. Passing null stops the forwarding, because
     * onClick checks for null.
     */
    public void registerRemoveAnswerFromPlayListObserver(IRemoveAnswerFromPlayListObserver removeAnswerFromPlayListObserver) {
        mRemoveAnswerObserver = removeAnswerFromPlayListObserver;
    }
}
