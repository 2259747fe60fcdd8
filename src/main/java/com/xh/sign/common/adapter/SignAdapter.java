/*
 * Binds a sign-in list with three row kinds: collapsible title rows, student name rows, and a
 * header row holding a pie chart of the class's sign-in state. Each row is drawn by convert
 * according to its view type. The header row builds its slices through initPieChartData, which
 * reads the counts from the header bean. The labels depend on isEndClass, and taps on slices go to
 * the listener given to setOnAreaClickListener. Both must be set before the header row is bound,
 * because they are only read while binding.
 */
package com.xh.sign.common.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.log.Log;
import com.xh.common.util.Utils;
import com.xh.sign.common.utils.PercentUtils;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.widget.PieChartView;
import com.xh.sign.tea.widget.PieEntry;
import com.xh.sign_module_new.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * desc : 签到列表展示适配器
 * </pre>
 */
public class SignAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = "SignAdapter";
    /**
     * These values must match what each item's getItemType returns, because convert picks both the
     * layout and the cast from this type.
     */
    public static final int TYPE_TITLE = 0; // 类型 - 标题
    public static final int TYPE_STU_ITEM = 1; // 类型 - 学生item
    public static final int TYPE_STU_HEADER = 2; // 类型 - 学生列表头部 饼状图

    private PieChartView.OnAreaClickListener listener; // 扇形item点击监听器

    /**
     * Changes only the pie-chart labels; it is read when the header is bound, so a change shows
     * only after that row is rebound.
     */
    public boolean isEndClass = false;

    /**
     * 设置是否下课状态
     * @param isEndClass 是否下课
     */
    public void setEndClass(boolean isEndClass) {
        this.isEndClass = isEndClass;
    }

    public SignAdapter() {
        super(null);

        // Each view type is tied to its own layout; a type with no registered layout cannot be
        // inflated.
        addItemType(TYPE_TITLE, R.layout.item_sign_title);
        addItemType(TYPE_STU_ITEM, R.layout.item_sign_stu);
        addItemType(TYPE_STU_HEADER, R.layout.item_sign_header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                // Title and header rows must both be SignTitleItemBean, and student rows must be
                // StudentSignInfo, or these casts throw.
                SignTitleItemBean signTitleItemBean = (SignTitleItemBean) item;
                boolean isExpanded = signTitleItemBean.isExpanded();
                helper.setText(R.id.item_tv_num, signTitleItemBean.getTitle());
                // 处理箭头
                helper.setImageResource(R.id.item_iv_arrow, isExpanded ? R.mipmap.icon_arrow_up : R.mipmap.icon_arrow_down);
                break;
            case TYPE_STU_ITEM:
                StudentSignInfo signInfo = (StudentSignInfo) item;
                helper.setText(R.id.item_tv_name, signInfo.getUserName());
                // 区分是否已点到
                int res = signInfo.isEnter() ? R.color.color_999999 : R.color.comm_btn_menu_text_color;
                // Students who have entered are shown in grey, and the rest in the menu text
                // colour.
                helper.setTextColor(R.id.item_tv_name, Utils.getColor(res));
                break;
            case TYPE_STU_HEADER:
                SignTitleItemBean sItemBean = (SignTitleItemBean) item;
                PieChartView pvChart = helper.getView(R.id.item_pie_chart);
                // 饼状图数据
                ArrayList<PieEntry> entryList = initPieChartData(sItemBean);
                pvChart.setPieLists(entryList);
                // The listener held at bind time is handed to the chart, so setting it later
                // reaches only rows bound afterwards.
                pvChart.setOnAreaClickListener(listener);
                break;
        }
    }

    /**
     * 处理饼状图展示数据
     * @param headerBean 头布局数据
     * @return 饼状图数据
     */
    public ArrayList<PieEntry> initPieChartData(SignTitleItemBean headerBean) {
        // Turns the three counts into whole-number percentages that add up to 100, and gives every
        // non-empty group at least 1%. For example, with counts 0, 3 and 27: the zero group is
        // dropped, the smaller group gets max(PercentUtils value, 1), say 10, and the largest gets
        // 100 − 10 = 90. If all counts are zero the returned list is empty, and a single non-zero
        // group gets 100.
        ArrayList<PieEntry> lists = new ArrayList<>();

        int signNum = headerBean.getSignNum(); // 已签到人数
        int unSignNum = headerBean.getUnSignNum(); // 未签到人数
        int outLineNum = headerBean.getOutLineNum(); // 未在线人数

        int totalNum = headerBean.getTotalNum(); // 总人数

        // 计算各部分百分比
        HashMap<Integer, Double> percentMap = new HashMap<>(); // 计算后的百分比数值 map
        // 未签到+未在线+已签到递增排序，防止int出现小数不展示的问题
        int[] stuNums = new int[]{unSignNum, outLineNum, signNum};

        // The array index becomes the map key (0 = not signed, 1 = offline, 2 = signed), and that
        // key later picks the label and colour.
        for (int i = 0; i < stuNums.length; i++) {
            if (stuNums[i] > 0) {
                percentMap.put(i, (double) stuNums[i]);
            }
        }

        // 最小值保证为1%，按各部分人数占总人数计算百分比
        List<Map.Entry<Integer, Double>> percentMapList = new ArrayList<>(percentMap.entrySet());
        // 升序
        Collections.sort(percentMapList, (o1, o2) -> (o1.getValue().compareTo(o2.getValue())));
        // Sum of the percentages given so far; the largest group takes whatever is left of 100.
        double total = 0;
        for (int i = 0; i < percentMapList.size(); i++) {
            Map.Entry<Integer, Double> entry = percentMapList.get(i);
            // After the ascending sort this is the largest group, so rounding loss and the 1%
            // minimums are taken out of it.
            if (i == percentMapList.size() - 1) { // 最后一个比例值为100减去其余比例之和
                entry.setValue(100 - total);
                break;
            }

            double percentValue = PercentUtils.getPercentValue(stuNums, totalNum, entry.getKey(), 0);
            // This floor of 1 keeps a small non-zero group visible even when its rounded share is
            // 0.
            entry.setValue(Math.max(percentValue, 1));
            total += entry.getValue(); // 总计
        }

        // 重新排序，进度条绘制顺序为递减，需要保持为未签到+未在线+已签到为绘制顺序
        Collections.sort(percentMapList, (o1, o2) -> (o1.getKey().compareTo(o2.getKey())));

        //饼状图比例数据
        for (Map.Entry<Integer, Double> entry : percentMapList) {
            // The values were set through the map's entries, so they now hold the percentages, not
            // the head counts.
            Double percentValue = entry.getValue();
            String title;
            if (entry.getKey() == 0) { // 未签到
                title = isEndClass ? "未签退" : "收心中";
                title = title + " " + PercentUtils.format(percentValue) + "%";
                Log.e(TAG,"label=" + title + " percentValue=" + percentValue);
                int[] sideColor = {Utils.getColor(R.color.color_86CDAB)}; //侧面颜色
                // 绘制顺序为递减顺序，从第一个数据开始，扇形绘制位置依次降低
                lists.add(new PieEntry(sideColor[0], percentValue, title, 1));
            }  else if (entry.getKey() == 1) { // 未在线
                title = isEndClass ? "未到&早退" : "未到";
                title = title + " " + PercentUtils.format(percentValue) + "%";
                Log.e(TAG,"label=" + title + " percentValue=" + percentValue);
                int[] sideColor = {Utils.getColor(R.color.color_B8DFCC)}; //侧面颜色
                // 绘制顺序为递减顺序，从第一个数据开始，扇形绘制位置依次降低
                lists.add(new PieEntry(sideColor[0], percentValue, title, 2));
            } else if (entry.getKey() == 2) { // 已签到
                title = isEndClass ? "已签退" : "已准备";
                title = title + " " + PercentUtils.format(percentValue) + "%";
                Log.e(TAG,"label=" + title + " percentValue=" + percentValue);
                int[] sideColor = {Utils.getColor(R.color.color_49B581)}; //侧面颜色
                // 绘制顺序为递减顺序，从第一个数据开始，扇形绘制位置依次降低
                lists.add(new PieEntry(sideColor[0], percentValue, title, 0));
            }
        }

        // Each entry holds the slice colour, its percentage, a label with the formatted
        // percentage, and the order value given in each branch.
        return lists;
    }

    /**
     * 扇形item点击监听
     * @param listener 监听器
     */
    public void setOnAreaClickListener(PieChartView.OnAreaClickListener listener) {
        this.listener = listener;
    }
}
