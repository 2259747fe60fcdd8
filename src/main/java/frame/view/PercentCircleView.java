/*
 * Draws a circular progress ring with a centred percentage label. setPercentage records num and
 * sum and hands them to a MsgCacheHelper, whose ready callback applies them through
 * setPercentageImm; that method computes the label and arc angle and requests a redraw.
 * onSizeChanged supplies the size that onDraw uses to centre the ring. The field initializers for
 * the helper and the array run before the constructor body, so initView can already call
 * setPercentage.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;

import com.xh.business_module.R;
import com.xh.business_module.helper.MsgCacheHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;

/**
 * 圆形百分比进度
 */
public class PercentCircleView extends View {
    private int count =  0;
    private Paint paint;
    private Paint paintGray;
    private Paint paintText;
    private RectF rectF;
    private int w;
    private int h;
    private float angle;  //绘制进度圆弧角度
    public PercentCircleView(Context context) {
        this(context,null);
    }

    public PercentCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentCircleView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        initView();
        initPaint(context);
    }

    private void initView() {
        setPercentage(0, 0);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    private Paint.FontMetrics fontMetrics ;
    //画笔
    private void initPaint(Context context){
        // 画笔
        paint = new Paint();
        paintGray = new Paint();
        paintText = new Paint();

        paint.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintText.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintGray.setColor(getResources().getColor(R.color.gray));

        paint.setStyle(Paint.Style.STROKE);  //绘制空心圆
        paintGray.setStyle(Paint .Style.STROKE);
        paintText.setStyle(Paint.Style.FILL); //实心

        paint.setTextSize(context.getResources().getDimension(R.dimen.dp_3)); //画笔字体大小
        paintGray.setTextSize(context.getResources().getDimension(R.dimen.dp_3)); //画笔字体大小
        paintText.setTextSize(context.getResources().getDimension(R.dimen.dp_12)); //画笔字体大小

        paintText.setFakeBoldText(true);
        paintText.setTextAlign(Paint.Align.CENTER);  //绘制的文字以坐标为中心
        paint.setAntiAlias(true);   //设置抗锯齿
        paintGray.setAntiAlias(true);
        paintText.setAntiAlias(true);
        paint.setDither(true);
        paintGray.setDither(true);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_3)); //画笔的线宽
        paintGray.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_3)); //画笔的线宽
        rectF = new RectF();
        // Only the progress paint gets round caps, so the progress arc has rounded ends while the
        // background ring stays a plain stroke.
        paint.setStrokeCap(Paint.Cap.ROUND); // 将绘制的圆弧范围的两端弄成圆形

        fontMetrics = paintText.getFontMetrics();
    }

    public void setPaintTextColor(@ColorRes int colorRes){
        paintText.setColor(getResources().getColor(colorRes));
    }

    public void setPaintBgColor(@ColorRes int colorRes){
        paintGray.setColor(getResources().getColor(colorRes));
    }

    public void setPaintProgressColor(@ColorRes int colorRes){
        paint.setColor(getResources().getColor(colorRes));
    }

    public void setTextTypeFace(Typeface typeFace) {
        paintText.setTypeface(typeFace);
    }

    /**
     * The callback ignores its argument and reads nums, so it applies whatever values
     * setPercentage last wrote at the moment it fires.
     */
    private MsgCacheHelper cacheHelper = new MsgCacheHelper(new MsgCacheHelper.OnReadyListener() {
        @Override
        public void onReadySingleMsg(Object msg) {
            setPercentageImm(nums[0], nums[1]);
        }
    });

    private int[] nums = new int[2];

    public void setPercentage(int num, int sum){
        nums[0] = num;
        nums[1] = sum;
        cacheHelper.setMsg(nums);
    }

    public void setPercentageImm(int num, int sum){
        // Example: num 1 of sum 300 gives round(0.33) = 0, raised to 1 because some progress
        // exists. With sum 0, a num of 0 gives NaN, which rounds to 0, and a positive num gives
        // infinity, which is clamped to 100. The angle is left unchanged whenever sum is not
        // positive.
        count = Math.round(100 * (float) num / sum);
        count = Math.min(count, 100);
        if(count == 0 && num > 0){
            count = 1;
        }
        if(sum > 0) {
            angle= ((float)num / sum) * 360;
        }
        postInvalidate();
    }

    public void resetView(){
        count = 0;
        angle = 0;
        // Clears only the drawn values and the shared statistics data; nums keeps the last input.
        PersonStatisticsHelper.getInstance().clearData();
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Integer halves of w and h move the origin to the centre, so the arc rectangle below is
        // symmetric around zero.
        canvas.translate(w/2,h/2); //此处为将画布的坐标系原点移动到控件中心
        float radius = Math.min(w, h) / 2 - 3; //半径取较短边的一半再减去3

        rectF.set(-radius, -radius, radius, radius);

        canvas.drawArc(rectF, -90, 360, false, paintGray);    //画背景圆环
        // Both arcs start at the top (-90 degrees), and the negative sweep draws the progress
        // counterclockwise from there.
        canvas.drawArc(rectF, -90, -angle, false, paint);  //画进度圆弧

        //修正文字居中问题
        float fontHeight = fontMetrics.top;
        float fontBottom = fontMetrics.bottom;
        // Font top is negative and bottom is positive, so the baseline moves down by half their
        // sum's magnitude. With top -40 and bottom 10 the baseline is at 15, which puts the middle
        // of the glyph box on the centre line.
        int textY = (int) (rectF.centerY() - fontHeight / 2 - fontBottom / 2);
        canvas.drawText(count+"%", rectF.centerX(), textY, paintText);//绘制文字，此时的坐标(0 , 0)是控件的中心位置

    }
}
