/*
 * Screen with two tabs for one task: choosing an aside template and editing the task's own aside
 * list, each shown by replacing a fragment in fl_content. On start it reads taskId and taskType
 * from the intent and asks the presenter for the task's aside detail. The answer arrives in
 * showAsideDetailInfo, which caches the list and the template, fills both tab headers and shows
 * the tab chosen by curType. Leaving the screen or going to the template tab is handed to the list
 * fragment once it exists; leaveType records the pending target until the fragment's onGoback
 * callback carries it out. Each pause may report the aside status for the task.
 */
package com.xh.makercenter.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.bean.TaskAsideTemplateBean
import com.xh.makercenter.presenter.impl.AsideSettingPresenter
import com.xh.makercenter.ui.fragment.impl.AsideListFragment
import com.xh.makercenter.ui.fragment.impl.AsideTemplateFragment
import com.xh.template.R

import frame.utils.TextUtil

import java.io.Serializable

class AsideSettingActivity : BaseActivity<IAsideSettingView,AsideSettingPresenter>(),
    IAsideSettingView,View.OnClickListener {

    /**
     * Log tag for tab switches and lifecycle messages.
     */
    private val TAG = "AsideSettingActivity"
    /**
     * 旁白列表对象
     */
    private var mAsideList :List<AsideBean> ?= null
    /**
     * 旁白模板对象
     */
    private var mAsideTemplate :TaskAsideTemplateBean ?= null

    /**
     * Tab header texts, filled by showAsideDetailInfo and updateTemplateNameAndCount.
     */
    private var tvTemplateName : TextView ?= null
    private var tvTemplateCount :TextView ?= null
    private var tvAsideName :TextView ?= null
    private var tvAsideCount :TextView ?= null

    /**
     * llTemplate and llAside act as the two tabs; typeSelect marks the selected one by its
     * background color.
     */
    private var llTemplate :LinearLayout ?= null
    private var llAside :LinearLayout ?= null
    private var ivCancel :ImageView ?= null

    /**
     * Both fragments are created lazily and reused across tab switches. A non-null
     * asideListFragment is what leaveAsideAdd treats as a possible edit in progress.
     */
    private var asideListFragment :AsideListFragment ?= null
    private var asideTemplateFragment :AsideTemplateFragment ?= null

    /**
     * Read from the intent and passed on to both fragments and to every presenter request.
     */
    private var taskId :String ?= null
    /**
     * 上级页面老师任务状态
     */
    private var taskType :Int = -1
    /**
     * 当前选中显示的页签状态
     */
    private var curType :Int = 0


    override fun getLayoutResId(): Int {
        return R.layout.activity_aside_setting
    }

    /**
     * All three clickable views route to onClick. The detail request at the end leads to the first
     * tab render through showAsideDetailInfo.
     */
    override fun initView() {
        ivCancel = findViewById(R.id.iv_cancel)
        ivCancel!!.setOnClickListener{
            v -> onClick(v)
        }
        llTemplate = findViewById(R.id.ll_template)
        llTemplate!!.setOnClickListener{
            v ->  onClick(v)
        }
        tvTemplateName = findViewById(R.id.tv_template_name)
        tvTemplateCount = findViewById(R.id.tv_template_count)
        llAside = findViewById(R.id.ll_aside)
        llAside!!.setOnClickListener{
            v ->  onClick(v)
        }
        tvAsideName = findViewById(R.id.tv_aside_name)
        tvAsideCount = findViewById(R.id.tv_aside_count)

        val intent = intent
        taskId = intent.getStringExtra("taskId")
        // Defaults to -1 when the extra is absent, which is one of the two values
        // checkTaskAsideStatus reports for.
        taskType = intent.getIntExtra("taskType",-1)

        HLog.d(TAG,"进入任务模板选择界面： taskId： $taskId taskType: $taskType")
        //获取旁白设置信息
        presenter.getTaskAsideDetail(taskId)
    }

    override fun initPresenter(): AsideSettingPresenter {
       return AsideSettingPresenter()
    }

    override fun onClick(v: View) {
        val id = v.id
        // Rapid repeat clicks are dropped before any branch runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return
        if (id == R.id.iv_cancel){
            //离开的时候判断是否有编辑旁白
            val flag: Boolean = leaveAsideAdd(0)
            // A true result means the list fragment now owns the exit, and finish happens later in
            // onGoback when leaveType is 0.
            if (!flag){
                finish()
            }
        }else if(id == R.id.ll_template){
            // With leaveType 1, a deferred leave ends in onGoback, which switches to the template
            // tab itself.
            val flag: Boolean = leaveAsideAdd(1)
            if (!flag){
                //模板选择样式
                curType = 0
                typeSelect(mAsideTemplate, mAsideList)
            }
        }else if(id == R.id.ll_aside){
            //旁白列表
            curType = 1
            // Switching to the list tab asks the fragment nothing, even if it is already showing;
            // it is rebuilt with the cached list.
            typeSelect(mAsideTemplate,mAsideList)
        }
    }

    /**
     * 当前离开时是否在编辑旁白
     * @return
     */
    private fun leaveAsideAdd(leaveType :Int) :Boolean{
        // The check is only whether the list fragment was ever created. It stays set after
        // returning to the template tab, so from then on every leave is routed through the
        // fragment.
        if (asideListFragment != null){
            this.leaveType = leaveType
            asideListFragment!!.leaveAsideAdd()
            return  true
        }
        return false
    }

    /**
     * 展示旁白设置
     * @param asideList
     * @param asideTemplate
     */
    override fun showAsideDetailInfo(
        asideList: MutableList<AsideBean>?,
        asideTemplate: TaskAsideTemplateBean?
    ) {
        // The cached values are reused by later tab switches and by onGoback.
        mAsideList = asideList
        mAsideTemplate = asideTemplate

        // A null list leaves the count text unchanged; a list of 3 items shows "3条".
        if (asideList != null){
            tvAsideCount!!.text = "${asideList.size}条"
        }

        if (asideTemplate != null){
            val templateName = asideTemplate.templateName
            // An empty name keeps the text the header already had.
            if (!TextUtil.isEmpty(templateName)){
                tvTemplateName!!.text = templateName
            }

            val asides = asideTemplate.asides
            if (asides != null){
                tvTemplateCount!!.text = "${asides.size}条"
            }
        }

        //展示对应的页签块
        typeSelect(asideTemplate,asideList)
    }

    /**
     * 展示模板选择页签及旁白列表页签
     * @param asideTemplate
     */
    private fun typeSelect(asideTemplate :TaskAsideTemplateBean ?,asideList : List<AsideBean> ?) {
        HLog.d(TAG,"切换视图： curType： $curType")
        // Guards against calls before initView has found the tab views.
        if (llTemplate == null || llAside == null) return
        // Any curType other than 0 or 1 changes nothing.
        if (curType == 0){
            llTemplate!!.setBackgroundColor(ContextCompat.getColor(this, R.color.color_0A000000))
            llAside!!.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F5F5F5))
            initEnterAsideTemplateFragment(asideTemplate)
        }else if (curType == 1){
            llTemplate!!.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F5F5F5))
            llAside!!.setBackgroundColor(ContextCompat.getColor(this, R.color.color_0A000000))
            initEnterAsideListFragment(asideList)
        }

    }

    /**
     * 首次进入旁白模板选择fragment
     * 添加fragment
     */
    private fun initEnterAsideTemplateFragment(asideTemplate: TaskAsideTemplateBean?) {
        val bundle = Bundle()
        // A new Bundle is built on each switch, so the fragment always gets the latest cached
        // template along with taskType and taskId.
        bundle.putSerializable("TaskAsideTemplateBean", asideTemplate as Serializable?)
        bundle.putInt("taskType",taskType)
        bundle.putString("taskId",taskId)
        if (asideTemplateFragment == null) {
            asideTemplateFragment = AsideTemplateFragment()
        }
        asideTemplateFragment!!.arguments = bundle
        // replace swaps out whichever fragment the container held. commit schedules the change
        // rather than running it at once.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, asideTemplateFragment!!).commit()
    }

    /**
     * 首次进入旁白列表fragment
     * 添加fragment
     */
    private fun initEnterAsideListFragment(asideList: List<AsideBean>?) {
        //记录换页，更新时能够保持在当前界面
        if (asideListFragment == null) {
            // A fresh fragment gets its list only from the arguments below, while a reused one
            // also receives it directly through asideBeanList.
            asideListFragment = AsideListFragment()
        }else{
            asideListFragment!!.asideBeanList = asideList
        }
        val bundle = Bundle()
        bundle.putSerializable("AsideBean", asideList as Serializable?)
        bundle.putInt("taskType",taskType)
        bundle.putString("taskId",taskId)
        asideListFragment!!.arguments = bundle
        // The callback is set again on every switch, replacing the previous one.
        asideListFragment!!.setiAsideListCallback(object :AsideListFragment.IAsideListCallback{
            // Sends the course-check message, then reloads the detail. The reply re-enters
            // showAsideDetailInfo, which re-renders the tab selected by curType, so the list tab
            // stays in view.
            override fun refresh() {
                sendUpdateCourseCheck()
                presenter.getTaskAsideDetail(taskId)
            }

            override fun onGoback() {
                // A leaveType of 0 came from the cancel button and 1 from the template tab. The
                // reset to -1 afterwards keeps a later onGoback with no pending leave from doing
                // anything.
                if (leaveType == 0){
                    finish()
                }else if (leaveType == 1){
                    curType = 0
                    typeSelect(mAsideTemplate, mAsideList)
                }
                leaveType = -1
            }

            override fun resetType() {
                // Called when the fragment does not go through with the leave, so the recorded
                // target is dropped.
                leaveType = -1
            }

        })
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, asideListFragment!!).commit()
    }

    private fun sendUpdateCourseCheck() {
        // Sends "action_course_check" with 0; it is used after a list refresh and after template
        // header updates.
        ContextMessage.sendMsg(
            "action_course_check",
            0
        )
    }

    /**
     * Stores the new template and refreshes the header. An empty name shows the "添加模板"
     * placeholder, and a count of 0 shows "0条".
     */
    override fun updateTemplateNameAndCount(
        taskAsideTemplateBean: TaskAsideTemplateBean?,
        templateName: String?,
        count: Int
    ) {
        mAsideTemplate = taskAsideTemplateBean
        if (!TextUtil.isEmpty(templateName)){
            tvTemplateName!!.text = templateName
        }else{
            tvTemplateName!!.text = "添加模板"
        }
        tvTemplateCount!!.text = "${count}条"

        sendUpdateCourseCheck()
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    /**
     * -1 means no pending leave, 0 means close the screen, and 1 means go to the template tab.
     */
    private var leaveType = -1

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when finish is leaving the screen.
        HLog.d(TAG," onPause checkTaskAsideStatus : taskType: $taskType")

        //上报配置旁白状态
        checkTaskAsideStatus()
    }

    /**
     * 上报配置旁白状态
     */
    private fun checkTaskAsideStatus() {

        // Only taskType -1 (including a missing extra) or -2 triggers the report; any other value
        // skips it.
        if (taskType == -2 || taskType == -1){
            //未记录的任务传 任务状态上报旁白配置  没有可不传
            presenter.getTaskAsideStatus(taskId)
        }

    }

    /**
     * These match the curType values 0 and 1, though the code compares against the literal
     * numbers.
     */
    companion object {
        /**
         * 选择模板
         */
        const val TYPE_TEMPLATE = 0
        /**
         * 旁白列表
         */
        const val TYPE_ASIDE = 1
    }


}
