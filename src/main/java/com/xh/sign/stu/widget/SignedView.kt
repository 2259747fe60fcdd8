/*
 * Draws a circular progress ring behind the inflated signed and total labels. onSizeChanged fixes
 * square arc bounds centred in the view. onDraw paints a full background ring and then a clockwise
 * sweep from the top, proportional to signedNum over totalNum. The setters only store values, so
 * callers set both counts and then call apply() to refresh the texts and redraw.
 */
package com.xh.sign.stu.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xh.sign_module_new.R
import com.xh.view.util.DisplayUtil

import kotlin.math.min

class SignedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val TAG = "SignedView"

    private val paintSideBg: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val paintProgress: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var rectF: RectF? = null

    private var tvSigned: TextView? = null

    private var tvTotal: TextView? = null

    private var ovalWidth: Int = 0

    private var signedNum: Int = 0

    private var totalNum: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_signed_view_group, this as ViewGroup)
        tvSigned = findViewById(R.id.tv_signed)
        tvTotal = findViewById(R.id.tv_total)
        ovalWidth = DisplayUtil.dp2px(context, 14f)

        paintSideBg.strokeCap = Paint.Cap.ROUND
        paintSideBg.color = resources.getColor(R.color.color_signed_oval)
        paintSideBg.style = Paint.Style.STROKE
        paintSideBg.strokeWidth = ovalWidth.toFloat()

        paintProgress.strokeCap = Paint.Cap.ROUND
        paintProgress.color = resources.getColor(R.color.comm_btn_menu_text_color)
        paintProgress.style = Paint.Style.STROKE
        paintProgress.strokeWidth = ovalWidth.toFloat()

        //当一个ViewGroup的前景或者背景收入一个，那么这个ViewGroup默认会调用draw方法，如果说你重写了onDraw方法的话
        //也就是说如果你除了children之外在ViewGroup做自绘操作可以（强制不会调用onDraw的），设置这个flag
        setWillNotDraw(false)

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bounds are inset by one full stroke width from the largest inscribed circle: w=200,
        // h=160 and ovalWidth=28 give radius 80, half-side 52 and rect (48, 28, 152, 132).
        val ovalRadius = min(w, h) / 2
        val cx = w / 2
        val cy = h / 2
        val rectLeft = cx - (ovalRadius - ovalWidth)
        val rectTop = cy - (ovalRadius - ovalWidth)
        val rectRight = cx + (ovalRadius - ovalWidth)
        val rectBottom = cy + (ovalRadius - ovalWidth)
        rectF = RectF(rectLeft.toFloat(), rectTop.toFloat(), rectRight.toFloat(), rectBottom.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // rectF stays null until the first size change, so nothing is drawn before layout.
        if (rectF == null) {
            return
        }
        canvas.drawArc(rectF!!, 0f, 360f, false, paintSideBg)
        // The sweep is in degrees and starts at -90, which is twelve o'clock: 3 signed out of 12
        // gives 90 degrees, a quarter ring.
        val progress: Float = signedNum * 1f / totalNum * 360f
        canvas.drawArc(rectF!!, -90f, progress, false, paintProgress)
    }


    fun setTotalNum(totalNum: Int) {
        this.totalNum = totalNum
    }

    fun setSignedNum(signedNum: Int) {
        this.signedNum = signedNum
    }

    /**
     * Pushes the stored counts into the labels, with the total prefixed by a slash, and requests
     * onDraw so the new sweep is painted.
     */
    fun apply() {
        tvSigned?.apply {
            text = signedNum.toString()
        }
        tvTotal?.apply {
            text = "/" + totalNum.toString()
        }
        invalidate()
    }
}
