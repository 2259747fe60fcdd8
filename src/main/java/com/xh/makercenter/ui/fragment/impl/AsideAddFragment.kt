/*
 * Shows a panel for recording or reviewing one voice-over clip and the rules that decide when it
 * plays, and hands saving and deletion to AsideAddPresenter. Launch arguments are read first; when
 * they hold an existing AsideBean, its audio is downloaded and its rule is echoed into the rule
 * view and condition list. Otherwise a new recording is awaited. Condition taps, the rule view and
 * re-recording all set isChanged and enable the add button. Save, back and delete each check
 * completeness, confirm through a dialog and then call the presenter, whose result callbacks
 * report back to this fragment and close it through OnSetAsideListener.
 */
package com.xh.makercenter.ui.fragment.impl

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.business_module.record.AsideAudioRecordRelative
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.base.BaseFragment
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.listener.Interpolator
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makercenter.adapter.AsideConditionAdapter
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.bean.AsideConditionBean
import com.xh.makercenter.presenter.impl.AsideAddPresenter
import com.xh.makercenter.ui.fragment.IAsideAddView
import com.xh.makercenter.ui.widget.NarratorRuleView
import com.xh.makercenter.ui.widget.StudentPreviewProgressGroup
import com.xh.makercenter.utils.AsideUtils
import com.xh.player.audio.IPlayerManager
import com.xh.player.audio.PlayerManagerFactory
import com.xh.template.R

/**
 * Also acts as the view the presenter reports to and as the click handler shared by the action
 * buttons, the progress bar and the re-record button.
 */
class AsideAddFragment : BaseFragment<IAsideAddView, AsideAddPresenter>(), IAsideAddView, View.OnClickListener {


    /**
     * TYPE_TEMPLATE and TYPE_ASDIE are compared against curType. The four ASIDE_* indexes are
     * compared against AsideConditionBean.type in ruleChange.
     */
    companion object {
        const val ADD_ASIDE_TYPE = "add_aside_type"
        const val TYPE_TEMPLATE=1
        const val TYPE_ASDIE=2
        const val ASIDE_MARGIN_TOP = "margin_top"
        const val ASIDE_MARGIN_LEFT = "margin_left"
        const val ASIDE_BEAN = "aside_bean"

        /**
         * Each value selects which of the four show* flags a condition item controls.
         */
        const val ASIDE_TIME = 0
        const val ASIDE_PROGRESS = 1
        const val ASIDE_NO_ASK = 2
        const val ASIDE_NOT_ANSWER = 3
    }

    /**
     * resetType and refresh have empty defaults, so a host only has to implement onCancel, which
     * goBack calls to close the panel.
     */
    interface OnSetAsideListener {
        fun resetType(){}
        fun onCancel()
        fun refresh(){}
    }

     /**
      * When this is null, goBack does nothing, so the panel cannot close itself.
      */
     var mOnSetAsideListener: OnSetAsideListener? = null

    fun setOnSetAsideListener(onSetAsideListener: OnSetAsideListener?) {
        mOnSetAsideListener = onSetAsideListener
    }

    override fun layoutId(): Int {
        return R.layout.fragment_aside
    }

    private var rvVoice: RelativeLayout? = null
    private var mProgressGroup: StudentPreviewProgressGroup? = null
    private var tvCancel: TextView? = null
    private var rlRecord: RelativeLayout? = null
    private var audioRecordRelative: AsideAudioRecordRelative? = null
    private var tvCondition: TextView? = null
    private var rcCondition: RecyclerView? = null
    private var nrvRule: NarratorRuleView? = null
    private var tvRemastered: TextView? = null
    private var taskId: String? = null
    private var taskType: Int = 0
    private var marginTop: Int = 0
    private var marginLeft: Int = 0
    /**
     * Bundle.getInt returns 0 for a missing key, so a launch without ADD_ASIDE_TYPE leaves curType
     * matching neither type and takes every non-template branch.
     */
    private var curType: Int = TYPE_TEMPLATE
    private var asideConditionAdapter: AsideConditionAdapter? = null
    private var clParent: ConstraintLayout? = null
    private var tvBackSplit: TextView? = null
    private var tvBack: TextView? = null
    private var tvDeleteSplit: TextView? = null
    private var tvDelete: TextView? = null

