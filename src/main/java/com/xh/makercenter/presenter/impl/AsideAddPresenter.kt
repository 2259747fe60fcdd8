/*
 * Presenter behind the add/edit aside screen. It builds the list of trigger conditions the view
 * shows, checks what the user typed into a NarratorRuleView, and turns those entries into an
 * AsideRuleBean. Saving runs as a chain: addAside decides whether the audio must be uploaded,
 * uploadFile2Save uploads it and builds a new AsideBean, and saveAside sends the bean to
 * AsideAddModel as a template (curType 1) or a private aside (curType 2). Deletion follows the
 * same curType split, and every model result is reported back through mView.
 */
package com.xh.makercenter.presenter.impl

import android.text.TextUtils
import android.view.View

import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.bean.AsideConditionBean
import com.xh.makercenter.bean.AsideRuleBean
import com.xh.makercenter.model.AsideAddModel
import com.xh.makercenter.model.NarratorLibraryModel
import com.xh.makercenter.presenter.IAsideAddPresenter
import com.xh.makercenter.ui.fragment.IAsideAddView
import com.xh.makercenter.ui.widget.NarratorRuleView
import com.xh.makercenter.utils.AsideUtils
import com.xh.template.R
import com.xh.xhcore.common.base.XhBasePresenter

class AsideAddPresenter : XhBasePresenter<IAsideAddView>(), IAsideAddPresenter {

    /**
     * Created once in init and used with !! by saveAside and deleteAside.
     */
    private var asideAddModel: AsideAddModel? = null

    init {
        if (null == asideAddModel) {
            asideAddModel = AsideAddModel()
        }
    }

    /**
     * Condition type codes used throughout are 0 time, 1 rate, 2 no question and 3 has unanswered.
     * Task type -3 gets only time, 23 gets time, no question and has unanswered, and every other
     * type gets time plus a rate. When an existing asideBean with a rule is passed, the checkboxes
     * are preset from it; otherwise time starts selected and the rest start unselected.
     */
    override fun getConditionBeans(taskType: Int, asideBean: AsideBean?): List<AsideConditionBean> {
        val list = ArrayList<AsideConditionBean>()
        // Time starts selected and is only cleared when the stored offset is -1, the value
        // getRuleBean writes for an unselected time condition.
        val bean = AsideConditionBean(0, "时间", true)

        var bean1: AsideConditionBean
        when (taskType) {
            -3 -> list.add(bean)
            23 -> {
                val bean2: AsideConditionBean
                if (asideBean != null && asideBean.asideRule != null) {
                    if (-1 == asideBean.asideRule.offset) {
                        bean.isSelected = false
                    }
                    bean1 = AsideConditionBean(2, "无提问", asideBean.asideRule.noQuestion)
                    bean2 = AsideConditionBean(3, "有未回答", asideBean.asideRule.hasNoAnswer)
                } else {
                    bean1 = AsideConditionBean(2, "无提问", false)
                    bean2 = AsideConditionBean(3, "有未回答", false)
                }
                list.add(bean)
                list.add(bean1)
                list.add(bean2)
            }
            else -> {
                if (asideBean != null && asideBean.asideRule != null) {
                    if (-1 == asideBean.asideRule.offset) {
                        bean.isSelected = false
                    }
                    list.add(bean)
                    // The rate label reads submission rate for task type 18 and sign-in rate
                    // otherwise. It counts as selected whenever the stored handIn is not -1, so a
                    // saved 45 turns it on.
                    bean1 = AsideConditionBean(1, if (taskType != 18) "签到率" else "上交率", -1 != asideBean.asideRule.handIn)
                } else {
                    list.add(bean)
                    bean1 = AsideConditionBean(1, if (taskType != 18) "签到率" else "上交率", false)
                }
                list.add(bean1)
            }
        }
        return list
    }

