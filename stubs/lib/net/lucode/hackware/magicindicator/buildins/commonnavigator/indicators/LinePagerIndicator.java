// Stand-in for MagicIndicator 1.7.0: a coloured line under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    /**
     * Only the first colour is used here, unlike the library, which picks a colour per page from
     * the list.
     */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            mPaint.setColor(colors[0]);
        }
    }

    /**
     * The line jumps straight under the given title, unlike the library's indicator, which follows
     * the pages as they scroll.
     */
    @Override
    public void onPageSelected(View selectedTitle) {
        if (selectedTitle == null) {
            mLineRect.setEmpty();
        } else {
            float left = selectedTitle.getLeft();
            float right = selectedTitle.getRight();
            if (mMode == MODE_WRAP_CONTENT) {
                left += selectedTitle.getPaddingLeft();
                right -= selectedTitle.getPaddingRight();
            }
            mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mLineRect, mPaint);
    }
}