    /**
     * These four flags mirror the selected conditions and are passed in this order to
     * NarratorRuleView.showRuleText.
     */
    private var showTime: Boolean = false
    private var showProgress: Boolean = false
    private var showAsk: Boolean = false
    private var showAnswer: Boolean = false

    /**
     * Stays empty until a recording finishes, a download succeeds or the presenter calls
     * setLocalPath. checkSave refuses to save while it is empty.
     */
    private var localPath: String = ""
    private var tvAdd: TextView? = null
    /**
     * Set by any rule, condition or re-record edit and cleared after a successful save. While it
     * is false, exitFromParent closes without asking.
     */
    private var isChanged: Boolean = false
    private var asideBean: AsideBean? = null
    private var asideType: Int = -1
    /**
     * Length of the clip in seconds, taken from the recorder or from asideTime. It is -1 until one
     * of those is known.
     */
    private var duration: Int = -1
    private var templateToClassCount: Int = 0
    /**
     * Copies launch arguments into fields before the views are built. initAdapter and echoData
     * both rely on taskType, curType and asideBean being set here.
     */
    override fun getBundleData() {
        arguments?.let {
            marginTop = it.getInt(ASIDE_MARGIN_TOP)
            marginLeft = it.getInt(ASIDE_MARGIN_LEFT)
            taskId = it.getString("taskId")
            taskType = it.getInt("taskType")
            curType = it.getInt(ADD_ASIDE_TYPE)
            templateToClassCount = it.getInt("template_to_class_count")
            asideBean = it.getSerializable(ASIDE_BEAN) as AsideBean?
            asideType = it.getInt("template_type")
        }
    }
    /**
     * Back-press hook registered with the activity. It acts only when an existing aside is being
     * edited, routing through exitFromParent and returning true. With no bean, it returns false
     * and does nothing.
     */
    var interpolator: Interpolator = Interpolator {
            return@Interpolator if (asideBean!=null){
                exitFromParent()
                true
            } else{
                false
            }
    }

    /**
     * Wiring order matters: views are looked up first, then the adapter is built from taskType and
     * asideBean, and then echoData fills the views. Finally, the back hook is registered, and
     * goBack or onDestroy remove it.
     */
    override fun initView() {
        rcCondition = generateFindViewById(R.id.rc_condition) as RecyclerView
        tvCondition = generateFindViewById(R.id.tv_condition) as TextView
        nrvRule = generateFindViewById(R.id.nrv_rule) as NarratorRuleView
        // An edit made in the rule view counts as a change and turns the add button on.
        nrvRule!!.iNarratorRuleChange = (object : NarratorRuleView.INarratorRuleChange {
            override fun onNarratorRuleChange() {
                isChanged = true
                setCanSave(true)
            }
        })
        tvDelete = generateFindViewById(R.id.tv_delete) as TextView
        tvAdd = generateFindViewById(R.id.tv_add) as TextView
        tvDelete!!.setOnClickListener(this)
        tvDeleteSplit = generateFindViewById(R.id.tv_delete_split) as TextView?
        tvAdd!!.setOnClickListener(this)
        tvBack = generateFindViewById(R.id.tv_back) as TextView?
        tvBack!!.setOnClickListener {
            onClick(it)
        }
        tvBackSplit = generateFindViewById(R.id.tv_back_split) as TextView?
        tvCancel = generateFindViewById(R.id.tv_cancel) as TextView
        tvCancel!!.setOnClickListener {
            onClick(it)
        }
        rvVoice = generateFindViewById(R.id.rv_voice) as RelativeLayout
        mProgressGroup = generateFindViewById(R.id.progress_bar_student_audio_answer) as StudentPreviewProgressGroup
        mProgressGroup!!.setOnClickListener {
            onClick(it)
        }
        tvRemastered = generateFindViewById(R.id.tv_remastered) as TextView
        tvRemastered!!.setOnClickListener { onClick(it) }
        rlRecord = generateFindViewById(R.id.rl_record) as RelativeLayout
        audioRecordRelative = generateFindViewById(R.id.audio_relative_audio_student_audio_answer) as AsideAudioRecordRelative
        clParent = generateFindViewById(R.id.cl_parent) as ConstraintLayout
        // Posted so that clParent has been measured before setMargin reads its width.
        clParent!!.post {
            setMargin()
        }
        initAdapter()
        initData()
        // Posted so that the first rule text is drawn after the rule view is laid out, using the
        // flags echoData may already have set.
        nrvRule!!.post{
            showRuleText()
        }
        (activity as BaseActivity<*,*>).addBackInterpolator(interpolator)
    }

