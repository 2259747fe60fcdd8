/*
 * Builds a fixed-size filter popup with two five-column grids, one for status and one for sort
 * order, each backed by a ClassPackageFilterAdapter over FilterHelper's lists. Item taps and reset
 * update statusCode and sortCode and move the adapter's check mark. Confirm and close only
 * dismiss, so the chosen codes stay in those two properties for the caller.
 */
package com.xh.smartclassstu.homepage.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.smartclassstu.R
import com.xh.view.util.DisplayUtil

import frame.utils.GridManagerSpaceItem
import frame.utils.ScreenUtil

class ClassPackageDetailFilterPop(val context: Context) :
    PopupWindow(LayoutInflater.from(context).inflate(R.layout.pop_class_package_detail, null),
        DisplayUtil.dp2px(context, 608f), DisplayUtil.dp2px(context, 372f)) {
    var sortCode: Int
    var statusCode: Int

    init {
        val helper = FilterHelper()
        val rvStatus = contentView.findViewById<RecyclerView>(R.id.rec_status)
        val rvSort = contentView.findViewById<RecyclerView>(R.id.rec_sort)
        rvStatus.layoutManager = GridLayoutManager(context, 5)
        rvSort.layoutManager = GridLayoutManager(context, 5)

        val statusList = helper.getStatusList()
        // The starting code is the first item's code, not the code of the item flagged selected,
        // so status starts at 1 and sort starts at 3; 1 is the fallback for a null list.
        statusCode = statusList?.get(0)?.code ?: 1
        val statusAdapter = ClassPackageFilterAdapter(statusList, statusCode)

        rvStatus.addItemDecoration(GridManagerSpaceItem(DisplayUtil.dp2px(context, 8f), 5))
        rvSort.addItemDecoration(GridManagerSpaceItem(DisplayUtil.dp2px(context, 5f), 5))

        rvStatus.adapter = statusAdapter

        val sortList = helper.getSortList()
        sortCode = sortList?.get(0)?.code ?: 1
        val sortAdapter = ClassPackageFilterAdapter(sortList, sortCode)
        rvSort.adapter = sortAdapter

        isOutsideTouchable = true
        contentView.findViewById<Button>(R.id.btn_reset).setOnClickListener {
            // Reset returns both groups to position 0, so the properties and the highlighted cells
            // stay in step.
            statusCode = statusAdapter.data[0].code
            sortCode = sortAdapter.data[0].code
            sortAdapter.setCheckPosition(0)
            statusAdapter.setCheckPosition(0)
        }
        contentView.findViewById<Button>(R.id.btn_confirm).setOnClickListener { dismiss() }
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        statusAdapter.setOnItemClickListener { _, _, position ->
            statusCode = statusAdapter.data[position].code
            statusAdapter.setCheckPosition(position)
        }
        sortAdapter.setOnItemClickListener { _, _, position ->
            sortCode = sortAdapter.data[position].code
            sortAdapter.setCheckPosition(position)
        }

    }



    fun show(ivFilter: View) {
        val offsetX = DisplayUtil.dp2px(context, 20f)
        val location = intArrayOf(0, 0)
        ivFilter.getLocationInWindow(location)
        // X puts the 608 dp popup flush with the screen's right edge, and Y starts 20 dp above the
        // icon's bottom. At density 2 on a 1920 px screen, x is 704; an icon at y 100 that is 60
        // px tall gives y 120.
        showAtLocation(ivFilter, Gravity.TOP or Gravity.START,
            ScreenUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 608f),
            location[1] + ivFilter.measuredHeight - offsetX)
    }
}
