/*
 * Renders one list item per recorded opening. The item width comes from ChartWidthHelper, so
 * longer curves get wider items, and the text holds one line per point.
 */
package com.xh.red_green_light.tea.ui.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.TimeUtil;
import com.xh.red_green_light.R;
import com.xh.red_green_light.common.bean.RedGreenLightReportBean;
import com.xh.red_green_light.tea.ui.bean.ListBean;
import com.xh.red_green_light.tea.ui.helper.ChartWidthHelper;

import java.util.List;

/** One item per opening of the light: its points as time, green and red counts. */
public class ChartAdapter extends BaseQuickAdapter<ListBean, BaseViewHolder> {

    public ChartAdapter(List<ListBean> data) {
        super(R.layout.item_red_green_chart, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListBean item) {
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // Example: 6 points give max(160, 240) = 240 dp, and 2 points fall back to the 160 dp
        // minimum.
        lp.width = ChartWidthHelper.actualItemWidth(item.getListBean());
        helper.itemView.setLayoutParams(lp);
        StringBuilder text = new StringBuilder();
        for (RedGreenLightReportBean point : item.getListBean()) {
            // The newline goes only between points, so the text has no trailing blank line.
            if (text.length() > 0) text.append('\n');
            // Each line shows the time, a close marker for CLOSE points only, then the green and
            // red counts.
            text.append(TimeUtil.second2Time((int) point.getTime()))
                    .append(point.getStatus() == RedGreenLightReportBean.CLOSE ? "  关闭" : "")
                    .append("  绿 ").append(point.getGreen())
                    .append("  红 ").append(point.getRed());
        }
        helper.setText(R.id.tv_chart_points, text.toString());
    }
}
