/*
 * Live microphone level meter that keeps a rolling window of the last 40 volume samples and
 * redraws them as bars centred on the view's middle line. Each drawVolume call shifts out the
 * oldest sample, stores the new one clamped to 0..255 and asks for a redraw; onDraw then scales
 * each sample to half the view height. Despite its name, it is a plain View and not a SurfaceView.
 */
package com.xh.sign.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 麦克风音量波形：保存最近的音量值（0-255），每次 drawVolume 重绘成竖条。
 */
public class VolumeWaveSurfaceView extends View {
    private static final int MAX_BARS = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] volumes = new int[MAX_BARS];
    private int count;

    public VolumeWaveSurfaceView(Context context) {
        this(context, null);
    }

    public VolumeWaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    public void setPaintColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // callers must pass a valid colour string.
        paint.setColor(Color.parseColor(color));
    }

    public void drawVolume(int volume) {
        // Shifting left by one drops the oldest sample at index 0. Before 40 samples arrive, the
        // leading slots stay 0 and draw as 1-pixel lines.
        System.arraycopy(volumes, 1, volumes, 0, MAX_BARS - 1);
        // Out-of-range input is clamped: 300 is stored as 255 and -5 as 0.
        volumes[MAX_BARS - 1] = Math.max(0, Math.min(255, volume));
        count++;
        // postInvalidate, rather than invalidate, lets drawVolume be called from a thread other
        // than the UI thread.
        postInvalidate();
    }

    /** The last volume drawn. */
    public int getLastVolume() {
        return volumes[MAX_BARS - 1];
    }

    public int getDrawCount() {
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (float) MAX_BARS;
        float mid = getHeight() / 2f;
        for (int i = 0; i < MAX_BARS; i++) {
            // Each bar reaches the share volume/255 of half the height, with a 1-pixel floor. For
            // example, with a height of 200, mid is 100 and volume 51 gives h = 20, a bar from 80
            // to 120.
            float h = Math.max(1f, volumes[i] / 255f * mid);
            // Each bar fills 60% of its slot, leaving a 40% gap before the next bar.
            canvas.drawRect(i * barWidth, mid - h, i * barWidth + barWidth * 0.6f, mid + h, paint);
        }
    }
}
