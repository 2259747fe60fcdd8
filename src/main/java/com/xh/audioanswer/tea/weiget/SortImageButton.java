/*
 * A clickable text view whose text color follows its selected state: green when selected, gray
 * otherwise.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 排序按钮：选中时文字变绿。
 */
public class SortImageButton extends AppCompatTextView {
    public SortImageButton(Context context) {
        this(context, null);
    }

    public SortImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Sets the starting color, because setSelected may not be called before the first draw.
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Recolors after every selection change, so callers only need to toggle selection.
        refresh();
    }

    private void refresh() {
        setTextColor(isSelected() ? Color.parseColor("#22A565") : Color.parseColor("#666666"));
    }
}
