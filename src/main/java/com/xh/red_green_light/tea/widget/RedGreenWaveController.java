/*
 * Drives a teacher-side overlay that shows red, green and remaining proportions as stacked
 * `LinearLayout` weights inside a sideways-sliding `WaveScrollView`, plus an optional class timer.
 * The constructor inflates the overlay, wires clicks and adds it to the given root. Positioning is
 * deferred through `showView` until the scroll view has a height. `updateData` turns counts into
 * weights and a remaining-percentage label. `WaveScrollView` calls back into `onScrollChange`,
 * which snaps the panel open or closed and fades the timer. A self-rescheduling `Runnable` on
 * `timerHandler` refreshes the timer each second until it is toggled off or the view detaches.
 * `openChart` dims the overlay while a `ChartPopWindow` is shown and restores it when the chart is
 * dismissed.
 */
package com.xh.red_green_light.tea.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.player.widget.ShadowDrawable;
import com.xh.red_green_light.R;
import com.xh.red_green_light.common.bean.RedGreenLightReportBean;
import com.xh.red_green_light.tea.ui.ChartPopWindow;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

import java.util.List;

public class RedGreenWaveController implements WaveScrollView.IScrollChange, View.OnClickListener, View.OnAttachStateChangeListener {
    /**
     * Root of the inflated overlay; `openChart` tints it and makes it clickable while the chart is
     * shown.
     */
    private final FrameLayout mFrameLayout;
    private final WaveContainer waveContainer;
    private final WaveScrollView waveScrollView;
    private final TextView tvRemainView, tvGreen, tvRed;
    private final WaveView waveViewGreen;
    private final WaveView waveViewRed;
    private final TextView tvTimer, tvTotalCount;
    private ClickListener listener;
    /**
     * Divisor for the percentage in `updateData`. It starts at 1 and `setTotalCount` never lowers
     * it below 1, so that division cannot be by zero.
     */
    private int totalCount = 1;
    /**
     * The no-argument `Handler` binds to the looper of the thread that builds this controller, so
     * timer ticks run on that thread.
     */
    private final Handler timerHandler = new Handler();
    /**
     * Wall-clock start of the displayed duration in milliseconds; moved by `resetTimer` and
     * `updateTimer`.
     */
    private long timerStartTime;
    private ChartPopWindow chartPopWindow;
    /**
     * Controls whether the timer is shown and ticking; it is changed later by `toggleTime`.
     */
    private boolean isUpClass = false;

    /**
     * True while a chart popup is showing; it blocks repeated `onOpenChart` forwarding.
     */
    private boolean isOpenChart = false;


    public RedGreenWaveController(ViewGroup rootView, boolean isUpClass, boolean close) {
        this.isUpClass = isUpClass;
        mFrameLayout = (FrameLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_green_red, rootView, false);
        waveScrollView = mFrameLayout.findViewById(R.id.wave_scroll_view);
        waveContainer = waveScrollView.findViewById(R.id.wave_container);
        tvRemainView = waveContainer.findViewById(R.id.tv_wave_top);
        tvGreen = waveContainer.findViewById(R.id.tv_green);
        tvRed = waveContainer.findViewById(R.id.tv_red);
        waveViewGreen = waveContainer.findViewById(R.id.wave_view_green);
        tvTimer = waveScrollView.findViewById(R.id.tv_count_timer);
        tvTotalCount = waveScrollView.findViewById(R.id.tv_stu_count);
        tvTotalCount.setVisibility(View.INVISIBLE);
        // Users in the assistant role get no timer click handler from here; `toggleTime(true)`
        // later sets it regardless of role.
        if (!RoleJudgmentHelper.getInstance().isAssistant()) tvTimer.setOnClickListener(this);
        waveViewRed = waveContainer.findViewById(R.id.wave_view_red);
        tvRemainView.setOnClickListener(this);
        waveViewGreen.setOnClickListener(this);
        waveViewRed.setOnClickListener(this);
        ViewUtil.addView(rootView, mFrameLayout, ViewUtil.ViewLevel.HIGH);
        View childAt = waveScrollView.getChildAt(0);
        // The view has no size yet at construction, so positioning waits for a posted layout pass,
        // and the first child stays invisible until then to avoid a visible jump.
        waveScrollView.post(() -> showView(rootView, close, childAt));
        childAt.setVisibility(View.INVISIBLE);
        HLog.d(TAG, "waveScrollView isUpClass: " + this.isUpClass);

        waveScrollView.setScrollChange(this);
        waveScrollView.addOnAttachStateChangeListener(this);
        if (this.isUpClass) {
            // Starts the timer immediately so the display counts from construction time.
            resetTimer();
        }
    }

