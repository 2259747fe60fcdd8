/*
 * Builds a row of text buttons and applies the chosen tool to every bound handwriting view. Pen
 * and rubber switch the views' mode, clear wipes them and notifies clear observers, and the
 * scratch button toggles a flag and notifies scratch observers. The state lives in mRubberMode and
 * mScratchSelected, and refresh recolours the buttons from it, using blue for active. The scratch
 * button starts hidden. Binding views through setHandWritingViews puts them into the current mode.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.handwritingtool.listener.IRubberStateListener;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting toolbar: pen, rubber, clear all and (optional) scratch paper, acting on the bound
 * handwriting views. Buttons carry tags tool_pen, tool_rubber, tool_clear, tool_scratch.
 */
public class HandWritingToolView extends LinearLayout {
    public interface IScratchPaperObserver {
        void onScratchPaperChange(boolean isVisible);
    }

    public interface IClearStrokesObserver {
        void onClearStrokes();
    }

    private final List<HandWritingView> mViews = new ArrayList<>();
    private final List<IScratchPaperObserver> mScratchObservers = new ArrayList<>();
    private final List<IClearStrokesObserver> mClearObservers = new ArrayList<>();
    private TextView mPen;
    private TextView mRubber;
    private TextView mScratch;
    private boolean mScratchSelected;
    private boolean mRubberMode;

    public HandWritingToolView(Context context) {
        super(context);
        init();
    }

    public HandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each button is added to the row as it is created, so the order of calls sets the layout:
     * pen, rubber, clear, scratch.
     */
    private TextView button(String text, String tag, OnClickListener l) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTag(tag);
        tv.setPadding(12, 8, 12, 8);
        tv.setOnClickListener(l);
        addView(tv);
        return tv;
    }

    private void init() {
        mPen = button("笔", "tool_pen", v -> setRubber(false));
        // a second tap on the active rubber offers "clear all" in a popup
        mRubber = button("橡皮", "tool_rubber", v -> {
            if (mRubberMode) showClearAllPopup(v);
            else setRubber(true);
        });
        button("清空", "tool_clear", v -> clearAll());
        mScratch = button("草稿纸", "tool_scratch", v -> {
            // Observers receive the new state after the flag flips. Calling
            // setScratchPaperSelected from code changes the flag and colours without notifying
            // them.
            setScratchPaperSelected(!mScratchSelected);
            for (IScratchPaperObserver o : mScratchObservers) o.onScratchPaperChange(mScratchSelected);
        });
        mScratch.setVisibility(GONE);
        // refresh reads mPen, mRubber and mScratch, so it can only run once all three buttons
        // exist.
        refresh();
    }

    private void clearAll() {
        // Clears each bound view first, then notifies the observers. The popup's onClearAll takes
        // this same path.
        for (HandWritingView view : mViews) view.clear();
        for (IClearStrokesObserver o : mClearObservers) o.onClearStrokes();
    }

    private ChoiceRubberClearAllPopupManager mClearAllPopup;

    private void showClearAllPopup(View anchor) {
        // The popup manager is created on the first tap on an already active rubber and reused
        // afterwards.
        if (mClearAllPopup == null) mClearAllPopup = new ChoiceRubberClearAllPopupManager(getContext());
        mClearAllPopup.initPopupWindow(anchor, getOrientation() == VERTICAL, new IRubberStateListener() {
            @Override
            public void onClearAll() {
                clearAll();
            }

            @Override
            public void onRubberPopupWindowShowStateChange(Boolean isShow) {
                // The rubber button's selected state follows whether the popup is showing.
                anchor.setSelected(isShow);
            }
        });
    }

    private void setRubber(boolean rubber) {
        mRubberMode = rubber;
        // Applies the mode to each bound view. With no views bound, only the flag and the colours
        // change.
        for (HandWritingView view : mViews) {
            if (rubber) view.setToRubber();
            else view.setToWriting();
        }
        refresh();
    }

    private void refresh() {
        mPen.setTextColor(mRubberMode ? Color.GRAY : Color.BLUE);
        mRubber.setTextColor(mRubberMode ? Color.BLUE : Color.GRAY);
        mScratch.setTextColor(mScratchSelected ? Color.BLUE : Color.GRAY);
    }

    public void setScratchPaperBtnVisibility(boolean visible) {
        mScratch.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isScratchPaperBtnVisible() {
        return mScratch.getVisibility() == View.VISIBLE;
    }

    public void registerScratchPaperObserver(IScratchPaperObserver observer) {
        // Observers are kept in registration order and are not deduplicated, so one registered
        // twice is notified twice.
        if (observer != null) mScratchObservers.add(observer);
    }

    public void registerClearStrokesObserver(IClearStrokesObserver observer) {
        if (observer != null) mClearObservers.add(observer);
    }

    public List<HandWritingView> getHandWritingViewList() {
        // Returns a copy, so changing the returned list does not change which views are bound.
        return new ArrayList<>(mViews);
    }

    /** Back to the pen, the bound views unchanged. */
    public void resetUI() {
        setRubber(false);
    }

    public void setScratchPaperSelected(boolean selected) {
        mScratchSelected = selected;
        refresh();
    }

    public boolean isScratchPaperSelected() {
        return mScratchSelected;
    }

    public void setHandWritingViews(List<? extends HandWritingView> views) {
        // Replaces the bound views; null entries, or a null list, are skipped.
        // setRubber(mRubberMode) then puts the new views into the current pen or rubber mode.
        mViews.clear();
        if (views != null) {
            for (HandWritingView v : views) {
                if (v != null) mViews.add(v);
            }
        }
        setRubber(mRubberMode);
    }

    /**
     * Wraps the one view in a list. A null view leaves no views bound, because nulls are skipped.
     */
    public void setHandWritingView(HandWritingView view) {
        List<HandWritingView> list = new ArrayList<>();
        list.add(view);
        setHandWritingViews(list);
    }
}
