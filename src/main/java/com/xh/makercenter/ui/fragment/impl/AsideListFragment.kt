/*
 * Lists the asides of one task and switches, inside the same screen, to an AsideAddFragment for
 * adding or editing one. Task id, task type and the initial list come from the arguments in
 * getBundleData, and initAdapter builds the adapter from them. Opening the add screen puts
 * AsideAddFragment into fl_content1 and hides the scroll view, and hideAddFragment reverses both
 * steps. Deleting asks for confirmation, then calls the presenter, which reports back through
 * onDeleteAsideSuc or onDeleteAsideFail. The parent hears about refresh, reset and going back
 * through IAsideListCallback.
 */
package com.xh.makercenter.ui.fragment.impl

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.base.BaseFragment
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.makercenter.adapter.AsideListAdapter
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.presenter.impl.AsideListPresenter
import com.xh.makercenter.ui.fragment.IAsideListView
import com.xh.template.R

import java.util.Locale

class AsideListFragment : BaseFragment<IAsideListView, AsideListPresenter>(), View.OnClickListener,
    IAsideListView {
    /**
     * Before initAdapter runs the adapter is null, so the value is only kept here and passed to
     * the adapter constructor later. After that, each assignment replaces the adapter's data.
     */
    var asideBeanList: List<AsideBean>? = null
        set(value) {
            field = value
            asideListAdapter?.setNewData(value)
        }

    private var asideListAdapter:AsideListAdapter? = null
    private var asideAddFragment: AsideAddFragment? = null
    private var svTemplateList: NestedScrollView? = null
    private var rcAsideList: RecyclerView? = null
    private var rlAsideAdd: RelativeLayout? = null
    private var flContent: FrameLayout? = null
    private var iAsideListCallback: IAsideListCallback? = null
    private var taskId: String? = null
    /**
     * Stays -1 only until getBundleData runs; Bundle.getInt gives 0 when the key is missing.
     */
    private var taskType = -1

    override fun layoutId(): Int = R.layout.fragment_aside_list

    /**
     * initAdapter reads taskType and asideBeanList, so these values reach the adapter only if they
     * are set before initView.
     */
    override fun getBundleData() {
        arguments?.let {
            taskId = it.getString("taskId")
            taskType = it.getInt("taskType")
            asideBeanList = it.getSerializable("AsideBean") as List<AsideBean>?
        }
    }

    override fun initView() {
        rlAsideAdd = generateFindViewById<View>(R.id.rl_aside_add) as RelativeLayout
        // Goes through onClick so the quick-click guard there also applies to this view.
        rlAsideAdd!!.setOnClickListener { v -> onClick(v) }
        rcAsideList = generateFindViewById<View>(R.id.rc_aside_list) as RecyclerView
        flContent = generateFindViewById<View>(R.id.fl_content1) as FrameLayout?
        svTemplateList = generateFindViewById<View>(R.id.sv_template_list) as NestedScrollView?
        initAdapter()
    }

    override fun initPresenter(): AsideListPresenter {
        return AsideListPresenter()
    }

    private fun initAdapter() {
        asideListAdapter = AsideListAdapter(taskType,asideBeanList)
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        rcAsideList!!.layoutManager = manager
        rcAsideList!!.adapter = asideListAdapter
        // Edit opens the add screen with the tapped item, and delete first asks for confirmation
        // with that item's id.
        asideListAdapter!!.iAsideListCallback = (object : AsideListAdapter.IAsideListCallback {
            override fun onEdit(item: AsideBean?) {
                enterAsideAddFragment(item!!)
            }

            override fun onDelete(item: AsideBean?) {
                item?.let { showDeleteDialog(it.asideId) }
            }
        })
    }

    /**
     * The first button only closes the dialog. The second sends taskId and asideId to the
     * presenter, and the result arrives in onDeleteAsideSuc or onDeleteAsideFail.
     */
    private fun showDeleteDialog(asideId:String?){
        CommonDialogHelper.getInstance().setTitle("").setFirstButtonText("<font color='#666666' font-size='22px'>取消</font>")
            .setSecButtonText("<font color='#666666' font-size='22px'>删除</font>")
            .setMsgContent(String.format(Locale.getDefault(),"<font color='#333333' font-size='24px'>确定删除该段旁白吗？</font>"))
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener{
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    if (presenter != null){
                        presenter.deleteAside(taskId,asideId!!)
                    }
                }

            }).show()
    }

    /**
     * With no argument the add screen creates a new aside; with one bean it edits that bean. Any
     * extra beans are ignored.
     */
    private fun enterAsideAddFragment(vararg asideBeans: AsideBean) {
        // Both containers are needed to swap visibility, so nothing happens until initView has
        // found them.
        if (svTemplateList == null || flContent == null) return
        asideAddFragment = AsideAddFragment()
        val bundle = Bundle()
        bundle.putString("taskId",taskId)
        bundle.putInt("taskType",taskType)
        bundle.putInt("margin_top", 24)
        bundle.putInt("margin_left", 40)
        bundle.putInt("add_aside_type", 2)
        // For example, onEdit passes one item, so size is 1 and "aside_bean" holds that item. A
        // tap on rl_aside_add passes nothing, so the same key is set to null.
        if (asideBeans.size > 0) {
            bundle.putSerializable("aside_bean", asideBeans[0])
        } else {
            bundle.putParcelable("aside_bean", null)
        }
        asideAddFragment?.setOnSetAsideListener(object : AsideAddFragment.OnSetAsideListener {
            override fun refresh() {
                super.refresh()
            }

            // Shows the list again first, then asks the parent to refresh and to go back.
            override fun onCancel() {
                hideAddFragment()
                if (iAsideListCallback != null){
                    iAsideListCallback?.refresh()
                    iAsideListCallback?.onGoback()
                }
            }

            override fun resetType() {
                if (iAsideListCallback != null){
                    iAsideListCallback?.resetType()
                }
            }
        })
        asideAddFragment?.setArguments(bundle)
        // Any fragment already in fl_content1 is replaced. The visibility changes below make it
        // the only visible content.
        fragmentManager!!.beginTransaction()
            .replace(R.id.fl_content1, asideAddFragment!!)
            .commit()
        svTemplateList?.visibility = View.GONE
        flContent!!.visibility = View.VISIBLE
    }

    /**
     * The views are swapped back before the fragment is removed. commitAllowingStateLoss keeps the
     * removal from throwing after the state has been saved. Clearing the field makes leaveAsideAdd
     * treat the add screen as closed.
     */
    private fun hideAddFragment() {
        if (svTemplateList == null || flContent == null) return
        svTemplateList?.visibility = View.VISIBLE
        flContent?.visibility = View.GONE
        if (asideAddFragment != null) {
            val manager = fragmentManager
            if (manager != null) {
                val transaction = manager.beginTransaction()
                if (transaction != null) {
                    transaction.remove(asideAddFragment!!).commitAllowingStateLoss()
                }
            }
            asideAddFragment = null
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // A tap that the helper flags as too quick is dropped before any id check.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            return
        }
        if (id == R.id.rl_aside_add) {
            enterAsideAddFragment()
            asideListAdapter?.releaseVoicePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also drops the add-screen reference so leaveAsideAdd no longer routes to it.
        asideListAdapter?.fragmentDestory()
        asideAddFragment = null
    }

    override fun onDeleteAsideSuc() {
        ToastUtils.showLong("删除旁白成功")
        // The local list is not changed here; only the parent's refresh is triggered.
        iAsideListCallback?.refresh()
    }

    override fun onDeleteAsideFail(code: Int, msg: String) {
        ToastUtils.showLong("删除旁白失败！code:$code,msg:$msg")
    }

    fun getiAsideListCallback(): IAsideListCallback? {
        return iAsideListCallback
    }

    fun setiAsideListCallback(iAsideListCallback: IAsideListCallback?) {
        this.iAsideListCallback = iAsideListCallback
    }

    interface IAsideListCallback {
        /**
         * 刷新
         */
        fun refresh()

        /**
         * 重置task状态
         */
        fun resetType()
        fun onGoback()
    }

    /**
     * Handles going back: if the add screen is open, it gets the chance to leave through
     * exitFromParent; otherwise the parent is told to go back directly.
     */
    fun leaveAsideAdd(){
        if (asideAddFragment != null){
            asideAddFragment?.exitFromParent()
        }else{
            if (iAsideListCallback != null){
                iAsideListCallback?.onGoback()
            }
        }
    }

}
