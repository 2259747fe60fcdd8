/*
 * Hosts the aside template screen for one task, switching between three panes: a "select template"
 * entry, a list of templates to pick from, and the asides of the bound template. initView reads
 * the bound template, the task type and the task id from the arguments, then goBack picks a pane
 * based on whether a template is bound. Picking a template asks the presenter to bind or replace
 * it. The presenter's success callbacks update taskAsideTemplateBean and templateId, inform the
 * hosting AsideSettingActivity, and return to the matching pane. The single tvEmpty view carries
 * the empty message for both lists.
 */
package com.xh.makercenter.ui.fragment.impl

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.base.BaseFragment
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.makercenter.adapter.AsideTemplateListAdapter
import com.xh.makercenter.adapter.AsideTemplateSelectAdapter
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.bean.TaskAsideTemplateBean
import com.xh.makercenter.presenter.impl.AsideTemplatePresenter
import com.xh.makercenter.ui.AsideSettingActivity
import com.xh.makercenter.ui.fragment.IAsideTemplateView
import com.xh.template.R

import frame.utils.TextUtil

class AsideTemplateFragment : BaseFragment<IAsideTemplateView, AsideTemplatePresenter>(),
    IAsideTemplateView, View.OnClickListener {

    private val TAG = "AsideTemplateFragment"

    /**
     * View references stay null until initView looks them up. The pane helpers return early while
     * they are null, but several click and adapter paths dereference them with !!.
     */
    private var rlSelectTemplate: RelativeLayout? = null
    private var llTemplateList: LinearLayout? = null
    private var rcTemplateList: RecyclerView? = null
    private var asideTemplateSelectAdapter: AsideTemplateSelectAdapter? = null
    private var asideTemplateListAdapter: AsideTemplateListAdapter? = null
    private var tvBack: TextView? = null
    private var svTemplateList: NestedScrollView? = null
    private var rlRemoveTemplate: RelativeLayout? = null
    private var rlReplaceTemplate: RelativeLayout? = null
    private var rcAside: RecyclerView? = null
    private var tvEmpty: TextView? = null

    /** 模板类型 */
    private var templateType: Int = 0
    /** 模板id */
    private var templateId: String? = null
    /** 临时选中的模板 */
    private var tempTaskAsideTemplateBean: TaskAsideTemplateBean? = null
    /** 任务已绑定的模板数据 */
    private var taskAsideTemplateBean: TaskAsideTemplateBean? = null
    /**
     * Passed to every presenter request. It is null when the arguments lack "taskId".
     */
    private var taskId: String? = null

    override fun layoutId(): Int {
        return R.layout.fragment_aside_template
    }

    override fun initView() {
        rlSelectTemplate = generateFindViewById(R.id.rl_select_template)
        llTemplateList = generateFindViewById(R.id.ll_template_list)
        rcTemplateList = generateFindViewById(R.id.rc_template)
        tvBack = generateFindViewById(R.id.tv_back)
        svTemplateList = generateFindViewById(R.id.sv_template_list)
        rlRemoveTemplate = generateFindViewById(R.id.rl_remove_template)
        rlReplaceTemplate = generateFindViewById(R.id.rl_replace_template)
        rcAside = generateFindViewById(R.id.rc_aside)
        tvEmpty = generateFindViewById(R.id.tv_empty)

        // All four clicks route through onClick, so each one passes the quick-click check first.
        rlSelectTemplate!!.setOnClickListener { view -> onClick(view) }
        tvBack!!.setOnClickListener { view -> onClick(view) }
        rlRemoveTemplate!!.setOnClickListener { view -> onClick(view) }
        rlReplaceTemplate!!.setOnClickListener { view -> onClick(view) }

        val bundle = arguments
        if (bundle != null) {
            // If there is no serialized template, taskAsideTemplateBean stays null and the
            // fragment opens on template selection. The "taskType" value is stored as
            // templateType, and getInt yields 0 when the key is absent.
            taskAsideTemplateBean = bundle.getSerializable("TaskAsideTemplateBean") as TaskAsideTemplateBean?
            templateType = bundle.getInt("taskType")
            taskId = bundle.getString("taskId")

            HLog.d(TAG, "模板类型templateType： $templateType 任务id: $taskId")
            HLog.d(TAG, "是否已有绑定旁白模板taskAsideTemplateBean: "
                    + (if (taskAsideTemplateBean == null) " null" else taskAsideTemplateBean!!.toString() + ""))
        }
        // This must run after the arguments are read, because goBack and the detail request both
        // depend on taskAsideTemplateBean and taskId.
        initData()
    }

    /**
     * Left empty because the arguments are read in initView instead.
     */
    override fun getBundleData() {

    }

    private fun initData() {
        goBack()
        // Aside details are requested only when a template was already bound on entry. Otherwise
        // the select pane is shown and nothing is fetched.
        if (taskAsideTemplateBean != null) {
            presenter!!.getBindAsideListDetail(taskId)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // A click that the helper rejects as too quick is dropped before any branch runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        if (id == R.id.rl_select_template) {
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                ToastUtils.showShortSafe("百分暂不开放模板!")
                return
            }
            presenter!!.getTemplateList(templateType) //获取模板列表数据
        } else if (id == R.id.tv_back) {
            // Back restores whichever pane fits the current binding state. It also hides an empty
            // message left over from the template list.
            goBack()
            if (tvEmpty != null) {
                if (tvEmpty!!.visibility == View.VISIBLE) {
                    tvEmpty!!.visibility = View.GONE
                }
            }
        } else if (id == R.id.rl_remove_template) {
            // The bound state is not cleared here. That happens only when the presenter calls
            // untieAsideSuccess. Audio in the aside list is stopped right away.
            presenter!!.untieAsideTemplateFromTask(taskId) //解绑旁白
            stopVodioPlaying()
        } else if (id == R.id.rl_replace_template) {
            presenter!!.getTemplateList(templateType) //获取模板列表数据
            /** 关闭Adapter内音频播放 */
            stopVodioPlaying()
        }
    }

    /** 关闭Adapter内音频播放 */
    private fun stopVodioPlaying() {
        if (asideTemplateListAdapter != null) {
            asideTemplateListAdapter!!.releaseVoicePlayer()
        }
    }

    /** 展示模板列表 */
    override fun showAsideTemplate(data: List<TaskAsideTemplateBean>) {
        // Switches to the template list pane and makes sure the adapter and its selection callback
        // are in place. The adapter receives the bound templateId as curId before the new data.
        changedTemplateView()
        initTemplateSelectAdapter()
        asideTemplateSelectAdapter!!.curId = templateId
        asideTemplateSelectAdapter!!.setNewData(data)

        if (data.size == 0) {
            /** 未创建模板 */
            if (tvEmpty != null) {
                tvEmpty!!.text = "还未创建模板"
                tvEmpty!!.visibility = View.VISIBLE
            }
        } else {
            if (tvEmpty != null) {
                tvEmpty!!.visibility = View.GONE
            }
        }
    }

    /** 解绑成功 */
    override fun untieAsideSuccess() {
        // Clears both the bound template and its id, so that the next selection takes the bind
        // path rather than the replace path. The adapter's curId becomes "" and the activity
        // receives null, "" and 0.
        taskAsideTemplateBean = null
        templateId = null
        if (asideTemplateSelectAdapter != null) {
            asideTemplateSelectAdapter!!.curId = ""
        }
        if (activity != null) {
            (activity as AsideSettingActivity)
                .updateTemplateNameAndCount(null, "", 0)
        }
        goBack()
    }

    /** 绑定成功 */
    override fun bindAsideSuccess() {
        // Relies on tempTaskAsideTemplateBean, which the onSelected callback set before issuing
        // the request. A template whose asideIdSet holds 3 ids reports a count of 3; a null set
        // reports 0.
        taskAsideTemplateBean = tempTaskAsideTemplateBean
        templateId = tempTaskAsideTemplateBean!!.templateId
        val userAsideSize = if (taskAsideTemplateBean!!.asideIdSet == null)
            0
        else
            +taskAsideTemplateBean!!.asideIdSet.size
        // The cast assumes the host activity is AsideSettingActivity; any other host would throw
        // here.
        if (activity != null) {
            (activity as AsideSettingActivity)
                .updateTemplateNameAndCount(taskAsideTemplateBean,
                    taskAsideTemplateBean!!.templateName, userAsideSize)
        }
        goBack()

        /** 显示绑定上的旁白列表 */
        presenter!!.getBindAsideListDetail(taskId)
    }

    /** 显示任务绑定模板后的旁白列表详情 */
    override fun showBindAsideListDetail(asides: List<AsideBean>) {
        HLog.d(TAG, "绑定后显示旁白具体列表： asides： "
                + if (asides == null) " null" else asides.toString() + "")
        // The adapter is normally created by goBack, but it is created here if this response
        // arrives first. The empty text is reused with a message for a template that has no
        // asides.
        if (asideTemplateListAdapter == null) {
            initAsideListAdapter();
        }
        asideTemplateListAdapter!!.setNewData(asides)
        if (asides.size == 0) {
            if (tvEmpty != null) {
                tvEmpty!!.text = "该模板未配置旁白"
                tvEmpty!!.visibility = View.VISIBLE
            }
        } else {
            if (tvEmpty != null) {
                tvEmpty!!.visibility = View.GONE
            }
        }
    }

    override fun initPresenter(): AsideTemplatePresenter {
        return AsideTemplatePresenter()
    }

    /**
     * The pane depends only on taskAsideTemplateBean. For example, with a bound bean whose
     * templateId is "t1", templateId becomes "t1" and the aside list pane shows; with null, the
     * select pane shows.
     */
    private fun goBack() {
        if (taskAsideTemplateBean == null) {
            enterTemplateSelect()//进入选择模板
            initTemplateSelectAdapter()
        } else {
            templateId = taskAsideTemplateBean!!.templateId
            enterAsideList()
            initAsideListAdapter()
        }
    }

    /**
     * This and the next two helpers show exactly one of the three panes. They do nothing if any
     * pane view has not been found yet.
     */
    private fun changedTemplateView() {
        if (rlSelectTemplate == null || llTemplateList == null || svTemplateList == null) {
            return
        }
        rlSelectTemplate!!.visibility = View.GONE
        llTemplateList!!.visibility = View.VISIBLE
        svTemplateList!!.visibility = View.GONE
    }

    private fun enterTemplateSelect() {
        if (rlSelectTemplate == null || llTemplateList == null || svTemplateList == null) {
            return
        }
        rlSelectTemplate!!.visibility = View.VISIBLE
        llTemplateList!!.visibility = View.GONE
        svTemplateList!!.visibility = View.GONE
    }

    private fun enterAsideList() {
        if (rlSelectTemplate == null || llTemplateList == null || svTemplateList == null) {
            return
        }
        rlSelectTemplate!!.visibility = View.GONE
        llTemplateList!!.visibility = View.GONE
        svTemplateList!!.visibility = View.VISIBLE
    }

    /**
     * The adapter instance is kept across calls, so its data and voice player survive. A new
     * vertical LayoutManager is attached on each call.
     */
    private fun initAsideListAdapter() {
        if (asideTemplateListAdapter == null) {
            asideTemplateListAdapter = AsideTemplateListAdapter(null)
        }
        val manager = LinearLayoutManager(activity as Context?)
        manager.orientation = LinearLayoutManager.VERTICAL
        rcAside!!.layoutManager = manager
        rcAside!!.adapter = asideTemplateListAdapter
    }

    private fun initTemplateSelectAdapter() {
        if (asideTemplateSelectAdapter == null) {
            asideTemplateSelectAdapter = AsideTemplateSelectAdapter(null)
        }
        val manager = LinearLayoutManager(activity as Context?)
        manager.orientation = LinearLayoutManager.VERTICAL
        rcTemplateList!!.layoutManager = manager
        rcTemplateList!!.adapter = asideTemplateSelectAdapter
        // The callback is replaced on each call, so every selection in the list is handled by this
        // single handler.
        asideTemplateSelectAdapter!!.iAsideTemplateCallback = (object :
            AsideTemplateSelectAdapter.IAsideTemplateCallback {
            override fun onSelected(asideTemplateBean: TaskAsideTemplateBean) {
                tempTaskAsideTemplateBean = asideTemplateBean
                val templateName = asideTemplateBean.templateName
                HLog.d(
                    TAG, "使用的模板: 当前 id: " + templateId + " 替换id: "
                            + asideTemplateBean.templateId
                            + " 替换名称： " + templateName
                )
                // An empty templateId means nothing is bound yet, so the chosen id is stored and a
                // bind is requested. Otherwise a replace is sent with the new id, and templateId
                // keeps the old value until a success callback updates it.
                if (TextUtil.isEmpty(templateId)) {
                    templateId = asideTemplateBean.templateId
                    presenter!!.bindAsideTemplateToTask(taskId, templateId)
                } else {
                    presenter!!
                        .replaceBindAsideTemplateToTask(taskId, asideTemplateBean.templateId)
                }
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        HLog.d(TAG, "onDetach")
    }

    /**
     * Lets the aside adapter release its own resources when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        HLog.d(TAG, "onDestroy")
        if (asideTemplateListAdapter != null) {
            asideTemplateListAdapter!!.fragmentDestory()
        }
    }

}
