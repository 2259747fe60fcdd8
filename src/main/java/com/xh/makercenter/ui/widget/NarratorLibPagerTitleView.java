/*
 * Pager tab title with 16sp text, given a selected and a normal color from app resources for the
 * indicator to switch between.
 */
package com.xh.makercenter.ui.widget;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.xh.template.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 旁白库模板类型页签: 选中绿色, 未选中灰色。
 */
public class NarratorLibPagerTitleView extends SimplePagerTitleView {
    public NarratorLibPagerTitleView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setSelectedColor(ContextCompat.getColor(context, R.color.color_22A565));
        setNormalColor(ContextCompat.getColor(context, R.color.color_666666));
        // Starts in the normal color, so a tab looks unselected until the indicator selects it.
        setTextColor(getNormalColor());
    }
}