    /**
     * Retries every 500 ms while the scroll view still has zero height, because the centring and
     * offset math below needs measured sizes.
     */
    private void showView(ViewGroup rootView, boolean close, View childAt) {
        if (waveScrollView.getHeight() == 0) {
            waveScrollView.postDelayed(() -> showView(rootView, close, childAt), 500);
            return;
        }
        View view = (View) waveContainer.getParent().getParent();
        ShadowDrawable.setShadowDrawable(view, view.getWidth() / 2, Color.parseColor("#36000000"), Utils.getPixelsFromDp(8), 0, 0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) waveScrollView.getLayoutParams();
        // Centres the panel vertically in the root: for example, a root of 1000 px and a panel of
        // 400 px give a top margin of 300.
        params.topMargin = rootView.getHeight() / 2 - waveScrollView.getHeight() / 2;
        // With panel width W and content right edge R, `leftOffset` is `W - R + 16dp`, so the
        // maximum scroll is `R - 16dp` and 16 dp of the content stays in view when fully scrolled.
        int rightOfset = waveScrollView.getWidth() - view.getRight() + DensityUtil.dp2px(16f);
        waveScrollView.setLeftOffset(rightOfset);
        waveScrollView.setLayoutParams(params);
        childAt.setVisibility(View.VISIBLE);
        // Collapses right after positioning when the caller asked to start closed.
        if (close)
            close();
        tvTimer.setVisibility(isUpClass ? View.VISIBLE : View.INVISIBLE);
        HLog.d(TAG, "waveScrollView.post  isUpClass: " + this.isUpClass);
    }