    /**
     * The recorder is capped at 60 (passed to setMaxRecordTime). A finished recording supplies
     * both localPath and duration and then switches to the player.
     */
    private fun initData() {
        audioRecordRelative!!.setMaxRecordTime(60)
        audioRecordRelative!!.setAudioFinishRecorderListener(object : AsideAudioRecordRelative.AudioFinishRecorderListener {
            override fun pressRelease() {

            }

            override fun onFinished(seconds: Int, filePath: String) {
                 localPath = filePath
                 duration =  seconds
                showPlayer(true)
            }

            // Starting to record hides the rule view's soft keyboard.
            override fun pressDown() {
            nrvRule?.let {
                it.hideSoftKeyboard()
            }
            }

        })
        echoData()
    }

    /**
     * Has two branches. An existing bean is shown in edit mode with its audio and rule restored
     * and saving disabled. With no bean, the panel starts in a blank add mode.
     */
    private fun echoData() {
        asideBean?.let {
            duration = it.asideTime
            //下载音频，回显播放器
            AsideUtils.downLoadVoiceFile(it.asideUrl, object : AsideUtils.IDownloadCallback {
                override fun downLoadSuc(path: String) {
                    // The download can finish after the fragment is gone, so the result is dropped
                    // once onDestroy has run.
                    if (mIsDestroyed) return
                    localPath = path
                    showPlayer(true)
                }

                override fun downLoadFail(code: Int, msg: String) {
                    ToastUtils.showLong("音频文件下载失败！code:$code,msg:$msg")
                }

            })
            // A value of -1 means the rule is off. For example, offset 30 with handIn -1 turns on
            // the time flag only.
            it.asideRule?.let {rule->
                showTime = rule.offset!=-1
                showProgress = rule.handIn!=-1
                showAsk = rule.noQuestion
                showAnswer = rule.hasNoAnswer
                nrvRule!!.post {
                    nrvRule!!.setDataToRuleView(rule.offset,rule.handInType,rule.andOr,rule.handIn)
                }
            }
            // Delete is offered only when editing a template aside. Other edits show a back button
            // in its place.
            if (curType == TYPE_TEMPLATE){
                tvDelete!!.visibility = View.VISIBLE
                tvDeleteSplit!!.visibility = View.VISIBLE
                tvBack!!.visibility= View.GONE
                tvBackSplit!!.visibility= View.GONE
            }else{
                tvBack!!.visibility= View.VISIBLE
                tvBackSplit!!.visibility= View.VISIBLE
            }
            tvBack!!.text="返回"
            tvAdd!!.text = if (curType==TYPE_TEMPLATE) "更新" else "保存"
            // Saving stays disabled until something is edited, so an unchanged aside cannot be
            // resubmitted.
            setCanSave(false)
        }?:kotlin.run{
            tvDelete!!.visibility= View.GONE
            tvDeleteSplit!!.visibility= View.GONE
            tvBack!!.visibility= View.VISIBLE
            tvBack!!.text="取消"
            tvBackSplit!!.visibility= View.VISIBLE
            nrvRule!!.post {
                nrvRule!!.resetRuleView()
            }
            showProgress = false
            showAsk = false
            showAnswer = false
        }
    }

