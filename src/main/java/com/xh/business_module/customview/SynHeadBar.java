/*
 * Builds a white head bar in code as one right-aligned row: the handwriting tool view, a hidden
 * comment label, the lock switch and the close button. Tapping the lock flips mLocked, relabels
 * the switch and tells the listener. Tapping close opens a confirm dialog whose two buttons call
 * onQuitDialogDismiss or onSynClose. Every listener call is skipped while no listener is set.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.handwritingtool.weiget.HandWritingToolView;

/**
 * Head bar of the teacher sync screen: the handwriting tools, the lock switch (tag syn_head_lock;
 * locked = strokes are mirrored to students) and the close button (tag syn_head_close) with its
 * confirm dialog.
 */
public class SynHeadBar extends FrameLayout {
    public interface Listener {
        void onSynClose();

        void onQuitDialogDismiss();

        void onLockChange(boolean lock);
    }

    private final LinearLayout mToolContainer;
    private final HandWritingToolView mHandWritingTool;
    private final TextView mLock;
    private final TextView mComment;
    private Listener mListener;
    /**
     * The bar starts locked, so its first label is "同步中".
     */
    private boolean mLocked = true;

    public SynHeadBar(Context context) {
        this(context, null);
    }

    public SynHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // All later children go into this row; this is the bar's only direct child.
        super.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mToolContainer = new LinearLayout(context);
        mHandWritingTool = new HandWritingToolView(context);
        mToolContainer.addView(mHandWritingTool);
        row.addView(mToolContainer);
        mComment = new TextView(context);
        mComment.setText("评语");
        mComment.setVisibility(GONE);
        row.addView(mComment);
        mLock = new TextView(context);
        mLock.setTag("syn_head_lock");
        mLock.setPadding(12, 8, 12, 8);
        // The state is flipped and the label refreshed before the listener runs, so the listener
        // and isLocked see the new value.
        mLock.setOnClickListener(v -> {
            mLocked = !mLocked;
            refreshLock();
            if (mListener != null) mListener.onLockChange(mLocked);
        });
        row.addView(mLock);
        TextView close = new TextView(context);
        close.setText("关闭同屏");
        close.setTag("syn_head_close");
        close.setPadding(12, 8, 12, 8);
        // The first button, "取消", only reports that the dialog was dismissed; onSynClose fires
        // only from the second button, "确定".
        close.setOnClickListener(v -> CommonNewInstanceDialogHelper.getInstance()
                .setTitle("").setMsgContent("确定要关闭同屏吗?").setFirstButtonText("取消").setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (mListener != null) mListener.onQuitDialogDismiss();
                    }

                    @Override
                    public void secButtonClick() {
                        if (mListener != null) mListener.onSynClose();
                    }
                }).show());
        row.addView(close);
        // Sets the lock label for the starting state; the click handler keeps it in step
        // afterwards.
        refreshLock();
    }

    private void refreshLock() {
        mLock.setText(mLocked ? "同步中" : "已暂停同步");
    }

    public boolean isLocked() {
        return mLocked;
    }

    public HandWritingToolView getHandWritingTool() {
        return mHandWritingTool;
    }

    /**
     * The comment label is GONE when built; this is the only place that shows it.
     */
    public void setCsbSynchronousCommentVisibility(boolean visible) {
        mComment.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public ViewGroup getToolContainer() {
        return mToolContainer;
    }
}