    /**
     * Entry point for saving. A new aside (asideBean null) always uploads its audio first. An
     * edited aside is only re-uploaded when localPath differs from the local path derived from its
     * current asideUrl.
     */
    override fun addAside(
        taskId: String?,
        asideBean: AsideBean?,
        localPath: String?,
        nrvRule: NarratorRuleView?,
        data: List<AsideConditionBean>,
        duration: Int, asideType: Int, curType: Int
    ) {
        // Stops with nothing saved when the network check reports no connection.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }

        if (asideBean == null) { //新增旁白
            uploadFile2Save(taskId, localPath, nrvRule, data, duration, asideType, curType, true, asideBean)
        } else { //编辑旁白
            if (TextUtils.equals(localPath, AsideUtils.getLocalPath(asideBean.asideUrl))) {
                LLog.d("xhhyj", "音频没有变化 不需要重新上传 localPath:$localPath")
                // Audio unchanged: the existing bean keeps its url, asideId and asideTime, and
                // only gets a rebuilt rule and the new asideType before it is saved as an update.
                asideBean.asideRule = getRuleBean(nrvRule, data)
                asideBean.asideType = asideType
                saveAside(taskId, asideBean, curType, false)
            } else {
                LLog.d("xhhyj", "音频有变化 需要重新上传 localPath:$localPath")
                uploadFile2Save(taskId, localPath, nrvRule, data, duration, asideType, curType, false, asideBean)
            }
        }
    }

    /**
     * Returns true as soon as any condition is selected; null or empty input gives false.
     */
    override fun isConditionSelected(asideConditionBeans: List<AsideConditionBean>?): Boolean {
        if (asideConditionBeans != null && asideConditionBeans.isNotEmpty()) {
            asideConditionBeans.forEach {
                if (it.isSelected) return true
            }
        }
        return false
    }

    /**
     * Only selected conditions are validated. The result is false for a null or empty list or a
     * missing view, and false when a selected time lacks minutes or seconds. It is also false when
     * a selected rate lacks its and/or text (checked only while that row is visible), its
     * comparison or its percentage. Types 2 and 3 never fail the check.
     */
    override fun checkConditions(asideConditionBeans: List<AsideConditionBean>?, nrvRule: NarratorRuleView?): Boolean {
        if (asideConditionBeans == null || asideConditionBeans.isEmpty() || nrvRule==null) return false
        for (bean in asideConditionBeans) {
            if(bean.type == 0 && bean.isSelected){
                if(TextUtils.isEmpty(nrvRule.getEtMinView()!!.text) || TextUtils.isEmpty(nrvRule.getEtSecondsView()!!.text)){
                    return false
                }
            }else if(bean.type == 1 && bean.isSelected){
                //逻辑 和 关系
                if(nrvRule.rlFactorDescribeView!!.visibility == View.VISIBLE){
                    if(TextUtils.isEmpty(nrvRule.tvFactorDescribeView!!.text)){
                        return false
                    }
                }

                //比例 大于等于 小于等于
                if(TextUtils.isEmpty(nrvRule.factorPercentageView!!.text)){
                    return false
                }

                //具体比例值
                if(TextUtils.isEmpty(nrvRule.percentageView!!.text)){
                    return false
                }
            }
        }
        return true
    }

    /**
     * 检查 时间 选项是否选中
     */
    override fun checkTimeSelected(asideConditionBeans: List<AsideConditionBean>): Boolean {
        // Answers from the first type-0 entry only; with no time entry the result is false.
        if (asideConditionBeans.isNotEmpty()) {
            asideConditionBeans.forEach {
                if (it.type==0){
                    return it.isSelected
                }
            }
        }
        return false
    }

