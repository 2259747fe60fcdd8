/*
 * Binds filter conditions as selectable text items and keeps each bean's isSelected in step with
 * its view. On bind, an item that is already selected is reported through iAsideConditionClick
 * with isClick false, so the listener learns the current selection; a user tap toggles the item
 * and reports it with isClick true. Types 2 and 3 exclude each other: selecting one clears every
 * item of the other type, and the whole list is rebound, which re-reports every remaining
 * selection with isClick false.
 */
package com.xh.makercenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.makercenter.bean.AsideConditionBean
import com.xh.template.R

class AsideConditionAdapter(private val taskType: Int, data: List<AsideConditionBean>?) :
    BaseQuickAdapter<AsideConditionBean, BaseViewHolder>(R.layout.adapter_aside_condition, data) {

    /**
     * The JvmName annotations expose the accessors to Java as getiAsideConditionClick and
     * setiAsideConditionClick.
     */
    @get:JvmName("getiAsideConditionClick")
    @set:JvmName("setiAsideConditionClick")
    var iAsideConditionClick: IAsideConditionClick? = null

    interface IAsideConditionClick {
        fun onItemClick(item: AsideConditionBean?, isClick: Boolean)
    }

    override fun convert(helper: BaseViewHolder, item: AsideConditionBean) {
        val tvCondition = helper.getView<TextView>(R.id.tv_condition)
        tvCondition.text = item.name
        tvCondition.isSelected = item.isSelected
        // This runs on every bind, so the listener can receive the same selected item several
        // times as rows are rebound or scrolled back into view.
        if (item.isSelected) {
            iAsideConditionClick?.onItemClick(item, false)
        }
        tvCondition.setOnClickListener {

            // For task type 23 a selected type-0 condition cannot be deselected
            if (taskType == 23
                && item.type == 0
                && tvCondition.isSelected
            ) {
                return@setOnClickListener
            }

            // The view is toggled first and its state copied into the bean, so the selection
            // survives view recycling.
            tvCondition.isSelected = !tvCondition.isSelected
            item.isSelected = tvCondition.isSelected
            iAsideConditionClick?.onItemClick(item, true)
            // Only types 2 and 3 trigger a full rebind; other types change just their own view.
            if (item.type == 2 || item.type == 3) {
                exclusive(item)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears the opposite type only when the item has just become selected; example: selecting a
     * type 2 item sets every type 3 item to unselected, while deselecting it leaves the others as
     * they are. A null or empty list does nothing.
     */
    private fun exclusive(item: AsideConditionBean) {
        val data = data
        if (item.isSelected && data != null && data.size > 0) {
            when (item.type) {
                2 -> {
                    for (datum in data) {
                        if (datum.type == 3) {
                            datum.isSelected = false
                        }
                    }
                }
                3 -> {
                    for (datum in data) {
                        if (datum.type == 2) {
                            datum.isSelected = false
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}
