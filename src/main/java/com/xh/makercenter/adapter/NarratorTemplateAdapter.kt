/*
 * Shows narration templates plus an "add template" entry, choosing the layout from each item's
 * itemType. A template row shows its name, hides the more icon for the "全部" row and colors the
 * selected row green. Helper methods look up, rename, remove or select templates by templateId and
 * refresh the affected rows.
 */
package com.xh.makercenter.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.util.Utils
import com.xh.makercenter.bean.TemplateListBean
import com.xh.template.R

class NarratorTemplateAdapter :
    BaseMultiItemQuickAdapter<TemplateListBean.Data, BaseViewHolder>(null) {

    /**
     * Every item's itemType must be one of these two values to get a layout.
     */
    init {
        addItemType(TYPE_TEMPLATE, R.layout.item_narrator_template)
        addItemType(TYPE_ADD_TEMPLATE, R.layout.item_add_narrator_template)
    }

    companion object {
        const val TYPE_TEMPLATE = 0
        const val TYPE_ADD_TEMPLATE = 1
    }

    override fun convert(helper: BaseViewHolder, item: TemplateListBean.Data) {
        helper.addOnClickListener(R.id.iv_more)
        when (item.itemType) {
            TYPE_TEMPLATE -> {
                helper.setText(R.id.tv_template_name, item.templateName)
                // setGone's flag is visibility, so the "全部" row hides its more icon.
                if (TextUtils.equals(item.templateName, "全部")){
                    helper.setGone(R.id.iv_more, false)
                } else {
                    helper.setGone(R.id.iv_more, true)
                }

                if (item.isSelect){
                    helper.setTextColor(R.id.tv_template_name, Utils.getColor(R.color.color_22A565))
                } else {
                    helper.setTextColor(R.id.tv_template_name, Utils.getColor(R.color.color_666666))
                }
            }
            TYPE_ADD_TEMPLATE -> {
            }
        }
    }

    /**
     * Returns the classroom list of the first template with this id, or null when none matches.
     */
    fun getTemplateToClassList(templateId: String?): MutableList<TemplateListBean.ClassroomTDOS>? {
        for (index in 0 until data.size) {
            if (TextUtils.equals(data[index].templateId, templateId)) {
                return data[index].classroomTDOS
            }
        }
        return null
    }

    /**
     * Only the name is copied from bean; the rest of the stored item is kept.
     */
    fun updateData(bean: TemplateListBean.Data) {
        for (index in 0 until this.data.size) {
            if (TextUtils.equals(this.data[index].templateId, bean.templateId)) {
                this.data[index].templateName = bean.templateName
                notifyItemChanged(index)
                break
            }
        }
    }

    fun deleteTemplate(templateId: String?) {
        for (index in 0 until this.data.size) {
            if (TextUtils.equals(this.data[index].templateId, templateId)) {
                // The loop stops after one removal, because its range was fixed at the start and
                // the removal shifts later indices.
                this.data.removeAt(index)
                notifyItemRemoved(index)
                break
            }
        }
    }

    fun setSelect(templateId: String?) {
        for (index in 0 until data.size){
            // Every row is recomputed, so the previous selection is cleared; a null id selects
            // rows whose templateId is null.
            data[index].isSelect = TextUtils.equals(templateId, data[index].templateId)
        }
        notifyDataSetChanged()
    }

}