    /**
     * 删除资源库音频
     */
    fun deleteLibAside(taskId : String?,asideId: String){
        // Library deletion checks the network itself, while the private branch of deleteAside goes
        // straight to the model.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
           return
        }
        val model = NarratorLibraryModel()
        model.deleteAside(taskId, asideId, object : NarratorLibraryModel.OnDeleteAsideListener{
            override fun onDeleteAsideSuccess(templateId: String?) {
                mView?.deleteLibAsideSuc()
            }

            override fun onDeleteAsideFailed(code: Int, msg: String) {
                mView?.deleteAsideFail(code, msg)
            }

        })
    }

    /**
     * curType 1 deletes from the resource library through NarratorLibraryModel, and curType 2
     * deletes a private aside through AsideAddModel. Any other value does nothing and the view
     * gets no callback. Both paths report failure through deleteAsideFail, but success through
     * different view methods.
     */
    override fun deleteAside(taskId: String?, asideId: String, curType: Int) {
        if (curType == 1){
            deleteLibAside(taskId,asideId)
        }else if(curType == 2){
            asideAddModel!!.deletePrivateAside(taskId, asideId, object:AsideAddModel.IAsideDeleteCallback{
                override fun onSuc() {
                    mView?.deleteSuc()
                }

                override fun onFail(code: Int, msg: String) {
                    mView?.deleteAsideFail(code, msg)
                }

            })
        }
    }

    /**
     * 音频文件上传成功后，再保存
     */
    private fun uploadFile2Save(
        taskId: String?, localPath: String?, nrvRule: NarratorRuleView?, data: List<AsideConditionBean>,
        duration: Int, asideType: Int,curType: Int,isAdd:Boolean, editAsideBean: AsideBean?
    ) {
        // Nothing is saved until the upload callback returns a non-empty url. An empty url or an
        // upload failure only shows a toast, so the view gets neither addAsideSuc nor
        // addAsideFail.
        AsideUtils.uploadVoiceFile(localPath, object : AsideUtils.IUploadCallback {
            override fun upLoadSuc(url: String) {
                if (!TextUtils.isEmpty(url)) {
                    val asideBean = getAsideBean(nrvRule, data, url, duration)
                    asideBean.asideType = asideType
                    if (!isAdd) {
                        // An edit rebuilds the bean from scratch, so asideId and asideTemplateId
                        // are copied over to make the save update the existing record.
                        // editAsideBean is non-null here because addAside only passes isAdd false
                        // together with a non-null bean.
                        asideBean.asideId = editAsideBean!!.asideId
                        asideBean.asideTemplateId = editAsideBean.asideTemplateId
                    }
                    // Hands the view the local form of the uploaded url, the same form addAside
                    // compares localPath against when it decides whether the audio changed.
                    mView?.setLocalPath(AsideUtils.getLocalPath(url))
                    saveAside(taskId, asideBean, curType,isAdd)
                } else {
                    HLog.d("xhhyj", "音频文件上传为空 localPath:$localPath,taskId:$taskId")
                    ToastUtils.showLong("音频文件上传失败，地址为空")
                }
            }

            override fun upLoadFail(code: Int, msg: String) {
                ToastUtils.showLong("音频文件上传失败，code:$code,msg:$msg")
            }

        })
    }

    /**
     * 保存
     */
    private fun saveAside(id: String?, asideBean: AsideBean, curType: Int,isAdd: Boolean){
       // curType 1 saves into the template and 2 saves as a private aside; other values save
       // nothing. isAdd goes to the model and is echoed back to the view so it can tell a create
       // from an update.
       if(curType == 1){
           asideAddModel!!.addAsideTemplate(id, asideBean,isAdd, object : AsideAddModel.IAddAsideCallback{
               override fun onSuc() {
                   mView?.addAsideSuc(isAdd)
               }

               override fun onFail(code: Int, msg: String) {
                   mView?.addAsideFail(isAdd, code, msg)
               }

           })
       }else if(curType == 2){
           asideAddModel!!.addAsidePrivate(id, asideBean,isAdd, object :AsideAddModel.IAddAsideCallback{
               override fun onSuc() {
                   mView?.addAsideSuc(isAdd)
               }

               override fun onFail(code: Int, msg: String) {
                   mView?.addAsideFail(isAdd, code, msg)
               }

           })
       }
    }

    private fun getAsideBean(nrvRule: NarratorRuleView?, data: List<AsideConditionBean>, path: String?,duration: Int): AsideBean {
        val asideBean = AsideBean()
        asideBean.asideUrl = path
        asideBean.asideTime = duration
        asideBean.asideRule = getRuleBean(nrvRule, data)
        return asideBean
    }

    /**
     * Builds the rule by walking the conditions in order. An unselected time writes offset -1, and
     * an unselected or absent rate writes -1 to andOr, handInType and handIn. A null view or an
     * empty list returns the rule with its defaults.
     */
    private fun getRuleBean(nrvRule: NarratorRuleView?, data: List<AsideConditionBean>?): AsideRuleBean {
        val ruleBean = AsideRuleBean()
        if (nrvRule != null && data != null && data.isNotEmpty()) {
            for (bean in data) {
                //时间
                if (bean.type == 0) {
                    if (bean.isSelected) {
                        val min = nrvRule.getEtMinView()!!.text.toString()
                        val seconds = nrvRule.getEtSecondsView()!!.text.toString()
                        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(seconds)) {
                            // Minutes and seconds become milliseconds: 2 and 30 give 150 seconds,
                            // stored as 150000. Text that is not numeric makes toInt throw. If
                            // either field is empty, offset is left untouched.
                            val offset = min.toInt() * 60 + seconds.toInt()
                            ruleBean.offset = offset * 1000
                        }
                    } else {
                        ruleBean.offset = -1
                    }
                }

                //比例
                if (bean.type == 1) {
                    if (bean.isSelected) {
                        //逻辑 和 关系
                        if (nrvRule.rlFactorDescribeView!!.visibility == View.VISIBLE) {
                            // The displayed text is matched against the current activity's and/or
                            // strings. And gives 1, or gives 0, and any other text or a hidden row
                            // gives -1.
                            if (TextUtils.equals(nrvRule.tvFactorDescribeView!!.text, AppManager.getAppManager().currentActivity().getString(R.string.and))) {
                                ruleBean.andOr = 1
                            } else if (TextUtils.equals(nrvRule.tvFactorDescribeView!!.text, AppManager.getAppManager().currentActivity().getString(R.string.or))) {
                                ruleBean.andOr = 0
                            }else{
                                ruleBean.andOr = -1
                            }
                        }else{
                            ruleBean.andOr = -1
                        }


                        //比例 大于等于 小于等于
                        if (TextUtils.equals(nrvRule.factorPercentageView!!.text, AppManager.getAppManager().currentActivity().getString(R.string.greater_than_equal))) {
                            ruleBean.handInType = 1
                        } else if (TextUtils.equals(
                                nrvRule.factorPercentageView!!.text,
                                AppManager.getAppManager().currentActivity().getString(R.string.less_than_equal)
                            )
                        ) {
                            ruleBean.handInType = 2
                        }else{
                            ruleBean.handInType = -1
                        }

                        //具体比例值
                        val scale = nrvRule.percentageView!!.text.toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(scale.replace("%".toRegex(), ""))) {
                            ruleBean.handIn = -1
                        } else {
                            ruleBean.handIn = scale.replace("%".toRegex(), "").toInt()
                        }
                    } else {
                        ruleBean.andOr = -1
                        ruleBean.handInType = -1
                        ruleBean.handIn = -1
                    }
                }else{
                    ruleBean.andOr = -1
                    ruleBean.handInType = -1
                    ruleBean.handIn = -1
                }

                //无提问
                if (bean.type == 2) {
                    // Types 2 and 3 copy their checkbox state straight into the rule.
                    ruleBean.noQuestion = bean.isSelected
                }

                //有未回答
                if (bean.type == 3) {
                    ruleBean.hasNoAnswer = bean.isSelected
                }
            }
        }
        return ruleBean
    }

}
