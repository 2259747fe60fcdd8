/*
 * Shows a dialog that lists classroom entries in a vertical list with a capped height, and closes
 * it when the cancel icon is tapped. The list must be handed over through setList before initView
 * runs, because initView gives the stored classUseList to a new adapter only once. The dialog is
 * 400dp wide and the list is capped at 400dp, both converted to pixels.
 */
package com.xh.makercenter.ui.fragment

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.xh.common.base.BaseDialogFragment
import com.xh.common.widget.MaxHeightRecyclerView
import com.xh.makercenter.adapter.ClassUseAdapter
import com.xh.makercenter.bean.TemplateListBean
import com.xh.template.R
import com.xh.xhcore.common.util.DensityUtil

class CheckClassUseDialogFragment : BaseDialogFragment(), View.OnClickListener {

    var ivClassUseCancel: ImageView? = null
    var rvClassUse: MaxHeightRecyclerView? = null
    var classUserAdapter: ClassUseAdapter? = null
    var classUseList: List<TemplateListBean.ClassroomTDOS>? = null

    override fun getRootViewLayout(): Int = R.layout.layout_check_class_use

    override fun initView() {
        ivClassUseCancel = generateFindViewById<View>(R.id.iv_class_use_cancel) as ImageView?
        rvClassUse = generateFindViewById<View>(R.id.rv_class_use) as MaxHeightRecyclerView?
        ivClassUseCancel!!.setOnClickListener(this)
        // The list grows with its content up to 400dp and scrolls beyond that.
        rvClassUse!!.setMaxHeight(DensityUtil.dp2px(400f))
        rvClassUse!!.layoutManager = LinearLayoutManager(activity)
        classUserAdapter = ClassUseAdapter()
        rvClassUse!!.adapter = classUserAdapter
        classUserAdapter!!.setNewData(classUseList)
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    override fun getDialogWidth(): Int = DensityUtil.dp2px(400f)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_class_use_cancel -> {
                dismiss()
            }
            else -> {
            }
        }
    }

    /**
     * Only stores the reference; a call after initView does not reach the adapter, so the shown
     * rows stay the same.
     */
    fun setList(templateToClassList: List<TemplateListBean.ClassroomTDOS>?) {
        classUseList = templateToClassList
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }
}
