/*
 * Draws a row of dots along a sine wave whose height follows the latest volume. setVolumeState
 * turns drawing on or off. addAudioVolumeListener then lets setVolume take levels, but only if the
 * state is on. Turning the state off also stops listening and resets the volume to 0, so listening
 * must be enabled again after the state is turned back on.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Wave line of the classroom voice volume shown during a sync. It draws only while the volume
 * state is on; setVolume feeds the latest level (0-100).
 */
public class VolumeWaveLineLayout extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mVolumeState;
    private boolean mListening;
    private int mVolume;

    public VolumeWaveLineLayout(Context context) {
        super(context);
        // Needed because a FrameLayout skips onDraw by default.
        setWillNotDraw(false);
    }

    public VolumeWaveLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setVolumeState(boolean on) {
        mVolumeState = on;
        if (!on) {
            mListening = false;
            mVolume = 0;
        }
        invalidate();
    }

    public boolean isVolumeState() {
        return mVolumeState;
    }

    public void addAudioVolumeListener() {
        mListening = mVolumeState;
    }

    public boolean isListening() {
        return mListening;
    }

    public void setVolume(int volume) {
        if (!mListening) return;
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
        mVolume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mVolumeState) return;
        mPaint.setColor(Color.rgb(33, 150, 243));
        float mid = getHeight() / 2f;
        // The amplitude scales with volume. Height 200 and volume 50 give mid 100 and amp 50, so
        // dots lie up to 50 px above or below the middle. Dots are placed every 8 px along x, with
        // a sine period of about 75 px.
        float amp = mid * mVolume / 100f;
        for (int x = 0; x < getWidth(); x += 8) {
            float y = (float) (mid + amp * Math.sin(x / 12.0));
            canvas.drawCircle(x, y, 2, mPaint);
        }
    }
}
