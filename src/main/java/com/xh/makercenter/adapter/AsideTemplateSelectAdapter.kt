/*
 * Lists narration templates so the user can pick one. Each row shows the template name, its
 * narration count and a select button. The row whose templateId equals curId shows a grey "in use"
 * label with no click action. Every other row shows a green "select" button that reports the
 * choice through iAsideTemplateCallback, makes that template current and redraws the list.
 */
package com.xh.makercenter.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.base.AppManager
import com.xh.common.util.QuickClickCheckHelper
import com.xh.makercenter.bean.TaskAsideTemplateBean
import com.xh.template.R

class AsideTemplateSelectAdapter(data: MutableList<TaskAsideTemplateBean>?) :
    BaseQuickAdapter<TaskAsideTemplateBean, BaseViewHolder>(R.layout.adapter_aside_template_select, data) {
    interface IAsideTemplateCallback {
        fun onSelected(asideTemplateBean: TaskAsideTemplateBean)
    }

    @get:JvmName("getiAsideTemplateCallback")
    @set:JvmName("setiAsideTemplateCallback")
    var iAsideTemplateCallback: IAsideTemplateCallback? = null
    /**
     * Compared with TextUtils.equals, so a null curId matches a template whose id is also null.
     */
    var curId: String? = null
    override fun convert(helper: BaseViewHolder, item: TaskAsideTemplateBean) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvSelect = helper.getView<TextView>(R.id.tv_select)
        if (TextUtils.equals(
                item.templateId,
                curId
            )) {
            // The color is resolved against the activity that AppManager reports as current.
            tvSelect.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(),R.color.color_B2B2B2))
            tvSelect.text = "正在使用"
            // The listener is cleared because a recycled holder may still carry the listener from
            // a selectable row.
            tvSelect.setOnClickListener(null)
        } else {
            tvSelect.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(),R.color.color_22A565))
            tvSelect.text = "选用"
            tvSelect.setOnClickListener {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    // Ignore rapid repeated clicks
                    return@setOnClickListener
                } else {
                    // With no callback set, the tap does nothing and curId stays unchanged.
                    iAsideTemplateCallback?.run {
                        onSelected(item)
                        curId = item.templateId
                        // A full refresh is needed so the previously selected row switches back to
                        // "select".
                        notifyDataSetChanged()
                    }
                }
            }
        }
        // The count is the size of asideIdSet, or 0 when it is null, followed by the Chinese word
        // for narrations.
        tvCount.text = "${item.asideIdSet?.size ?: 0}条旁白"
        tvName.text = item.templateName
    }
}
