/*
 * Shows an anchored action menu for one template with edit, copy and delete rows, and reports the
 * choice through OnTemplateOperateClickListener. show does everything in one pass: it inflates the
 * menu layout, fills operateList, wires the click handler and installs the dismiss callback. It
 * then places the window left of the anchor and raises it if it would run past the bottom of the
 * screen. Edit and copy call the listener directly. Delete first checks whether any classroom uses
 * the template and shows either a notice or a confirmation dialog.
 */
package com.xh.makercenter.ui.popupwindow

import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.common.widget.MaxHeightRecyclerView
import com.xh.makercenter.bean.TemplateListBean
import com.xh.template.R
import com.xh.xhcore.common.util.DensityUtil

class TemplateOperatePopupWindow : PopupWindow() {

    /**
     * Cleared and refilled on each show call, so repeated calls still yield exactly three rows.
     */
    private val operateList = mutableListOf<String>()
    fun show(
        dropDownView: View,
        templateBeans: TemplateListBean.Data?,
        listener: OnTemplateOperateClickListener?
    ) {
        // This is the same layout the narrator popup inflates; only rv_narrator_template is read
        // from it.
        val content =
            LayoutInflater.from(Utils.getContext())
                .inflate(R.layout.popup_window_narrator_operate, null)
        val rvTemplate =
            content.findViewById<View>(R.id.rv_narrator_template) as MaxHeightRecyclerView
        val linearLayoutManager = LinearLayoutManager(Utils.getContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rvTemplate.layoutManager = linearLayoutManager
        rvTemplate.setMaxHeight(DensityUtil.dp2px(240F))

        operateList.clear()
        operateList.add(Utils.getString(R.string.edit))
        operateList.add(Utils.getString(R.string.copy))
        operateList.add(Utils.getString(R.string.delete))
        rvTemplate.addItemDecoration(
            RecyclerViewDivider.Builder(Utils.getContext()).setOrientation(LinearLayout.VERTICAL)
                .setStyle(3)
                .setColorRes(R.color.color_14000000)
                .setSize(1F).build()
        )

        val adapter = TemplateOperateAdapter(operateList)
        rvTemplate.adapter = adapter
        // Rows are matched by their localized text, so the three labels must differ.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener
            if (TextUtils.equals(
                    adapter.data[position] as String,
                    Utils.getString(R.string.edit)
                )
            ) {
                listener?.onEditClick(templateBeans)
            } else if (TextUtils.equals(
                    adapter.data[position] as String,
                    Utils.getString(R.string.copy)
                )
            ) {
                listener?.onCopyClick(templateBeans)
            } else if (TextUtils.equals(
                    adapter.data[position] as String,
                    Utils.getString(R.string.delete)
                )
            ) {
                deleteTemplateCompletelyDialog(listener, templateBeans)
            }
            // Dismissal runs after dispatch, so for delete the dialog is already showing when the
            // popup closes and onTemplateOperatePopupWindowDismiss fires.
            dismiss()
        }
        // Replaced on every show call. listener must be non-null, or dismissal throws.
        this.setOnDismissListener {
            listener!!.onTemplateOperatePopupWindowDismiss()
        }
        // The width wraps its content, so the x offset below uses the measured width rather than a
        // fixed value.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isClippingEnabled = false
        contentView = content
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        // UNSPECIFIED measure specs give the natural size needed for both offsets before the popup
        // is laid out.
        contentView.measure(0, 0)
        val offsets = IntArray(2)
        dropDownView.getLocationInWindow(offsets)
        // Shifts the popup left by its own width so that its right edge meets the anchor's left
        // edge.
        val xOffsets = -this.contentView.measuredWidth
        // shift the popup up by the amount it would run past the bottom of the screen
        val overflow =
            offsets[1] + this.contentView.measuredHeight + dropDownView.height - SimpleCommonUtils.getRealHeight()
        // Example: anchor top at 1900 px, anchor height 50 px, content 200 px and screen 2000 px
        // give an overflow of 150, so the popup is raised 150 px.
        val yOffsets = if (overflow > 0) -overflow else 0
        showAsDropDown(dropDownView, xOffsets, yOffsets)
    }

    private fun copyTemplateConfirmDialog(
        listener: OnTemplateOperateClickListener?,
        templateBeans: TemplateListBean.Data
    ) {
        CommonDialogHelper.getInstance().setTitle("是否复制模板")
            .setMsgContent("复制模板将同时复制旁白").setSecButtonText("复制")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    listener?.onCopyClick(templateBeans)
                }
            }).show()
    }

    private fun deleteTemplateCompletelyDialog(
        listener: OnTemplateOperateClickListener?,
        templateBeans: TemplateListBean.Data?
    ) {
        // A null template or a null classroomTDOS counts as zero classrooms and falls through to
        // the confirmation branch. With two classrooms, only the notice appears and nothing is
        // deleted.
        val classroomCount = templateBeans?.classroomTDOS?.size ?: 0
        if (classroomCount > 0) {
            // This is a single-button notice, and no path from it reaches onDeleteClick.
            CommonDialogHelper.getInstance().setTitle("无法删除模版")
                .setMsgContent("<font color='#666666'>模版已被课堂使用</font>")
                .setFirstButtonText("<font color='#666666' font-size='22px'>知道了</font>")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        dismiss()
                    }

                    override fun secButtonClick() {

                    }
                }).showSingleLineDialog(false)
        } else {
            CommonDialogHelper.getInstance().setTitle("是否删除模板").setFirstButtonText("<font color='#666666' font-size='22px'>取消</font>")
                .setSecButtonText("<font color='#666666' font-size='22px'>删除</font>")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                    }

                    // Only the confirmation's second button reaches onDeleteClick, passing the
                    // template as given, which may be null.
                    override fun secButtonClick() {
                        listener?.onDeleteClick(templateBeans)
                    }
                })
                .show()
        }
    }


    private inner class TemplateOperateAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_template_operate, data) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.getView<TextView>(R.id.tv_name).apply {
                text = item
            }
        }
    }

    /**
     * Receives menu choices, with the template passed through unchanged from show.
     */
    interface OnTemplateOperateClickListener {
        fun onEditClick(bean: TemplateListBean.Data?)
        fun onCopyClick(bean: TemplateListBean.Data?)
        fun onDeleteClick(bean: TemplateListBean.Data?)
        fun onTemplateOperatePopupWindowDismiss()
    }
}
