/*
 * Estimates the result panel's height in pixels. It starts from a 40dp title and adds a fixed
 * height per row by item type (1 for a choice row, 2 for a score row, anything else for a name
 * row), capping the total at 430dp before dp2px converts it.
 */
package com.xh.quickchoice.common;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.view.util.DisplayUtil;

import java.util.List;

/** The height of the floating result panel: its title bar and its rows, at most 430dp. */
public class ResultConvert {
    public static final int TITLE_DP = 40;
    public static final int CHOICE_DP = 48;
    public static final int SCORE_DP = 36;
    public static final int NAME_DP = 28;
    public static final int MAX_DP = 430;

    public static int getHeight(Context context, List<MultiItemEntity> data) {
        int dp = TITLE_DP;
        if (data != null) {
            for (MultiItemEntity item : data) {
                int type = item.getItemType();
                // For example, two choice rows and one score row give 40+48+48+36 = 172dp. Eight
                // choice rows give 424dp, while nine give 472dp and are capped at 430dp.
                dp += type == 1 ? CHOICE_DP : type == 2 ? SCORE_DP : NAME_DP;
            }
        }
        return DisplayUtil.dp2px(context, Math.min(dp, MAX_DP));
    }
}
