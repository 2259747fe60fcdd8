/*
 * Builds the status and sort option lists lazily on first request and returns the same list object
 * afterward, so changes made through an adapter last for this helper's lifetime.
 */
package com.xh.smartclassstu.homepage.widget

class FilterHelper {

    private var statusList: MutableList<FilterItem>? = null
    private var sortList: MutableList<FilterItem>? = null

    fun getStatusList(): MutableList<FilterItem>? {
        if (statusList != null) {
            return statusList
        }
        statusList = ArrayList()
        // Status codes run 1 to 5 in display order; sort codes run 3, 2, 1, and only the last sort
        // item is flagged selected.
        statusList?.add(FilterItem("全部", true, 1))
        statusList?.add(FilterItem("未开始", false,2))
        statusList?.add(FilterItem("学习中", false,3))
        statusList?.add(FilterItem("已完成", false,4))
        statusList?.add(FilterItem("未完成", false,5))
        return statusList
    }

    fun getSortList(): MutableList<FilterItem>? {
        if (sortList != null) {
            return sortList
        }
        sortList = ArrayList()
        sortList?.add(FilterItem("上课时间", false,3))
        sortList?.add(FilterItem("课堂名称", false,2))
        sortList?.add(FilterItem("更新时间", true,1))
        return sortList
    }
}
