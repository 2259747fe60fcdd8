/*
 * Drives a narrator library screen by chaining model calls: construction fetches the template
 * types, the first type loads its template list, and the first template loads its asides. The
 * asides are wrapped as LibMarkAside with display content before they reach the view. Template and
 * aside edits go to the model with one listener per action, and each success fetches the template
 * list or the aside list again, so currentTemplateType and currentTemplateId match what the view
 * shows. Tapping an aside downloads its audio and plays it through one shared IPlayerManager, and
 * currentPlayAside marks what is playing. Most request methods return without sending anything
 * when the network check reports no connection.
 */
package com.xh.makercenter.presenter

import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.helper.FileDownLoadUtils
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makercenter.bean.AsideBean
import com.xh.makercenter.bean.LibMarkAside
import com.xh.makercenter.bean.TemplateListBean
import com.xh.makercenter.bean.TemplateReqBean
import com.xh.makercenter.bean.TemplateTypeListBean
import com.xh.makercenter.model.NarratorLibraryModel
import com.xh.makercenter.ui.INarratorLibraryView
import com.xh.makercenter.utils.AsideUtils
import com.xh.player.audio.IPlayerManager
import com.xh.player.audio.PlayerManagerFactory
import com.xh.xhcore.common.base.XhBasePresenter
import java.util.Calendar
import java.util.Date

class NarratorLibraryPresenter : XhBasePresenter<INarratorLibraryView>() {
    companion object {
        private const val TAG = "NarratorLibraryPresenter"
    }

    /**
     * Created eagerly and set to null in detach; every call site dereferences it with !!, so no
     * request may start after detach.
     */
    var mNarratorLibraryModel: NarratorLibraryModel? = NarratorLibraryModel()

    /**
     * Created in init, then released and nulled in detach; the download callback in handleVoice
     * checks it for null because a download can finish after detach.
     */
    var mIPlayerManager: IPlayerManager? = null

    var templateTypeList: List<TemplateTypeListBean.TemplateType>? = null

    var libMarkAsides: List<LibMarkAside>? = null

    /**
     * The aside loaded in the player, or null when nothing plays; handleVoice compares against it
     * to choose between stopping and switching.
     */
    private var currentPlayAside: LibMarkAside? = null

    var templateList: List<TemplateListBean.Data>? = null

    /**
     * Stays 0 until a type list or template list response sets it; getAsideList, createTemplate
     * and handleNarrators all read it.
     */
    var currentTemplateType: Int = 0

    /**
     * Set from the first entry of each template list response and from each aside response, and
     * cleared when that template is deleted.
     */
    var currentTemplateId: String? = null


    private fun getForegroundColorSpan(color: Int): ForegroundColorSpan {
        return ForegroundColorSpan(Utils.getColor(color))
    }


    /**
     * Releases the model and the player and nulls both; because of the !! calls, a second detach
     * would throw.
     */
    override fun detach() {
        super.detach()
        mNarratorLibraryModel!!.run {
            clear()
            mNarratorLibraryModel = null
        }
        mIPlayerManager!!.run {
            releaseMediaPlayer()
            mIPlayerManager = null
        }
    }

    private fun getTemplateType() {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        mNarratorLibraryModel!!.getTemplateTypeList(mOnTemplateTypeListener)
    }

