/*
 * Paints a white rounded card inset from its bounds, with a drop shadow. setShadowDrawable
 * installs it as a view's background on a software layer, setBounds computes the inset rectangle,
 * and draw paints a shadowed pass and then a plain pass on that rectangle.
 */
package com.xh.player.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A rounded white card with a soft shadow, set as a view's background. */
public class ShadowDrawable extends Drawable {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private RectF rect;

    private ShadowDrawable(int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint.setColor(0xFFFFFFFF);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint.setColor(0xFFFFFFFF);
    }

    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        // The shadow layer on shadowPaint is drawn for shapes under software rendering, which is
        // why the view's layer type is set here.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The rectangle is inset by shadowRadius and shifted against the offset so the cast shadow
        // stays inside the bounds. For example, bounds 0,0,200,100 with radius 10, offsetX 0 and
        // offsetY 4 give 10,6,190,86.
        rect = new RectF(left + shadowRadius - offsetX, top + shadowRadius - offsetY,
                right - shadowRadius - offsetX, bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // Builds the rectangle from the current bounds when draw runs before this instance's
        // setBounds.
        if (rect == null) {
            Rect b = getBounds();
            setBounds(b.left, b.top, b.right, b.bottom);
        }
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        // The card face is drawn without a shadow; setAlpha and setColorFilter change only
        // shadowPaint, so the face keeps full opacity and colour.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
