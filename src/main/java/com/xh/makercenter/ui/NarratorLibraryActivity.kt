/*
 * Runs the narrator library screen: template categories in a tab strip, templates of the chosen
 * category in one list, and the asides of the chosen template in a second list. User taps go to
 * the presenter, which reports back through the view callbacks, and those callbacks refresh the
 * two adapters and the tab titles. The category list is stored here, while the current template
 * id, template list and aside list live on the presenter and are read back here by position.
 * `initView` must run before any callback arrives, because the views are `lateinit` and the
 * adapters are used with `!!`.
 */
package com.xh.makercenter.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.BaseActivity
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makercenter.adapter.NarratorShowAdapter
import com.xh.makercenter.adapter.NarratorTemplateAdapter
import com.xh.makercenter.bean.LibMarkAside
import com.xh.makercenter.bean.TemplateListBean
import com.xh.makercenter.bean.TemplateTypeListBean
import com.xh.makercenter.presenter.NarratorLibraryPresenter
import com.xh.makercenter.ui.dialog.CreatePackageInputDialog
import com.xh.makercenter.ui.fragment.CheckClassUseDialogFragment
import com.xh.makercenter.ui.popupwindow.NarratorOperatePopupWindow
import com.xh.makercenter.ui.popupwindow.TemplateOperatePopupWindow
import com.xh.makercenter.ui.widget.NarratorLibPagerTitleView
import com.xh.template.R
import com.xh.xhcore.common.util.DensityUtil

import java.io.Serializable

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 实现功能： 旁白库页面
 */