    /**
     * Start of the load chain: stores the types, makes the first one current, shows them, then
     * requests that type's template list.
     */
    var mOnTemplateTypeListener = object : NarratorLibraryModel.OnTemplateTypeListener {
        override fun onSuccess(templateTypeListBean: List<TemplateTypeListBean.TemplateType>?) {
            if (mView == null) return
            templateTypeList = templateTypeListBean
            if (templateTypeListBean.isNullOrEmpty()) return
            // An empty type list returns early; otherwise its first entry becomes the current type.
            // templateTypeList is stored before the null return, so a null response clears it.
            currentTemplateType = templateTypeListBean[0].type
            mView!!.setTemplateType(templateTypeList)
            getTemplateList(currentTemplateType, false)
        }

        override fun onFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("失败 code:$code   msg: $msg")
        }
    }

    var mOnTemplateListListener = object : NarratorLibraryModel.OnTemplateListListener {
        // Appends one TemplateListBean.Data(1) after the fetched entries, then makes the first
        // entry the current template and loads its asides; with an empty server list the appended
        // entry is first, and a null list leaves currentTemplateId null.
        override fun onSuccess(data: MutableList<TemplateListBean.Data>?, type: Int, switchType: Boolean) {
            if (mView == null) return
            data?.add(TemplateListBean.Data(1))
            currentTemplateType = type

            templateList = data
            mView!!.getTemplateListSuccess(templateList)

            currentTemplateId = data?.get(0)?.templateId
            getAsideList(currentTemplateId)
        }

        override fun onFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("获取模板列表失败 code:$code   msg: $msg")
        }


    }

    /**
     * Used to refresh after the type load and after adding, copying or deleting a template; each
     * refresh makes the first template current again and reloads asides.
     */
    fun getTemplateList(templateType: Int, switchType: Boolean) {
        mNarratorLibraryModel!!.getTemplateList(templateType, switchType, mOnTemplateListListener)
    }

    var mOnAsideListListener = object : NarratorLibraryModel.OnAsideListListener {
        override fun onSuccess(markAsides: List<AsideBean>?, templateId: String?) {
            if (mView == null) return
            // The id is stored before the null check, so a null list still switches
            // currentTemplateId but leaves libMarkAsides and the view unchanged.
            currentTemplateId = templateId

            if (markAsides == null) return

            // Each AsideBean gets its own new LibMarkAside in server order; handleNarrators fills
            // in the content before the view is told.
            var list: MutableList<LibMarkAside> = mutableListOf()
            for (i in markAsides.indices) {
                var aside = LibMarkAside()
                aside.asideBean = markAsides[i]
                list.add(aside)
            }
            libMarkAsides = list

            handleNarrators(libMarkAsides!!)
            mView!!.onLibMarkAsideListSuccess(libMarkAsides, currentTemplateId)
        }

        override fun onFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("获取旁白列表失败 code:$code   msg: $msg")
        }

    }

    /**
     * The flag passed to AsideUtils.getContent is true only for template type -1 or -2; for type
     * 3, for example, it is false.
     */
    fun handleNarrators(list: List<LibMarkAside>) {
        list.forEach {
            val asideBean = it.asideBean
            it.content = AsideUtils.getContent(
                currentTemplateType == -1
                    || currentTemplateType == -2,
                asideBean
            )
        }
    }

    /**
     * Reads the minute and second fields of a Calendar set to this many milliseconds; 75000 gives
     * 1'15" in a zone whose offset is whole hours.
     */
    fun getTime(time: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date(time.toLong())
        return "${calendar[Calendar.MINUTE]}'${calendar[Calendar.SECOND]}\""
    }

    // Tapping the aside that is playing stops it; otherwise the playing one is stopped and the tapped one is loaded
    fun handleVoice(libMarkAside: LibMarkAside?) {
        // Stopping means pausing, seeking to 0 and reporting progress 0 for the stopped aside, so
        // its progress bar resets.
        currentPlayAside?.run {
            // Asides match by asideId, and libMarkAside must be non-null; tapping the same aside
            // again ends here without a download.
            if (TextUtils.equals(currentPlayAside!!.asideBean.asideId, libMarkAside!!.asideBean.asideId)) {
                mIPlayerManager!!.pauseMediaPlayer()
                mIPlayerManager!!.seekToProgress(0)
                if (mView != null) mView!!.onProgressChange(0, libMarkAside)
                currentPlayAside = null
                return
            } else {
                mIPlayerManager!!.pauseMediaPlayer()
                mIPlayerManager!!.seekToProgress(0)
                if (mView != null) mView!!.onProgressChange(0, currentPlayAside)
            }
        }
        // A progress dialog covers the download and both callbacks hide it; a failed download
        // plays nothing and shows no message.
        CommonDialogHelper.getInstance().showProgress(false)
        FileDownLoadUtils.downLoadFile(libMarkAside!!.asideBean.asideUrl, FileDownLoadUtils.TYPE_AMR, object :
            FileDownLoadUtils.LoadFileCallBack {
            override fun loadFileSuccess(path: String) {
                // Playback is skipped once detach has nulled the player.
                if (mIPlayerManager != null) playVoice(path, libMarkAside)
                CommonDialogHelper.getInstance().hideProgress()
            }

            override fun loadFileFail(msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
            }

        })
    }

    /**
     * The callback captures this libMarkAside, so progress and completion reports name the aside
     * that started playback.
     */
    private fun playVoice(fileUrl: String?, libMarkAside: LibMarkAside) {
        HLog.d(TAG, "setAudioInfo: fileUrl=$fileUrl")
        mIPlayerManager!!.setCallBack(object : IPlayerManager.PlayProgressCallBack {
            override fun onProgressChange(progress: Int) {
                if (mView != null) {
                    mView!!.onProgressChange(progress, libMarkAside)
                    Log.d(TAG, "progress: $progress")
                }
            }

            // currentPlayAside is cleared even without a view, so the next tap on the same aside
            // plays it again instead of stopping it.
            override fun onCourseAudioPlayCompleted() {
                if (mView != null) {
                    mView!!.onCourseAudioPlayCompleted(libMarkAside)
                    mIPlayerManager!!.seekToProgress(0)
                    Log.d(TAG, "onCourseAudioPlayCompleted")
                }
                currentPlayAside = null
            }

        })
        mIPlayerManager!!.initMediaPlayer(fileUrl)
        mIPlayerManager!!.startMediaPlayer()
        currentPlayAside = libMarkAside
    }


    // 创建模板
    fun createTemplate(inputValue: String?) {
        // The request carries the current type and the user id; with no connection it is built but
        // never sent.
        val templateReqBean = TemplateReqBean()
        templateReqBean.templateName = inputValue
        templateReqBean.templateType = currentTemplateType
        templateReqBean.userId = ClassRoomConfig.getInstance().userId
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        mNarratorLibraryModel!!.addTemplate(templateReqBean, mOnAddTemplateListener)
    }

    var mOnAddTemplateListener = object : NarratorLibraryModel.OnAddTemplateListener {
        // Fetches the current type's template list again, which makes its first template current,
        // before telling the view.
        override fun onSuccess() {
            if (mView == null) return
            getTemplateList(currentTemplateType, false)
            mView!!.createOrCopyTemplateSuccess()
        }

        override fun onFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("创建模板失败 code:$code   msg: $msg")
        }

    }

    fun getAsideList(templateId: String?) {
        // The player stops before the network check, so switching templates halts playback even
        // when no request goes out.
        stopPlayer()
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        mNarratorLibraryModel!!.getAsideList(currentTemplateType, templateId, mOnAsideListListener)
    }

    /**
     * Clearing currentPlayAside makes the next handleVoice start fresh playback; this path sends
     * no progress reset to the view.
     */
    fun stopPlayer() {
        currentPlayAside = null
        mIPlayerManager!!.pauseMediaPlayer()
        mIPlayerManager!!.seekToProgress(0)
    }


    // 编辑模板
    fun editTemplate(bean: TemplateListBean.Data) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        mNarratorLibraryModel!!.editTemplate(bean, mOnEditTemplateListener)
    }

    fun copyTemplate(bean: TemplateListBean.Data?) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        // The bean and its templateId must both be non-null or !! throws.
        mNarratorLibraryModel!!.copyTemplate(bean!!.templateId!!, mOnCopyTemplateListener)
    }

    fun deleteTemplate(bean: TemplateListBean.Data?) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        // Passes only the template id to the model's one-argument deleteAside, paired with the
        // delete-template listener.
        mNarratorLibraryModel!!.deleteAside(bean!!.templateId!!, mOnDeleteTemplateListener)
    }

    fun removeAside(aside: LibMarkAside?) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        // Takes the aside out of currentTemplateId through the model's removeTemplate.
        mNarratorLibraryModel!!.removeTemplate(currentTemplateId, aside!!.asideBean.asideId, mOnRemoveAsideListener)
    }

    fun addToTemplate(aside: LibMarkAside?, dstTemplateId: String) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        // The source is currentTemplateId and the target is dstTemplateId.
        mNarratorLibraryModel!!.addToTemplate(
            currentTemplateId,
            aside!!.asideBean.asideId,
            dstTemplateId,
            mOnAddToTemplateListener
        )
    }

    fun deleteAside(aside: LibMarkAside?) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        mNarratorLibraryModel!!.deleteAside(currentTemplateId, aside!!.asideBean.asideId, mOnDeleteAsideListener)
    }

    var mOnEditTemplateListener = object : NarratorLibraryModel.OnEditTemplateListener {
        override fun onSuccess(templateReqBean: TemplateListBean.Data) {
            if (mView == null) return
            mView!!.editTemplateSuccess(templateReqBean)
        }

        override fun onFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("编辑模板失败 code:$code   msg: $msg")
        }

    }

    var mOnDeleteTemplateListener = object : NarratorLibraryModel.OnDeleteTemplateListener {
        override fun onDeleteTemplateSuccess(templateId: String) {
            if (mView == null) return
            // A new template list is fetched only when the current template was deleted; the view
            // hears of the deletion either way.
            if (currentTemplateId == templateId) {
                currentTemplateId = null
                getTemplateList(currentTemplateType, false)
            }
            mView!!.deleteTemplateSuccess(templateId)
        }

        override fun onDeleteTemplateFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("删除模板失败 code:$code   msg: $msg")
        }

    }

    var mOnCopyTemplateListener = object : NarratorLibraryModel.OnCopyTemplateListener {
        override fun onSuccess() {
            if (mView == null) return
            getTemplateList(currentTemplateType, false)
            mView!!.createOrCopyTemplateSuccess()
        }

        override fun onFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("复制模板失败 code:$code   msg: $msg")
        }

    }

    var mOnRemoveAsideListener = object : NarratorLibraryModel.OnRemoveAsideListener {
        // Like the delete and add-to-template successes, this reloads the asides for the reported
        // id, which also stops playback.
        override fun onRemoveAsideSuccess(templateId: String?) {
            if (mView == null) return
            getAsideList(templateId)
        }

        override fun onRemoveAsideFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("失败 code:$code   msg: $msg")
        }

    }

    var mOnDeleteAsideListener = object : NarratorLibraryModel.OnDeleteAsideListener {
        override fun onDeleteAsideSuccess(templateId: String?) {
            if (mView == null) return
            getAsideList(templateId)
        }

        override fun onDeleteAsideFailed(code: Int, msg: String) {
            if (mView == null) return
            ToastUtils.showShort("失败 code:$code   msg: $msg")
        }

    }

    var mOnAddToTemplateListener = object : NarratorLibraryModel.OnAddToTemplateListener {
        override fun onAddToTemplateSuccess(templateId: String?) {
            if (mView == null) return
            getAsideList(templateId)
        }

        override fun onAddToTemplateFailed(code: Int, msg: String?) {
            if (mView == null) return
            ToastUtils.showShort("失败 code:$code   msg: $msg")
        }

    }

    /**
     * Declared after every listener property, so those listeners exist when getTemplateType passes
     * one to the model; the player is created only after that request.
     */
    init {
        getTemplateType()
        mIPlayerManager = PlayerManagerFactory().create()
        mIPlayerManager!!.volume = 6f
    }
}
