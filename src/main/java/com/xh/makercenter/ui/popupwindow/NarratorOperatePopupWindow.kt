/*
 * Shows an anchored action menu for one narration entry (LibMarkAside) with edit, copy-to and
 * delete rows, and turns each choice into an OnOperateClickListener callback. show builds the menu
 * through initView, which inflates a fresh content view, stores it in content and installs the
 * dismiss callback. showView then places the window next to the anchor. Choosing copy-to dismisses
 * the window and reuses it: showTemplateList inflates a list of destination templates and shows it
 * again at the same anchor. Every dismissal, including the one between the two menus, reports
 * onNarratorOperatePopupWindowDismiss.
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
import com.xh.makercenter.bean.LibMarkAside
import com.xh.makercenter.bean.TemplateListBean
import com.xh.template.R
import com.xh.xhcore.common.util.DensityUtil

class NarratorOperatePopupWindow : PopupWindow() {
    /**
     * Holds the view most recently inflated by initView; showView installs it as contentView, so
     * initView must run before each showView.
     */
    var content: View? = null

    /**
     * Fixed popup width of 170 dp, also used as the negative x offset in showView.
     */
    private val popupWindowWidth = DensityUtil.dp2px(170F)

    /**
     * Rows of the first menu, cleared and refilled from localized strings on each show call so
     * repeated calls don't accumulate duplicates.
     */
    private val operateList = mutableListOf<String>()

    fun show(
        dropDownView: View,
        templateBeans: List<TemplateListBean.Data>?,
        libMarkAside: LibMarkAside?,
        enableRemove: Boolean,
        listener: OnOperateClickListener?
    ) {
        val rvTemplate = initView(dropDownView, listener)
        operateList.clear()
        operateList.add(Utils.getString(R.string.edit))
        operateList.add(Utils.getString(R.string.copy_to))
        operateList.add(Utils.getString(R.string.delete))
        // Dividers are added only to this first menu's list; the list built in showTemplateList
        // gets none.
        rvTemplate.addItemDecoration(
            RecyclerViewDivider.Builder(Utils.getContext()).setOrientation(LinearLayout.VERTICAL)
                .setStyle(3)
                .setColorRes(R.color.color_14000000)
                .setSize(1F).build()
        )
        val operateAdapter = OperateAdapter(operateList)
        rvTemplate.adapter = operateAdapter
        // Rows are matched by comparing their text with the same localized strings, so each label
        // must be distinct, and row order does not affect dispatch.
        operateAdapter.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener
            // Dismissing first matters for copy-to: PopupWindow ignores showAsDropDown while it is
            // already showing, so showTemplateList can only redisplay this window once it is
            // closed. This dismissal also fires onNarratorOperatePopupWindowDismiss.
            dismiss()
            if (TextUtils.equals(adapter.data[position] as String, Utils.getString(R.string.edit))) {
                listener?.onEditClick(libMarkAside)
            } else if (TextUtils.equals(
                    adapter.data[position] as String,
                    Utils.getString(R.string.copy_to)
                )
            ) {
                showTemplateList(dropDownView, templateBeans, libMarkAside, listener)
            } else if (TextUtils.equals(
                    adapter.data[position] as String,
                    Utils.getString(R.string.delete)
                )
            ) {
                deleteCompletelyDialog(listener, libMarkAside)
            }

        }

        showView(dropDownView)
    }

    private fun deleteCompletelyDialog(
        listener: OnOperateClickListener?,
        libMarkAside: LibMarkAside?
    ) {
        // Only the second button reaches onDeleteClick; the first closes the dialog with no
        // callback.
        CommonDialogHelper.getInstance().setTitle("是否删除")
            .setMsgContent("<font color='#666666' >所有关联课堂将删除此旁白</font>")
            .setFirstButtonText("<font color='#666666' font-size='22px'>取消</font>")
            .setSecButtonText("<font color='#666666' font-size='22px'>删除</font>")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    listener?.onDeleteClick(libMarkAside)
                }
            }).show()
    }

    private fun removeAsideDialog(listener: OnOperateClickListener?, libMarkAside: LibMarkAside) {
        CommonDialogHelper.getInstance().setTitle("是否确认移除")
            .setMsgContent("关联课堂将移除此旁白").setSecButtonText("移除")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    listener?.onRemoveClick(libMarkAside)
                }
            }).show()
    }

    //复制到模板
    private fun showTemplateList(
        dropDownView: View,
        templateBeans: List<TemplateListBean.Data>?,
        libMarkAside: LibMarkAside?,
        listener: OnOperateClickListener?
    ) {
        val rvTemplate = initView(dropDownView, listener)
        // Requires non-null templateBeans and libMarkAside, since the !! operators throw
        // otherwise. The last entry is dropped before display, so with three templates only the
        // first two are offered.
        val templateList = templateBeans!!.toMutableList().apply {
            removeAt(this.size - 1)
        }
        // The aside's current template id lets the adapter grey out that row.
        val adapter = TemplateAdapter(templateList, libMarkAside!!.asideBean.asideTemplateId)
        rvTemplate.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            listener?.onAddToTemplateClick(
                libMarkAside,
                templateList[position]!!.templateId!!
            )
            dismiss()
        }
        showView(dropDownView)
    }


    private fun showView(dropDownView: View) {
        width = popupWindowWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isClippingEnabled = false
        contentView = content
        isFocusable = false
        isOutsideTouchable = true
        // A non-null background together with isOutsideTouchable lets touches outside the popup
        // dismiss it.
        setBackgroundDrawable(BitmapDrawable())
        // Measuring with 0 specs (UNSPECIFIED) gives the content's natural size before layout,
        // which the overflow check below needs.
        contentView.measure(0, 0)
        val offsets = IntArray(2)
        dropDownView.getLocationInWindow(offsets)
        // showAsDropDown aligns the popup's left edge with the anchor's left edge by default, so
        // shifting by the full width puts the popup just left of the anchor and below it.
        val xOffsets = -popupWindowWidth
        // shift the popup up by the amount it would run past the bottom of the screen
        val overflow =
            offsets[1] + contentView.measuredHeight + dropDownView.height - SimpleCommonUtils.getRealHeight()
        // Example: anchor top at 1800 px, anchor height 60 px, content 300 px and screen 2000 px
        // give an overflow of 160, so the popup is raised 160 px and ends at the screen bottom. A
        // zero or negative overflow leaves it directly below the anchor.
        val yOffsets = if (overflow > 0) -overflow else 0
        showAsDropDown(dropDownView, xOffsets, yOffsets)
    }

    private fun initView(
        dropDownView: View,
        listener: OnOperateClickListener?
    ): MaxHeightRecyclerView {
        // Each call inflates a new layout and replaces content, so the copy-to list shares no
        // views or adapter with the first menu.
        content = LayoutInflater.from(Utils.getContext())
            .inflate(R.layout.popup_window_narrator_operate, null)
        val rvTemplate =
            content!!.findViewById<View>(R.id.rv_narrator_template) as MaxHeightRecyclerView
        val linearLayoutManager = LinearLayoutManager(Utils.getContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rvTemplate.layoutManager = linearLayoutManager
        // Caps the list at 240 dp so that long template lists scroll inside the popup.
        rvTemplate.setMaxHeight(DensityUtil.dp2px(240F))
        // Replaces any earlier dismiss listener. listener must be non-null here, or dismissal
        // throws.
        this.setOnDismissListener {
            listener!!.onNarratorOperatePopupWindowDismiss()
        }
        return rvTemplate
    }


    private inner class TemplateAdapter(
        data: MutableList<TemplateListBean.Data>?,
        var asideTemplateId: String
    ) : BaseQuickAdapter<TemplateListBean.Data, BaseViewHolder>(
        R.layout.item_narrator_operate_template,
        data
    ) {
        override fun convert(helper: BaseViewHolder, item: TemplateListBean.Data) {
            val tvName = helper.getView<TextView>(R.id.tv_name)
            // Both branches set the enabled state and the alpha because rows are recycled;
            // otherwise a reused row that once showed the current template would stay greyed out.
            if (asideTemplateId == item.templateId) {
                helper.itemView.isEnabled = false
                tvName.alpha = 0.2F
            } else {
                tvName.alpha = 1F
                helper.itemView.isEnabled = true
            }
            tvName.text = item.templateName
        }
    }

    private inner class OperateAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_narrator_operate_template,
            data
        ) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.getView<TextView>(R.id.tv_name).apply {
                text = item
                // The copy-to row, which opens a second menu, gets a different iv_right_array
                // visibility from the other rows. Both branches set it because rows are recycled.
                if (TextUtils.equals(this.text, Utils.getString(R.string.copy_to))) {
                    helper.setGone(R.id.iv_right_array, true)
                } else {
                    helper.setGone(R.id.iv_right_array, false)
                }
            }
        }
    }

    /**
     * Receives menu choices. The aside is passed through exactly as given to show, so it may be
     * null.
     */
    interface OnOperateClickListener {
        fun onEditClick(aside: LibMarkAside?)

        /**
         * dstTemplateId is the templateId of the chosen row in the copy-to list.
         */
        fun onAddToTemplateClick(aside: LibMarkAside?, dstTemplateId: String)

        fun onDeleteClick(aside: LibMarkAside?)

        fun onRemoveClick(aside: LibMarkAside?)

        fun onNarratorOperatePopupWindowDismiss()

    }
}