class NarratorLibraryActivity : BaseActivity<INarratorLibraryView, NarratorLibraryPresenter>(),
    INarratorLibraryView {

    private lateinit var rvTemplate: RecyclerView
    private lateinit var rvNarrator: RecyclerView
    private lateinit var tvEmptyAside: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvAddAside: TextView
    /**
     * Shows the templates, including an entry with `itemType` 1 that starts template creation;
     * later callbacks use it with `!!`, so it must be set in `initView` first.
     */
    var narratorTemplateAdapter: NarratorTemplateAdapter? = null
    var mNarratorShowAdapter: NarratorShowAdapter? = null
    private var commonNavigator: CommonNavigator? = null
    /**
     * Categories behind the tab strip; while it is null the navigator reports zero tabs, and
     * `setTemplateType` replaces it.
     */
    private var mDataList: List<TemplateTypeListBean.TemplateType>? = null
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var tvNarratorCount: TextView

    //编辑和新建模板的弹框（为了延时在消失）
    private var editTemplateDialog: CreatePackageInputDialog? = null
    private var createTemplateDialog: CreatePackageInputDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_narrator_library
    }

    /**
     * Every lookup uses `!!`, so the layout must contain each of these ids or this throws at
     * startup.
     */
    override fun initView() {
        rvTemplate = this.findViewById(R.id.rv_template)!!
        rvNarrator = this.findViewById(R.id.rv_narrator)!!
        tvEmptyAside = this.findViewById(R.id.tv_empty_aside)!!
        ivBack = this.findViewById(R.id.iv_back)!!
        tvAddAside = this.findViewById(R.id.tv_add_aside)!!
        tvNarratorCount = this.findViewById(R.id.tv_narrator_count)!!
        ivBack.setOnClickListener(this)
        tvAddAside.setOnClickListener(this)
        // This button has no field and is looked up again in `onLibMarkAsideListSuccess` whenever
        // it is enabled or disabled.
        findViewById<TextView>(R.id.tv_class_check)!!.setOnClickListener(this)
        narratorTemplateAdapter = NarratorTemplateAdapter()
        rvTemplate.layoutManager = LinearLayoutManager(this)
        rvTemplate.adapter = narratorTemplateAdapter
        // A row tap selects or creates a template, and a tap on a child view inside the row opens
        // the operations popup.
        narratorTemplateAdapter!!.setOnItemClickListener(templateItemClickListener)
        narratorTemplateAdapter!!.setOnItemChildClickListener(templateItemChildClickListener)
        mNarratorShowAdapter = NarratorShowAdapter()
        rvNarrator.layoutManager = LinearLayoutManager(this)
        rvNarrator.adapter = mNarratorShowAdapter
        rvNarrator.addItemDecoration(
            RecyclerViewDivider.Builder(this)
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_E0E0E0).setSize(1f).build()
        )
        mNarratorShowAdapter!!.setOnItemChildClickListener(mOnNarratorItemChildClickListener)

        magicIndicator = findViewById(R.id.magic_indicator)!!
        commonNavigator = CommonNavigator(this)
        magicIndicator.setBackgroundColor(Color.TRANSPARENT)
        // The count is read again on each `notifyDataSetChanged`, so setting `mDataList` and then
        // notifying rebuilds every title.
        commonNavigator!!.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return if (null != mDataList) mDataList!!.size else 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView: SimplePagerTitleView = NarratorLibPagerTitleView(context)
                simplePagerTitleView.text = mDataList!![index].name
                // `index` is fixed when the title is built; titles are rebuilt whenever
                // `mDataList` changes, so the index matches the list. A tap stops playback, loads
                // that category's templates, moves the indicator and redraws the titles.
                simplePagerTitleView.setOnClickListener {
                    presenter.stopPlayer()
                    presenter.getTemplateList(mDataList!![index].type, true)
                    magicIndicator.onPageSelected(index)
                    commonNavigator!!.notifyDataSetChanged()
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.lineHeight = DensityUtil.dp2px(2f).toFloat()
                linePagerIndicator.setColors(Utils.getColor(R.color.color_22A565))
                return linePagerIndicator
            }
        })

        magicIndicator.navigator = commonNavigator
    }

    //模板功能
    var templateItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            //判断是否为点击新建建
            val data = (adapter.getItem(position) as TemplateListBean.Data)
            // An item whose `itemType` is 1 opens the new-template dialog instead of loading
            // asides.
            if (data.itemType == 1) {
                showNewTemplateName()
            } else {
                val item = adapter.getItem(position) as TemplateListBean.Data
                // Tapping the template that is already current returns early, so its aside list is
                // not fetched again.
                if (TextUtils.equals(item.templateId, presenter.currentTemplateId)) {
                    return@OnItemClickListener
                }
                presenter.getAsideList((adapter.getItem(position) as TemplateListBean.Data).templateId)
            }
        }
    var templateItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_more -> {
                    TemplateOperatePopupWindow().run {
                        // Reads `presenter.templateList` by the adapter position, which assumes
                        // both lists are in the same order.
                        show(view, presenter.templateList!![position], mOnTemplateOperateClickListener)
                    }
                }
            }
        }
    var mOnNarratorItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_more -> {
                    NarratorOperatePopupWindow().run {
                        // The last flag is true only when a template is current; the aside comes
                        // from `presenter.libMarkAsides` at the same position as the row.
                        show(view, presenter.templateList,presenter.libMarkAsides!![position], presenter.currentTemplateId != null, mOnOperateClickListener)
                    }
                }
                R.id.voice_but->{
                    presenter.handleVoice(adapter.getItem(position) as LibMarkAside?)
                }
            }
        }
    /**
     * Handles the aside popup actions; edit opens the editor with request code `TYPE_EDIT`, so
     * `onActivityResult` reloads the list when the editor returns.
     */
    var mOnOperateClickListener = object : NarratorOperatePopupWindow.OnOperateClickListener {

        override fun onEditClick(aside: LibMarkAside?) {
            presenter.stopPlayer()
            val intent = Intent(this@NarratorLibraryActivity, NarratorLibSetAsideActivity::class.java)
            intent.putExtra("operate_type",NarratorLibSetAsideActivity.TYPE_EDIT)
            intent.putExtra("taskType",presenter.currentTemplateType)
            // Number of classes that use the current template, or 0 when the adapter or its list
            // is null.
            intent.putExtra("template_to_class_count",narratorTemplateAdapter?.getTemplateToClassList(presenter.currentTemplateId)?.size?:0)
            intent.putExtra("template_id",presenter.currentTemplateId)
            // The aside must not be null here, and its bean is passed as a `Serializable` extra.
            intent.putExtra("aside_bean", aside!!.asideBean as Serializable)

            startActivityForResult(intent, NarratorLibSetAsideActivity.TYPE_EDIT)
        }

        override fun onRemoveClick(aside: LibMarkAside?) {
            presenter.removeAside(aside)
        }

        override fun onAddToTemplateClick(aside: LibMarkAside?, dstTemplateId: String) {
            presenter.addToTemplate(aside,dstTemplateId)
        }

        override fun onDeleteClick(aside: LibMarkAside?) {
            presenter.deleteAside(aside)
        }

        override fun onNarratorOperatePopupWindowDismiss() {

        }

    }


    var mOnTemplateOperateClickListener = object : TemplateOperatePopupWindow.OnTemplateOperateClickListener{
        override fun onEditClick(bean: TemplateListBean.Data?) {
            showEditTemplateName(bean)
        }

        override fun onCopyClick(bean: TemplateListBean.Data?) {
            presenter.copyTemplate(bean)
        }

        override fun onDeleteClick(bean: TemplateListBean.Data?) {
            presenter.stopPlayer()
            presenter.deleteTemplate(bean)
        }

        override fun onTemplateOperatePopupWindowDismiss() {

        }

    }

    /**
     * Prefills the dialog with the current name and caps input at 20 characters.
     */
    private fun showEditTemplateName(bean: TemplateListBean.Data?) {
        editTemplateDialog = CreatePackageInputDialog()
        with(editTemplateDialog){
            this?.setMsgContent(bean!!.templateName)
            this?.setMsgHint(Utils.getString(R.string.please_input_template_name))
            this?.setConfirmText(Utils.getString(R.string.finish))
            this?.setMaxInputValue(20)
            this?.setCallBackListener(object : CreatePackageInputDialog.IDialogButtonOnClickListener{
                override fun confirmClick(inputValue: String?) {
                    // A null input is ignored, so no edit request is sent.
                    inputValue?:return
                    try {
                        // The new name goes on a clone, and the adapter row is replaced only when
                        // `editTemplateSuccess` returns the edited bean.
                        val copyData = bean!!.clone() as TemplateListBean.Data
                        copyData.templateName  =inputValue
                        presenter.editTemplate(copyData)
                    } catch (e: CloneNotSupportedException) {
                        e.printStackTrace()
                    }
                }

                override fun dismiss() {

                }
            })
            this?.show()
        }

    }

    //新建模板
    private fun showNewTemplateName() {
        // Unlike the edit dialog, the input goes to `createTemplate` even when it is null.
        createTemplateDialog = CreatePackageInputDialog()
        createTemplateDialog?.run {
            setMsgHint(Utils.getString(R.string.please_input_template_name))
            setConfirmText(Utils.getString(R.string.create))
            setMaxInputValue(20)
            setCallBackListener(object : CreatePackageInputDialog.IDialogButtonOnClickListener {
                override fun confirmClick(inputValue: String?) {
                    presenter.createTemplate(inputValue)
                }

                override fun dismiss() {

                }
            })
            show()
        }

    }


    override fun initPresenter(): NarratorLibraryPresenter {
        return NarratorLibraryPresenter()
    }

    /**
     * Only the loss of the network is reported, and regaining it shows nothing.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
        if (!hasNetWork) {
            ToastUtils.showShort("网络断开")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> this.finish()
            // Stops playback before opening the editor in add mode for the current template and
            // category.
            R.id.tv_add_aside -> {
                presenter.stopPlayer()
                val intent = Intent(this,NarratorLibSetAsideActivity::class.java)
                intent.putExtra("operate_type",NarratorLibSetAsideActivity.TYPE_ADD)
                intent.putExtra("template_id",presenter.currentTemplateId)
                intent.putExtra("taskType",presenter.currentTemplateType)
                startActivityForResult(intent,NarratorLibSetAsideActivity.TYPE_ADD)
            }
            // Lists the classes that use the current template; the button is disabled in
            // `onLibMarkAsideListSuccess` when there are none.
            R.id.tv_class_check->{
                CheckClassUseDialogFragment().run {
                    setList(narratorTemplateAdapter?.getTemplateToClassList(this@NarratorLibraryActivity.presenter.currentTemplateId))
                    show(supportFragmentManager,"CheckClassUseDialogFragment")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both editor request codes reload the current template's asides whatever the result code,
        // so a cancelled edit also refreshes the list.
        if (requestCode == NarratorLibSetAsideActivity.TYPE_ADD || requestCode == NarratorLibSetAsideActivity.TYPE_EDIT) {
            presenter.getAsideList(presenter.currentTemplateId)

        }
    }


    /**
     * Passes playback progress to the aside adapter so the matching row can show it.
     */
    override fun onProgressChange(progress: Int, libMarkAside: LibMarkAside?) {
        mNarratorShowAdapter!!.setProgressChange(progress, libMarkAside)

    }

    override fun onCourseAudioPlayCompleted(libMarkAside: LibMarkAside?) {
        mNarratorShowAdapter!!.setPlayCompleted(libMarkAside)
    }

    /**
     * Replaces the categories and rebuilds the tab titles through the navigator adapter.
     */
    override fun setTemplateType(data: MutableList<TemplateTypeListBean.TemplateType>?) {
        mDataList = data
        commonNavigator!!.notifyDataSetChanged()
    }

    /**
     * Runs only while a create dialog is held; it is closed after 100 ms on `Utils.sHandler` and
     * the field is cleared, so a later call does nothing.
     */
    override fun createOrCopyTemplateSuccess() {
        createTemplateDialog?.run {
            with(Utils.sHandler){
                postDelayed({
                    createTemplateDialog?.dissmissDialog()
                    createTemplateDialog = null
                },100)
            }
        }

    }
    /**
     * The adapter row updates at once and the edit dialog closes 100 ms later, then its field is
     * cleared.
     */
    override fun editTemplateSuccess(bean: TemplateListBean.Data) {
        narratorTemplateAdapter!!.updateData(bean)
        editTemplateDialog?.run {
            with(Utils.sHandler){
                postDelayed({
                    editTemplateDialog?.dissmissDialog()
                    editTemplateDialog = null
                },100)
            }
        }
    }

    override fun getTemplateListSuccess(data: List<TemplateListBean.Data>?) {
        narratorTemplateAdapter!!.setNewData(data)
    }

    /**
     * Refreshes the counters, the class-check button, the empty-state text and the selection for
     * `templateId`, then shows the asides.
     */
    override fun onLibMarkAsideListSuccess(libMarkAsides: List<LibMarkAside>, templateId: String?) {
        tvNarratorCount.text = Utils.getString(R.string.total_aside_count,libMarkAsides.size)
        val classUse = narratorTemplateAdapter?.getTemplateToClassList(templateId)?.size?:0
        // With no class using the template, the class-check button is dimmed to 0.2 alpha and
        // disabled.
        if(classUse == 0){
            findViewById<TextView>(R.id.tv_class_check)!!.alpha = 0.2f
            findViewById<TextView>(R.id.tv_class_check)!!.isEnabled = false
        }else{
            findViewById<TextView>(R.id.tv_class_check)!!.alpha = 1f
            findViewById<TextView>(R.id.tv_class_check)!!.isEnabled = true
        }
        findViewById<TextView>(R.id.tv_class_use)!!.text = Utils.getString(R.string.total_class_count,classUse)
        // The add button is enabled by default and disabled again below only in the
        // create-template empty state.
        tvAddAside.alpha = 1f
        tvAddAside.isEnabled = true
        tvEmptyAside.visibility = View.GONE
        if (libMarkAsides.size == 0) {
            tvEmptyAside.visibility = View.VISIBLE
            // Example: 0 asides, 3 templates and a current id of "t1" gives the tap-top-right
            // hint; a null current id gives the add-in-template hint. A null template list, or one
            // with exactly one entry, asks the user to add a template and disables the add button.
            if(presenter.templateList != null && presenter.templateList!!.size!=1){
                //点击正常的模板的空界面
                if(presenter.currentTemplateId == null)
                    tvEmptyAside.text = "请在模板中添加旁白"
                else
                    tvEmptyAside.text = "点击右上角可\"添加旁白\""
            }else{
                //创建新建按钮的空界面
                tvEmptyAside.text = "请在左侧\"添加模板\""
                tvAddAside.alpha = 0.2f
                tvAddAside.isEnabled = false
            }
        }

        // Highlights the template whose asides are now shown, which may differ from the one tapped
        // if the presenter picked another.
        narratorTemplateAdapter!!.setSelect(templateId)

        mNarratorShowAdapter!!.setNewData(libMarkAsides)
    }

    /**
     * The adapter removes the row with this id; the aside list is not refreshed here.
     */
    override fun deleteTemplateSuccess(templateId: String?) {
        narratorTemplateAdapter!!.deleteTemplate(templateId)
    }


}
