/*
 * Renders filter labels and marks the row whose code equals checkCode by disabling its text view.
 * setCheckPosition moves the mark by code rather than by position, so duplicate codes would mark
 * several rows.
 */
package com.xh.smartclassstu.homepage.widget

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.smartclassstu.R

class ClassPackageFilterAdapter(statusList: MutableList<FilterItem>?, checkCode: Int) :
    BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.item_class_package_filter_layout, statusList) {

    var checkCode: Int = checkCode

    override fun convert(helper: BaseViewHolder?, item: FilterItem?) {
        helper?.setText(R.id.tv_content, item?.content)
        helper?.getView<TextView>(R.id.tv_content)?.isEnabled = item?.code != checkCode
    }

    fun setCheckPosition(position: Int) {
        checkCode = data[position].code
        notifyDataSetChanged()
    }

}