    /**
     * Only `waveScrollView` is detached; `mFrameLayout` itself stays in the root it was added to.
     */
    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) waveScrollView.getParent();
        if (parent != null) {
            parent.removeView(waveScrollView);
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setTotalCount(int total) {
        // Clamps to at least 1, then refreshes with zero counts. If the stored counts are already
        // zero, `updateData` returns early, so the weights change only when earlier counts were
        // non-zero.
        this.totalCount = Math.max(1, total);
        updateData(0, 0);
    }

    private int mGreenCount = 0;
    private int mRedCount = 0;

    public void updateData(int green, int red) {
        int studentCount = getTotalCount();
        // 红绿人数之和超过总人数时不更新
        if ((green + red) > studentCount)
            return;
        if (green == mGreenCount && mRedCount == red) { // 去除重复回调
            return;
        }
        // The stored counts are the raw arguments, taken before clamping, so the duplicate check
        // compares exactly what callers pass.
        mGreenCount = green;
        mRedCount = red;
        green = Math.max(0, green);
        red = Math.max(0, red);

        int remain = studentCount - green - red;

        if (tvTotalCount != null) {
            // Rounds to the nearest percent and caps it at 100. Example: 40 students with 10 green
            // and 29 red leave 1 remaining, and 2.5 + 0.5 gives 3%.
            int percent = Math.min((int) (remain * 1.0f / studentCount * 100 + 0.5), 100);
            // Keeps any remaining students visible: with 300 students and 1 remaining, 0.33 + 0.5
            // truncates to 0, which is then raised to 1%.
            if (percent == 0 && remain > 0) {
                percent = 1;
            }
            // Keeps the label below 100% once anyone has answered: 300 students with 1 green leave
            // 299, which rounds to 100 and is lowered to 99. Because the first matching check
            // already drops it to 99, the red check only applies when green is 0.
            if (percent == 100 && green > 0) {
                percent = percent - 1;
            }
            if (percent == 100 && red > 0) {
                percent = percent - 1;
            }

            tvRemainView.setText(percent + "%");
        }

        // The three views share their parent's space in proportion to these counts, so the bar
        // heights follow the student split.
        updateWeight(tvRemainView, remain);
        updateWeight(waveViewRed, red);
        updateWeight(waveViewGreen, green);
    }


    public int getRedCount() {
        if (waveViewRed != null) {
            // Reads back the weight written by `updateWeight`, which is the last clamped red count
            // that was applied.
            return (int) ((LinearLayout.LayoutParams) waveViewRed.getLayoutParams()).weight;
        }
        return 0;
    }

    public int getGreenCount() {
        if (waveViewGreen != null) {
            return (int) ((LinearLayout.LayoutParams) waveViewGreen.getLayoutParams()).weight;
        }
        return 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void expand() {
        waveScrollView.smoothScrollTo(0);
    }

    public void close() {
        // Asks for a scroll to the full width; `WaveScrollView` clamps the target to `width -
        // leftOffset`.
        waveScrollView.smoothScrollTo(waveScrollView.getWidth());
    }

    private void updateWeight(View view, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        // Setting height to 0 lets the parent size the view purely from its weight share.
        params.height = 0;
        view.setLayoutParams(params);
    }

    @Override
    public void onScrollChange() {
        if (isUpClass) {
            // Stops any running fade so the new fade starts from the current alpha.
            tvTimer.animate().cancel();
        }
        // Snaps closed past one third of the width: for a 300 px panel, any scroll beyond 100 px
        // closes it, and anything less opens it again.
        if (waveScrollView.getScrollX() > waveScrollView.getWidth() / 3f) {
            close();
            if (isUpClass) {
                tvTimer.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view is hidden only after the fade finishes, so the fade stays
                        // visible.
                        tvTimer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            expand();
            if (isUpClass) {
                tvTimer.setVisibility(View.VISIBLE);
                // Clears the hide listener left by a closing fade, so this fade-in does not end by
                // hiding the timer.
                tvTimer.animate().alpha(1f).setDuration(500).setListener(null);
            }

        }
    }

    @Override
    public void onOpenChart() {
        if (isOpenChart) {
            return;
        }
        // While a chart is open the request is dropped; otherwise it is forwarded to the listener.
        listener.onOpenChart();
    }


    public void setVisible(boolean visible) {
        waveScrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getVisible() {
        return waveScrollView.getVisibility() == View.VISIBLE;
    }

    private static final String TAG = "TeaRedGreenLightManager";

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        if (v == tvTimer) {

            listener.onTimeClick();
        } else if (v == waveViewGreen) {
            listener.onGreenClick(v);
        } else if (v == waveViewRed) {
            listener.onRedClick(v);
        } else if (v == tvRemainView) {
            listener.onRemainClick(v);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removes every pending tick, so the timer stops once the panel leaves the window;
        // reattaching does not restart it.
        timerHandler.removeCallbacksAndMessages(null);
    }

    public void openChart(List<List<RedGreenLightReportBean>> listChart) {
        // Tints the overlay and makes it clickable so touches on it are consumed instead of
        // reaching the views behind it during the chart.
        mFrameLayout.setBackgroundColor(Utils.getColor(R.color.color_CCFFFFFF));
        mFrameLayout.setClickable(true);
        isOpenChart = true;
        chartPopWindow = new ChartPopWindow();
        chartPopWindow.show(waveContainer, listChart, new ChartPopWindow.OnDimissListener() {
            @Override
            public void onDismiss() {
                isOpenChart = false;
                mFrameLayout.setBackgroundColor(Utils.getColor(R.color.color_transparent));
                mFrameLayout.setClickable(false);
                chartPopWindow = null;
            }
        });
    }


    public void closeChart() {
        if (chartPopWindow != null) {
            chartPopWindow.dismiss();
        }
    }

    /**
     * 获取课堂时长，单位毫秒
     */
    public long getDuration() {
        return System.currentTimeMillis() - timerStartTime;
    }

    /**
     * Removes any queued tick before running one now, so only one self-rescheduling chain exists.
     */
    public void resetTimer() {
        timerStartTime = System.currentTimeMillis();
        timerHandler.removeCallbacks(timeRefreshTask);
        timeRefreshTask.run();
    }

    public void toggleTime(boolean isEnable) {
        this.isUpClass = isEnable;
        tvTimer.setVisibility(isUpClass ? View.VISIBLE : View.INVISIBLE);
        if (isUpClass) {
            resetTimer();
            tvTimer.setOnClickListener(this);
        } else {
            // Only stops the ticks; the last shown time stays in the hidden view.
            timerHandler.removeCallbacks(timeRefreshTask);
        }
    }

    public void updateTimer(long duration) {
        // Shifts the start so the display continues from the given elapsed time: for example,
        // 90000 ms makes the timer read as 90 seconds in. Zero or negative values are ignored.
        if (duration > 0) {
            timerStartTime = System.currentTimeMillis() - duration;
            timerHandler.removeCallbacks(timeRefreshTask);
            timeRefreshTask.run();
        }
    }

    /**
     * Each run redraws the elapsed time, queues itself again for one second later and notifies the
     * listener, so `onTimerSecond` fires once per tick.
     */
    private final Runnable timeRefreshTask = new Runnable() {
        @Override
        public void run() {

            long duration = System.currentTimeMillis() - timerStartTime;
            String strTime = TimeUtil.second2Time((int) duration);
            tvTimer.setText(strTime);
            timerHandler.postDelayed(this, 1000);
            if (listener != null)
                listener.onTimerSecond();
        }
    };

    /**
     * Callbacks into the owning screen for taps on the timer and the three bars, chart requests,
     * and each timer tick.
     */
    public interface ClickListener {
        void onTimeClick();

        void onGreenClick(View view);

        void onRemainClick(View view);

        void onRedClick(View view);

        void onOpenChart();

        void onTimerSecond();
    }
}