    /**
     * Enables or disables saving by swapping the tv_add click listener for onClick or for a no-op,
     * with colour as the visible cue. This replaces the `this` listener set in initView.
     */
    private fun setCanSave(canSave: Boolean) {
        if (canSave){
            tvAdd!!.setOnClickListener { onClick(it) }
            tvAdd!!.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity() as Context, R.color.color_22A565))
        }else{
            tvAdd!!.setOnClickListener {  }
            tvAdd!!.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity() as Context, R.color.color_1E22A565))
        }
    }

    /**
     * Toggles between the recorder (rl_record plus cancel) and the player (voice row, progress bar
     * and re-record). Showing the player also loads localPath into the media player when the path
     * is known.
     */
    private fun showPlayer(show: Boolean) {
        // Returns silently when called before initView has found all five views.
        if (null== rlRecord|| null==tvCancel|| null==rvVoice||
            null== mProgressGroup|| null==tvRemastered) return
        rlRecord?.visibility = if (show) View.GONE else View.VISIBLE
        tvCancel?.visibility = if (show) View.GONE else View.VISIBLE
        rvVoice?.visibility = if (show) View.VISIBLE else View.GONE
        mProgressGroup?.visibility = if (show) View.VISIBLE else View.GONE
        tvRemastered?.visibility = if (show) View.VISIBLE else View.GONE
        if (show){
            mProgressGroup?.setAudioTime("",duration)
            // Runs after layout, so the progress bar is drawn at its zero position for the new
            // duration.
            mProgressGroup?.post{
                mProgressGroup!!.setPlayProgress(1)
                mProgressGroup!!.setPlayProgress(0)
            }
            // When editing, the first call comes before the download finishes, with localPath
            // still empty. The player is then loaded by the second call from downLoadSuc.
            if (!TextUtils.isEmpty(localPath)){
                initMediaPlayer(localPath,mProgressGroup)
            }
        }

    }

    override fun initPresenter(): AsideAddPresenter {
        return AsideAddPresenter()
    }

    /**
     * The condition list comes from the presenter, built from taskType and any existing bean. It
     * scrolls horizontally, and each item click goes to ruleChange.
     */
    private fun initAdapter() {
        val conditionBeans = presenter!!.getConditionBeans(taskType, asideBean)
        asideConditionAdapter = AsideConditionAdapter(taskType, conditionBeans)

        val context = AppManager.getAppManager().currentActivity() as Context
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcCondition!!.layoutManager = layoutManager
        rcCondition!!.adapter = asideConditionAdapter
        asideConditionAdapter!!.iAsideConditionClick = (object : AsideConditionAdapter.IAsideConditionClick {
            override fun onItemClick(item: AsideConditionBean?, isClick: Boolean) {
                ruleChange(item,isClick)
            }
        })
    }

    /**
     * Indents the condition label by the launch margins and narrows the rule view by the left
     * margin on both sides. For example, a 1000 px parent with a left margin that converts to 40
     * px gives a 920 px wide rule view.
     */
    private fun setMargin() {
        val parentW = clParent!!.width
        val paramsC = (tvCondition!!.layoutParams as ConstraintLayout.LayoutParams)
        paramsC.setMargins(Utils.getPixelsFromDp(marginLeft),Utils.getPixelsFromDp(marginTop),0,0)
        tvCondition!!.layoutParams = paramsC

        val paramNrv = (nrvRule!!.layoutParams as ConstraintLayout.LayoutParams)
        val w = parentW - Utils.getPixelsFromDp(marginLeft) * 2
        paramNrv.width = w
        nrvRule!!.layoutParams = paramNrv
    }


    /**
     * Only a real click (isClick) counts as an edit. Either way, the flag for the item's type is
     * updated from its selection and the rule text is redrawn.
     */
    private fun ruleChange(item: AsideConditionBean?, isClick: Boolean) {
        if (isClick){
            isChanged = true
            setCanSave(true)
        }
        item?.let {
            if (it.type == ASIDE_TIME){
                showTime = it.isSelected
            }
            if (it.type == ASIDE_PROGRESS){
                showProgress = it.isSelected
            }
            // The no-question and no-answer flags exclude each other: selecting one clears the
            // other, while deselecting leaves the other as it was.
            if (it.type == ASIDE_NO_ASK){
                showAsk = it.isSelected
                if (showAsk){
                    showAnswer = false
                }
            }
            if (it.type == ASIDE_NOT_ANSWER){
                showAnswer = it.isSelected
                if (showAnswer){
                    showAsk = false
                }
            }
            showRuleText()
        }

    }

    private fun showRuleText() {
        nrvRule?.let {
            // The last argument is true only for taskType -1 or -2.
            it.showRuleText(showTime,showProgress,showAsk,showAnswer,taskType == -1 || taskType == -2)
        }
    }


    /**
     * Player state. mIsPlay is set by progress callbacks and cleared on completion or release. It
     * decides whether a progress-bar tap stops or starts playback.
     */
    private var mPlayerManagerFactory: PlayerManagerFactory? = null
    private var mIPlayerManager: IPlayerManager? = null
    private var mIsPlay = false
    private var mIsDestroyed = false
    /**
     * Set after a release, so that the next start reloads the file into the player.
     */
    private var mNeedReinit = false


    /**
     * Stops only while playing: it releases the player, rewinds the progress bar and marks the
     * player for reload by startPlayer.
     */
    private fun releaseVoicePlayer() {
        if (mIsPlay && mIPlayerManager != null) {
            mIPlayerManager!!.releaseMediaPlayer()
            mNeedReinit = true
            mIPlayerManager!!.seekToProgress(0)
            mProgressGroup?.post{
                mProgressGroup?.setPlayProgress(0)
            }
            mIsPlay = false
        }
    }

    /**
     * The factory and player are created once and then reused. Each call installs a fresh callback
     * bound to progressGroup and loads fileUrl. Progress events mark playback as running, and
     * completion resets the bar to zero.
     */
    private fun initMediaPlayer(fileUrl: String, progressGroup: StudentPreviewProgressGroup?) {
        HLog.d("hgy", "setAudioInfo: fileUrl=$fileUrl")

        if (mPlayerManagerFactory == null) {
            mPlayerManagerFactory = PlayerManagerFactory()
        }
        if (mIPlayerManager == null) {
            mIPlayerManager = mPlayerManagerFactory!!.create()
            mIPlayerManager!!.setVolume(6f)
        }
        mIPlayerManager!!.setCallBack(object: IPlayerManager.PlayProgressCallBack{
            override fun onProgressChange(progress: Int) {
                mIsPlay = true
                progressGroup?.setPlayProgress(progress.toLong())
            }

            override fun onCourseAudioPlayCompleted() {
                mIsPlay = false
                progressGroup?.setPlayProgress(0)
            }
        })
        mIPlayerManager!!.initMediaPlayer(fileUrl)
    }

    /**
     * Reloads the file when a release happened earlier, then always plays from the start.
     */
    private fun startPlayer(){
        if (mNeedReinit && !TextUtils.isEmpty(localPath)) {
            mNeedReinit = false
            initMediaPlayer(localPath, mProgressGroup)
        }
        mIPlayerManager?.seekToProgress(0)
        mIPlayerManager?.startMediaPlayer()
    }

    /**
     * Shared handler for every action view. Quick repeat taps are dropped before the id is
     * checked.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return
        when (id) {
            R.id.tv_delete -> {
                asideBean?.let {
                    // Delete is ignored when no aside is loaded. Otherwise the host is told to
                    // reset its type before the dialog appears.
                    resetType()
                    showDeleteDialog()
                }


            }
            R.id.tv_add -> {
                resetType()
                asideSave()

            }
            R.id.tv_back -> {
                resetType()
                exitFromParent()
            }
            // Re-record shows the recorder again and counts as a change, even if no new clip is
            // recorded.
            R.id.tv_remastered -> {
                showPlayer(false)
                isChanged = true
                setCanSave(isChanged)
            }
            // Cancel on the recorder goes back to the player without touching localPath or
            // duration.
            R.id.tv_cancel -> {
                showPlayer(true)
            }
            // The progress bar acts as a play/stop toggle driven by mIsPlay.
            R.id.progress_bar_student_audio_answer -> {
                if (mIsPlay) {
                    releaseVoicePlayer()
                } else{
                    startPlayer()
                }
            }
        }
    }

    private fun resetType() {
        mOnSetAsideListener?.resetType()
    }


    /**
     * Checks in two stages: an incomplete form opens the careful dialog, and a complete form with
     * a zero time shows a toast instead of saving.
     */
    private fun asideSave() {
        if (checkSave()){
            //时间必须大于0  进行保存
            if (checkOffset()){
                addAside()
            } else{
                //顶部提示
                ToastUtils.showLong("时间必须大于0")
            }

        } else{
            showCarefulDialog()
        }

    }

    /**
     * Passes unless the time condition is selected. In that case, both minute and second fields
     * must be filled and their total must be positive. For example, 0 and 0 gives 0 ms and fails,
     * while 1 and 5 gives 65000 ms and passes.
     */
    fun checkOffset(): Boolean {
       if ( presenter!!.checkTimeSelected(asideConditionAdapter!!.data) ){
           nrvRule?.let {
               val min = it.getEtMinView()!!.text.toString()
               val seconds = it.getEtSecondsView()!!.text.toString()
               if (TextUtils.isEmpty(min) || TextUtils.isEmpty(seconds)) return false
               if ((min.toInt()*60+seconds.toInt())*1000 <= 0) return false
           }?:kotlin.run {
               return false
           }
       }
        return true
    }


    /**
     * Closing path used by back presses and the back button. Unchanged panels close at once.
     * Changed and complete panels offer to save, and changed but incomplete panels warn first.
     */
    fun exitFromParent(){
        if (isChanged){
            if (checkSave()){
                CommonNewInstanceDialogHelper.getInstance().setTitle("是否保存本次编辑结果")
                    .setFirstButtonText("不保存").setSecButtonText("<font color='#22A565'>保存</font>")
                    .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                        // Saving from this dialog does not close the panel itself. It closes
                        // later, in addAsideSuc, once the presenter reports success.
                        override fun secButtonClick() {
                            //判断offset
                            if (checkOffset()){
                                //保存添加旁白
                                presenter!!.addAside(
                                    taskId, asideBean, localPath, nrvRule,
                                    asideConditionAdapter!!.data, duration, taskType, curType
                                )
                            }else{
                                ToastUtils.showLong("时间必须大于0")
                            }


                        }

                        override fun firstButtonClick() {
                            goBack()
                        }
                    }).show(false)
            }else{
                showCarefulDialog()
            }

        } else{
            goBack()
        }

    }

    /**
     * Closes through the host and removes the back hook, so later back presses no longer reach
     * this fragment.
     */
    private fun goBack() {
        if (null != mOnSetAsideListener){
            mOnSetAsideListener?.onCancel()
            (activity as BaseActivity<*,*>).removeBackInterpolator(interpolator)
        }
    }

    /**
     * Checks run in order and stop at the first failure: some condition must be selected, the
     * player must be visible (meaning a clip exists), the presenter must accept the rule fields,
     * and localPath must be non-empty.
     */
    private fun checkSave(): Boolean {
        if (!presenter!!.isConditionSelected(asideConditionAdapter?.data)){
            HLog.d("xhhyj","所有条件都没有勾选 taskId:$taskId")
            return false
        }
        if ( (mProgressGroup)!!.visibility!=View.VISIBLE){
            HLog.d("xhhyj","语音没录制 taskId:$taskId")
            return false
        }
        if (!presenter!!.checkConditions(asideConditionAdapter?.data,nrvRule)){
            HLog.d("xhhyj","时间或上交率规则没有填写完毕 taskId:$taskId")
            return false
        }
        if (TextUtils.isEmpty(localPath)){
            HLog.d("xhhyj","本地路径为空，请重试! taskId:$taskId")
            return false
        }
        return true
    }

    /**
     * Warns that the form is incomplete. Giving up closes the panel, while continuing only
     * dismisses the dialog.
     */
    private fun showCarefulDialog(){
        CommonNewInstanceDialogHelper.getInstance().setTitle("当前旁白未填写完毕")
            .setFirstButtonText("放弃填写").setSecButtonText("<font color='#22A565'>继续填写</font>")
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun secButtonClick() {

                }

                override fun firstButtonClick() {
                    goBack()
                }
            }).show(false)
    }

    /**
     * Template deletes use a dialog that warns about linked classes. Both versions pass curType
     * on, so the presenter can choose which success callback to use.
     */
    private fun showDeleteDialog(){
        if (curType== TYPE_TEMPLATE){
            CommonNewInstanceDialogHelper.getInstance().setTitle("是否删除")
                .setMsgContent("所有关联课堂将删除此旁白")
                .setFirstButtonText("<font color='#666666' font-size='22px'>取消</font>")
                .setSecButtonText("<font color='#666666' font-size='22px'>删除</font>")
                .setCallBackListener(object :CommonNewInstanceDialogHelper.IDialogButtonOnClickListener{
                    override fun firstButtonClick() {

                    }

                    override fun secButtonClick() {
                        presenter!!.deleteAside(taskId, asideBean!!.asideId,curType)
                    }

                }).show(false)
        } else{
            CommonNewInstanceDialogHelper.getInstance().setTitle("确定删除该段旁白吗？")
                .setFirstButtonText("<font color='#666666' font-size='22px'>取消</font>")
                .setSecButtonText("<font color='#666666' font-size='22px'>删除</font>")
                .setCallBackListener(object :CommonNewInstanceDialogHelper.IDialogButtonOnClickListener{
                    override fun firstButtonClick() {

                    }

                    override fun secButtonClick() {
                        presenter!!.deleteAside(taskId, asideBean!!.asideId,curType)
                    }

                }).show(false)
        }

    }

    /**
     * A new aside is submitted at once, while edits of an existing one are confirmed first.
     */
    private fun addAside() {
        if (null != asideBean){
            showEditDialog()
        } else{
            presenter!!.addAside(
                taskId, asideBean, localPath, nrvRule,
                asideConditionAdapter!!.data, duration, taskType, curType
            )
        }

    }

    /**
     * For a template linked to classes, the title shows the count. For example, a count of 3 warns
     * that 3 classes will be updated. Otherwise, it asks whether to keep the edit.
     */
    private fun showEditDialog(){
        CommonNewInstanceDialogHelper.getInstance().setTitle(
            if (curType==TYPE_TEMPLATE && templateToClassCount>0) "将同步更新关联的${templateToClassCount}个课堂" else  "是否保存本次编辑结果")
            .setFirstButtonText(if (curType==TYPE_TEMPLATE) "取消" else "不保存")
            .setSecButtonText(if (curType==TYPE_TEMPLATE) "<font color='#22A565'>确定</font>" else "<font color='#22A565'>保存</font>")
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun secButtonClick() {
                    presenter!!.addAside(
                        taskId, asideBean, localPath, nrvRule,
                        asideConditionAdapter!!.data, duration, taskType, curType
                    )
                }

                override fun firstButtonClick() {

                }
            }).show(false)
    }



    /**
     * The flag blocks late download results, and the player is released and dropped so no audio
     * outlives the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mIsDestroyed = true
        if (null!=mIPlayerManager){
            mIPlayerManager?.releaseMediaPlayer()
            mIPlayerManager = null
        }
        if (null != mPlayerManagerFactory){
            mPlayerManagerFactory = null
        }
        (activity as BaseActivity<*,*>).removeBackInterpolator(interpolator)
    }

    /**
     * Tells the host to refresh, clears isChanged so no save prompt appears, and then closes.
     */
    override fun addAsideSuc(isAdd: Boolean) {
        mOnSetAsideListener?.refresh()
        isChanged = false
        ToastUtils.showLong(if (isAdd) "添加旁白成功" else "编辑旁白成功")
        goBack()
    }

    override fun addAsideFail(isAdd: Boolean, code: Int, msg: String) {
        ToastUtils.showLong((if (isAdd) "添加" else "编辑") + "旁白失败！code:$code,msg:$msg")
    }

    /**
     * Closes the panel without asking the host to refresh, unlike deleteLibAsideSuc.
     */
    override fun deleteSuc() {
        ToastUtils.showLong("删除旁白成功")
        goBack()
    }

    override fun deleteLibAsideSuc() {
        mOnSetAsideListener?.refresh()
        goBack()
    }

    override fun deleteAsideFail(code: Int, msg: String) {
        ToastUtils.showLong("删除旁白失败！code:$code,msg:$msg")
    }

    /**
     * Lets the presenter supply the audio path that checkSave and addAside then use.
     */
    override fun setLocalPath(localPath: String) {
        this.localPath = localPath
    }
}
