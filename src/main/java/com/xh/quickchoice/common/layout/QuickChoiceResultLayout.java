/*
 * Shows a floating, draggable result panel in the current activity's content view, listing rows
 * through ResultAdapter. show always hides any existing panel and inflates a new one. Its position
 * is kept as fractions of the screen width and height in curPercentX/Y, so it reopens at the same
 * relative place. The initial value of -1 centres it. The panel is dragged by its drag handle
 * through onTouch and closed by the close view through onClick.
 */
package com.xh.quickchoice.common.layout;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.ResultConvert;
import com.xh.quickchoice.common.adapter.ResultAdapter;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

import java.util.List;

public class QuickChoiceResultLayout implements View.OnTouchListener, View.OnClickListener {
    public final String TAG = "QuickChoiceResultLayout";
    private RecyclerView resultRecycler;
    private View contentView;
    private ResultAdapter resultAdapter;
    public int screenWidth;
    public int screenHeight;

    /**
     * Stored as fractions, not pixels, so a reshown panel keeps its relative position even if the
     * screen size changes between shows.
     */
    private float curPercentX = -1;
    private float curPercentY = -1;

    private float downX;//手指落下时的X
    private float downY;
    private int downLastX;//手指落下时视图的X轴位置
    private int downLastY;

    /**
     * Panel height in pixels, computed from the data by ResultConvert on each init; it sets both
     * the panel height and the vertical clamp.
     */
    private int height = 0;

    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    private void init(List<MultiItemEntity> data) {
        BaseActivity act = AppManager.getAppManager().currentActivity();

        if (act == null) {
            HLog.d(TAG, "act is null!");
            return;
        }

        contentView = View.inflate(act, R.layout.quick_choice_result_layout, null);
        resultRecycler = contentView.findViewById(R.id.result_recycler);

        View closeView = contentView.findViewById(R.id.close_view);
        View dragView = contentView.findViewById(R.id.drag_view);

        // 添加拖动与关闭事件
        dragView.setOnTouchListener(this);
        closeView.setOnClickListener(this);

        initAdapter(act, data);
        initConfig(act, data);
    }

    private void initAdapter(Context act, List<MultiItemEntity> data) {
        resultAdapter = new ResultAdapter(data);
        resultRecycler.setLayoutManager(new LinearLayoutManager(act));
        resultRecycler.setAdapter(resultAdapter);
    }

    private void initConfig(Context act, List<MultiItemEntity> data) {
        DisplayUtil.dp2px(act, 430);
        screenWidth = ScreenUtil.getScreenWidth(act);
        screenHeight = ScreenUtil.getContentHeight((Activity) act);
        height = ResultConvert.getHeight(act, data);

        if (curPercentX == -1 || curPercentY == -1) {
            // Centres a panel 280dp wide on first use. For example, with a 1080-pixel screen and
            // 280dp equal to 840px, x = 540 - 420 = 120, and curPercentX is about 0.111.
            int x = screenWidth / 2 - DisplayUtil.dp2px(act, 280) / 2;
            int y = screenHeight / 2 - height / 2;
            curPercentX = x * 1.0f / screenWidth;
            curPercentY = y * 1.0f / screenHeight;

            contentView.setTranslationX(x);
            contentView.setTranslationY(y);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.e("cb", "action:" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时，保存手指所在的屏幕坐标
                downX = event.getRawX();
                downY = event.getRawY();

                // Turns the stored fractions back into pixels, so each drag starts from the
                // panel's current place.
                downLastX = (int) (curPercentX * screenWidth);
                downLastY = (int) (curPercentY * screenHeight);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) (event.getRawX() - downX);
                int moveY = (int) (event.getRawY() - downY);

                // Movements under 10px on both axes are ignored, so a tap or jitter does not move
                // the panel. The new position is the start position plus the finger's movement,
                // clamped so the panel stays on screen.
                if (Math.abs(moveX) >= 10 || Math.abs(moveY) >= 10) {
                    moveX = MathUtil.limitValue(0, screenWidth - contentView.getWidth(), downLastX + moveX);
                    moveY = MathUtil.limitValue(0, screenHeight - contentView.getHeight(), downLastY + moveY);
                    contentView.setTranslationX(moveX);
                    contentView.setTranslationY(moveY);

                    curPercentX = moveX * 1.0f / screenWidth;
                    curPercentY = moveY * 1.0f / screenHeight;
                }
                break;
        }
        // Returning true consumes the down event, which is required for the later move events to
        // reach this listener.
        return true;
    }

    public void show(List<MultiItemEntity> data) {
        BaseActivity act = AppManager.getAppManager().currentActivity();

        if (act == null) {
            HLog.d(TAG, "show  act is null");
            return;
        }

        // Removes any previous panel first, so repeated show calls never stack panels.
        hide();
        init(data);
        LogUtils.e("cb", "宽高：" + contentView.getWidth());
        LogUtils.e("cb", "width:" + contentView.getWidth() + contentView.getHeight());

        setShow(true);
        int curX = (int) (curPercentX * screenWidth);
        int curY = (int) (curPercentY * screenHeight);
        // Clamps the stored position to the current screen, using the 280dp width and the computed
        // height, because contentView has not been laid out yet at this point.
        int x = MathUtil.limitValue(0, screenWidth - DisplayUtil.dp2px(act, 280), curX);
        int y = MathUtil.limitValue(0, screenHeight - height, curY);
        curPercentX = x * 1.0f / screenWidth;
        curPercentY = y * 1.0f / screenHeight;

        contentView.setTranslationX(x);
        contentView.setTranslationY(y);

        ViewGroup parent = (ViewGroup) act.getContentView();

        ViewGroup.LayoutParams mRootLayPm = new ViewGroup.LayoutParams(DisplayUtil.dp2px(act, 280), height);
        contentView.setLayoutParams(mRootLayPm);
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH);
    }

    public void hide() {
        // Resets height, so the next init recomputes it from the new data.
        height = 0;
        setShow(false);
        ViewUtil.removeFromParent(contentView);
    }

    @Override
    public void onClick(View v) {
        hide();
        LogUtils.e("cb", "点击了点击了");
    }
}
