/*
 * Shows a non-focusable popup beside an anchor view that holds a chart of report series. show()
 * cleans each inner list with generateData, sums the per-series widths from ChartWidthHelper into
 * the chart view, binds a ChartAdapter and then positions the window. The ChartScrollView root's
 * close callback dismisses the popup, which in turn fires the listener passed to show. The binding
 * is inflated once, when the popup is constructed, and is reused on every call.
 */
package com.xh.red_green_light.tea.ui

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.util.FileUtil
import com.xh.common.util.GsonUtil
import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.red_green_light.databinding.LayoutChartBinding
import com.xh.red_green_light.tea.bean.RedGreenLightReportRes
import com.xh.red_green_light.tea.ui.adapter.ChartAdapter
import com.xh.red_green_light.tea.ui.bean.ListBean
import com.xh.red_green_light.tea.ui.helper.ChartWidthHelper
import com.xh.red_green_light.tea.ui.widget.ChartScrollView

import frame.utils.ViewUtil

class ChartPopWindow : PopupWindow() {

    interface OnDimissListener {
        fun onDismiss() {}
    }

    var onDismissListener: OnDimissListener? = null

    val binding =
        LayoutChartBinding.inflate(LayoutInflater.from(AppManager.getAppManager().currentActivity()), null, false)

    var maxValue = 100;

    var totalCount = 120;

    var content: View? = null;


    var activity: BaseActivity<*, *>? = null

    fun mockData(): List<List<RedGreenLightReportBean>> {
        var bean =
            GsonUtil.fromJson(RedGreenLightReportRes::class.java, FileUtil.readFile("/sdcard/hahha.txt")).data!!;
        return bean;
    }

    val TAG = ChartPopWindow::class.simpleName;

    fun show(
        anchor: View,
        reportList: List<List<RedGreenLightReportBean>>,
        onDismissListener: OnDimissListener
    ) {
        this.onDismissListener = onDismissListener
        activity = AppManager.getAppManager().currentActivity()
        val chartDataList: MutableList<ListBean> = generateData(reportList)
        var totalWidth = 0;
        for (it in chartDataList) {
            var singleChartWidth = ChartWidthHelper.actualItemWidth(it.listBean)
            totalWidth += singleChartWidth;
        }
        // The chart view needs the summed width of all series before the adapter is attached; for
        // example, series of 300, 420 and 180 px give 900.
        binding.rvChart.setTotalWidth(totalWidth)

        ChartAdapter(chartDataList).bindToRecyclerView(binding.rvChart)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setClippingEnabled(false)
        contentView = binding.root
        // Because the popup is neither focusable nor outside-touchable, taps elsewhere leave it
        // open; it closes through the root's close callback or an explicit dismiss.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(BitmapDrawable())
        binding.root.measure(0, 0)
        val anchorLoc = IntArray(2)
        anchor.getLocationInWindow(anchorLoc)
        // The offsets move the popup from below the anchor's left edge to its right edge, with the
        // tops aligned: a 120x60 anchor gives xoff 120 and yoff -60.
        showAsDropDown(anchor,anchor.width,-anchor.height);
        setOnDismissListener {
            onDismissListener.onDismiss();
        }
        binding.root.setOnCloseListener(object : ChartScrollView.OnCloseListener {
            override fun onClose() {
                dismiss()
            }
        })
    }


    fun hide() {
        ViewUtil.removeFromParent(binding.root)
    }

    /**
     * Drops a leading CLOSE entry, thins each series to strictly increasing times and keeps only
     * the series that still have points. The inner lists are changed in place through an ArrayList
     * cast.
     */
    private fun generateData(reportList: List<List<RedGreenLightReportBean>>): MutableList<ListBean> {
        var chartDataList = mutableListOf<ListBean>()
        for (list in reportList) {
            var listBean = ListBean();
            listBean.listBean = list
            if (listBean.listBean[0].status == RedGreenLightReportBean.CLOSE) {
                (listBean.listBean as ArrayList<*>).removeAt(0)
            }
            if (listBean.listBean.isNotEmpty()) {
                // drop every later point whose time is not after the current one
                for (i in 0 until (listBean.listBean.size - 1)) {
                    // Walking backward means removeAt(j) shifts only indices already visited.
                    // Times 5,3,7,6,8 become 5,7,6,8 after i=0 and 5,7,8 after i=1; later values
                    // of i find empty ranges.
                    for (j in ((i + 1)..(listBean.listBean.size - 1)).reversed()) {
                        if (listBean.listBean[i].time >= listBean.listBean[j].time) {
                            (listBean.listBean as ArrayList<*>).removeAt(j)
                        }
                    }
                }

                chartDataList.add(listBean)
            }
        }
        return chartDataList
    }

}
