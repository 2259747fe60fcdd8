// Stand-in for the private handwriting/pen SDK (zhitongyunle xh_handwriting): HandWritingView, the members the app calls.
// A View that records the strokes drawn on it by touch, draws them, erases them (rubber mode), clears them and
// returns them as text: one stroke per line, "color,width:x y;x y;...".
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HandWritingView extends View {
    public static final int ACTION_WRITE = 0;
    public static final int ACTION_RUBBER = 1;
    private static final float RUBBER_RADIUS = 20f;

    public interface MotionEventCallback {
        void onMotionEvent(MotionEvent event);
    }

    private static class Stroke {
        final int color;
        final float width;
        final List<float[]> points = new ArrayList<>();

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    /** The SDK's core layer; absent in this stand-in. */
    protected HandWritingCoreView mHandWritingCoreView;
    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Stroke current;
    private int penColor = Color.BLACK;
    private float penWidth = 3f;
    private int actionType = ACTION_WRITE;
    private boolean canDraw = true;
    private boolean strokeChange;
    private MotionEventCallback motionEventCallback;

    public HandWritingView(Context context) {
        super(context);
        init();
    }

    public HandWritingView(Context context, int width, int height) {
        super(context);
        init();
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public int getActionType() {
        return actionType;
    }

    public void setToWriting() {
        actionType = ACTION_WRITE;
    }

    public void setToRubber() {
        actionType = ACTION_RUBBER;
    }

    /** True when the last gesture added or erased a stroke. */
    public boolean isStrokeChange() {
        return strokeChange;
    }

    public void setMotionEventCallback(MotionEventCallback callback) {
        motionEventCallback = callback;
    }

    public void clear() {
        strokeChange = !strokes.isEmpty();
        strokes.clear();
        current = null;
        invalidate();
    }

    /** No geometry (shape) editing in this stand-in. */
    public boolean isGeometryEditable() {
        return false;
    }

    public void saveGeometryView() {
    }

    public void cancelGeometryView() {
    }

    public String getStrokes() {
        StringBuilder sb = new StringBuilder();
        for (Stroke s : strokes) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s.color).append(',').append(s.width).append(':');
            for (int i = 0; i < s.points.size(); i++) {
                float[] p = s.points.get(i);
                if (i > 0) {
                    sb.append(';');
                }
                sb.append(String.format(Locale.US, "%.1f %.1f", p[0], p[1]));
            }
        }
        return sb.toString();
    }

    /** Replaces the strokes with those of a text made by getStrokes(). */
    public void setStrokes(String text) {
        strokes.clear();
        if (!TextUtils.isEmpty(text)) {
            for (String line : text.split("\n")) {
                int colon = line.indexOf(':');
                String[] head = line.substring(0, colon).split(",");
                Stroke s = new Stroke(Integer.parseInt(head[0]), Float.parseFloat(head[1]));
                for (String pt : line.substring(colon + 1).split(";")) {
                    String[] xy = pt.trim().split(" ");
                    if (xy.length == 2) {
                        s.points.add(new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])});
                    }
                }
                strokes.add(s);
            }
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (motionEventCallback != null) {
            motionEventCallback.onMotionEvent(event);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return false;
        }
        if (HandWritingViewHelper.isSpecialDevice(Build.MODEL)
                && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeChange = false;
                if (actionType == ACTION_WRITE) {
                    current = new Stroke(penColor, penWidth);
                    current.points.add(new float[]{x, y});
                    strokes.add(current);
                    strokeChange = true;
                } else {
                    erase(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (actionType == ACTION_WRITE && current != null) {
                    current.points.add(new float[]{x, y});
                } else if (actionType == ACTION_RUBBER) {
                    erase(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (actionType == ACTION_WRITE && current != null) {
                    current.points.add(new float[]{x, y});
                }
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void erase(float x, float y) {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            for (float[] p : strokes.get(i).points) {
                if (Math.hypot(p[0] - x, p[1] - y) <= RUBBER_RADIUS) {
                    strokes.remove(i);
                    strokeChange = true;
                    break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke s : strokes) {
            paint.setColor(s.color);
            paint.setStrokeWidth(s.width);
            Path path = new Path();
            for (int i = 0; i < s.points.size(); i++) {
                float[] p = s.points.get(i);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
