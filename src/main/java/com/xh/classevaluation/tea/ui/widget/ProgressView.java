/*
 * Draws a horizontal bar as two rounded rectangles: a full-width track filled with repeating
 * diagonal stripes in two colors, and a solid green fill whose width is the fraction current/total
 * of the measured width. Callers change only the count through setProgress, which triggers a
 * redraw, and the fraction is recomputed on every onDraw. The constructors must run initAttrs
 * before init, since init builds the stripe shader from the color array that initAttrs fills.
 */
package com.xh.classevaluation.tea.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    /**
     * 背景颜色
     */
    private int[] mBackgroundColor;

    private int mBackgroundSecondColor;
    private LinearGradient mProgressBgGradient;
    private Paint progressPaint;

    /**
     * 底部背景矩形区域
     */
    private RectF mBackgroundBounds = new RectF();

    /**
     * 当前进度矩形区域
     */
    private RectF mCurrentBackgroundBounds = new RectF();

    /**
     * 圆角半径
     */
    private float mButtonRadius;

    /**
     * 底部背景画笔
     */
    private Paint mBackgroundPaint;

    /**
     * 当前进度百分比
     */
    private float mProgressPercent;
    /**
     * Denominator of the fraction; it stays 100 here, so current is read as a percentage.
     */
    private int total = 100;
    private int current = 0;

    public ProgressView(Context context) {
        super(context);
        initAttrs(context, null);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取属性信息
        initAttrs(context, attrs);
        // 初始化画笔
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        initGradientColor(Color.parseColor("#f5f5f5"), Color.parseColor("#ffffff"));

    }

    public void init() {
        //底部背景画笔
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        //进度画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#22a565"));

        // 斜条纹背景
        mProgressBgGradient = new LinearGradient(0f, 0f, dip2px(8f), dip2px(8f), mBackgroundColor,
                new float[]{0.5f, 0.5001f}, Shader.TileMode.REPEAT);
        mBackgroundPaint.setShader(mProgressBgGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both operands are doubles before dividing, so 25 of 100 gives 0.25 rather than the
        // integer result 0.
        mProgressPercent = (float) (current * 1.0 / total * 1.0);
        // 绘制底部背景和当前进度
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    private void initGradientColor(int colorStart, int colorEnd) {
        mBackgroundColor = new int[]{colorStart, colorEnd};
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    public void drawBackground(Canvas canvas) {
        // The radius is set once, on the first draw with a nonzero measured height; integer
        // division gives a 41px-tall bar a 20px radius, which makes the ends semicircular.
        if (mButtonRadius == 0) {
            mButtonRadius = getMeasuredHeight()/2;
        }

        // 绘制底部背景
        mBackgroundBounds.left = 0;
        mBackgroundBounds.top = 0;
        mBackgroundBounds.right = getMeasuredWidth();
        mBackgroundBounds.bottom = getMeasuredHeight();
        canvas.drawRoundRect(mBackgroundBounds, mButtonRadius, mButtonRadius, mBackgroundPaint);

        // 绘制当前进度
        mCurrentBackgroundBounds.left = 0;
        mCurrentBackgroundBounds.top = 0;
        // The fill width scales with the fraction, e.g. 0.25 on a 400px-wide view ends it at
        // 100px; it is drawn after the track so it paints over it.
        mCurrentBackgroundBounds.right = getMeasuredWidth()*mProgressPercent ;
        mCurrentBackgroundBounds.bottom = getMeasuredHeight();
        canvas.drawRoundRect(mCurrentBackgroundBounds, mButtonRadius, mButtonRadius, progressPaint);
    }

    public int dip2px(float dipValue) {
        float m = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 8dp at density 3.3 is 26.4,
        // plus 0.5 is 26.9, cast to 26.
        return (int) (dipValue * m + 0.5f);
    }

    /**
     * Stores the count and redraws. The percentage is derived from it, against total of 100, in onDraw.
     */
    public void setProgress(int current) {
        this.current = current;
        invalidate();
    }
}
