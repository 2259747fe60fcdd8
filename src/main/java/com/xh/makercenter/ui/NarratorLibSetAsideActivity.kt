/*
 * Hosts an AsideAddFragment in rl_content and sets the title and back button from the OPERATE_TYPE
 * extra. The fragment's arguments are built from the launching intent's extras plus fixed margin
 * values. The activity then acts as the fragment's OnSetAsideListener: onCancel closes the page
 * and refresh sets result code TYPE_ADD.
 */
package com.xh.makercenter.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.xh.makercenter.ui.fragment.impl.AsideAddFragment
import com.xh.template.R

import frame.activity.FrameActivity

/**
 * 添加/编辑旁白的页面，承载 AsideAddFragment
 *
 * */
class NarratorLibSetAsideActivity : FrameActivity(), AsideAddFragment.OnSetAsideListener,
    View.OnClickListener {

    /**
     * TYPE_ADD and TYPE_EDIT are compared against the OPERATE_TYPE extra, and TYPE_ADD is also
     * reused as the result code in refresh.
     */
    companion object {
        var TYPE_ADD = 17
        var TYPE_EDIT = 18
        const val TEMPLATE_ID: String = "template_id"
        const val TEMPLATE_TYPE: String = "template_type"
        const val TEMPLATE_TO_CLASS_COUNT: String = "template_to_class_count"
        const val OPERATE_TYPE: String = "operate_type"
    }

    private var addFragment: AsideAddFragment? = null
    private var tvTitle: TextView? = null
    private var ivBack: ImageView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_narrator_lib_set_aside
    }

    override fun initView() {
        tvTitle = findViewById(R.id.tv_title)
        ivBack = findViewById(R.id.iv_back)
        // A missing extra reads as 0, which matches neither branch, so the title keeps its layout
        // text and the back icon gets no click listener.
        if (intent.getIntExtra(OPERATE_TYPE, 0) == TYPE_ADD) {
            tvTitle!!.text = getString(R.string.title_add_narrator)
            ivBack!!.visibility = View.GONE
        } else if (intent.getIntExtra(OPERATE_TYPE, 0) == TYPE_EDIT) {
            tvTitle!!.text = getString(R.string.title_edit_narrator)
            ivBack!!.visibility = View.VISIBLE
            ivBack!!.setOnClickListener(this)
        }
        val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        addFragment = AsideAddFragment().apply {
            setOnSetAsideListener(this@NarratorLibSetAsideActivity)
            val bundle = Bundle()
            // The template id is forwarded under the key "taskId"; add_aside_type is always 1
            // here.
            bundle.putString("taskId", intent.getStringExtra(TEMPLATE_ID))
            bundle.putInt(TEMPLATE_TO_CLASS_COUNT, intent.getIntExtra(TEMPLATE_TO_CLASS_COUNT, 0))
            bundle.putInt("add_aside_type", 1)
            bundle.putInt("taskType", intent.getIntExtra("taskType", 0))
            // getSerializableExtra returns null when the intent carries no aside_bean, so the
            // fragment receives null in that case.
            bundle.putSerializable("aside_bean", intent.getSerializableExtra("aside_bean"))
            bundle.putInt("margin_top", 40)
            bundle.putInt("margin_left", 220)
            arguments = bundle
        }
        // replace clears anything already in rl_content; the tag lets the fragment be looked up by
        // name later.
        beginTransaction.replace(R.id.rl_content, addFragment as AsideAddFragment, "AsideAddFragment")
        beginTransaction.commit()
    }

    override fun onMsgEvent(action: String, `object`: Any) {
        super.onMsgEvent(action, `object`)
    }

    override fun onCancel() {
        finish()
    }

    override fun resetType() {
        // The explicit super qualifier selects the listener interface's own resetType body.
        super<AsideAddFragment.OnSetAsideListener>.resetType()
    }

    override fun refresh() {
        // The result is TYPE_ADD (17) in both add and edit mode, and the page is not finished
        // here.
        setResult(TYPE_ADD)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {
            if (addFragment != null) {
                // Leaving is handed to the fragment while it exists; finish is only the fallback
                // when no fragment was created.
                addFragment!!.exitFromParent()
            } else {
                finish()
            }
        }
    }
}
