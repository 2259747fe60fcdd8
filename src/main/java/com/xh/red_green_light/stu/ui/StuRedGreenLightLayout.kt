/*
 * Shows a student-side red/green light panel over an activity and collapses it to a narrow strip
 * after a pause. show() first tears down any earlier panel through remove(), then init() inflates
 * fresh views, and only then is the root added at high level to the activity's content view with
 * the collapse countdown started. Clicks on the green or red image pass role and quick-click
 * checks before onSelect() updates the selection, restarts the countdown and reports the choice to
 * stuRedGreenLightClick. WaveScrollView scroll events snap the panel open or shut. The single
 * pending collapse task is cancelled on remove() and whenever the scroll view leaves the window.
 */
package com.xh.red_green_light.stu.ui

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.xh.business_module.classroomconfig.SuperRoleConfig
import com.xh.common.base.BaseActivity
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.red_green_light.R
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.tea.widget.WaveScrollView
import com.xh.xhcore.common.util.DensityUtil
import frame.utils.ViewUtil

class StuRedGreenLightLayout : View.OnClickListener, WaveScrollView.IScrollChange, View.OnAttachStateChangeListener {


    private val TAG = "StuRedGreenLightLayout"



    private var tvCountTimer: TextView? = null
    private var mContentView: View? = null
    private var ivGreen: ImageView? = null
    private var ivRed: ImageView? = null
    private var waveScrollView: WaveScrollView? = null

    /**
     * 当前红绿灯的状态
     */
    var curType = RedGreenLightDetailBean.UNSELECTED

    interface IStuRedGreenLightClick {
        fun onClick(type: Int)
    }

    /**
     * show() calls remove(), which sets this back to null, so the caller has to assign it again
     * after every show() or selections are not reported.
     */
    var stuRedGreenLightClick: IStuRedGreenLightClick? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so the
     * layout must be constructed on a thread that has one, normally the main thread.
     */
    private val timerHandler = Handler()
    private val timeRefreshTask = Runnable {
        close()
    }

    fun show(activity: BaseActivity<*, *>, time: Long, lastStatus: Int) {
        // Calling remove() before init() matters: init() replaces mContentView, so detaching
        // afterwards would leave the earlier panel stuck in the view tree with its timer still
        // pending.
        remove()
        init()
        val root = activity.contentView as ViewGroup
        // The view is inflated with a null parent, so it has no layout params until these are set:
        // width wraps the content and height fills the root.
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mContentView!!.layoutParams = lp
        ViewUtil.addView(root, mContentView, ViewUtil.ViewLevel.HIGH)

        resetTimer()
    }

    /**
     * 初始化布局
     */
    fun init() {
        // init() must run before onSelect() or the scroll helpers, because those dereference the
        // views with !!.
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.stu_red_green_light_layout, null)
        ivGreen = mContentView!!.findViewById(R.id.iv_green)
        ivRed = mContentView!!.findViewById(R.id.iv_red)
        waveScrollView = mContentView!!.findViewById(R.id.wave_scroll_view)
        ivGreen!!.setOnClickListener(this)
        ivRed!!.setOnClickListener(this)
        ivGreen?.isSelected = false
        ivRed?.isSelected = false
        tvCountTimer = mContentView!!.findViewById(R.id.tv_count_timer)
        tvCountTimer!!.visibility = View.GONE
        curType = RedGreenLightDetailBean.UNSELECTED

        if (RoleJudgmentHelper.getInstance().isAssistant) {
            ivGreen?.isSelected = false
            curType = RedGreenLightDetailBean.UNSELECTED
        }
        waveScrollView?.setScrollChange(this@StuRedGreenLightLayout)
        // Registering here lets onViewDetachedFromWindow cancel the collapse when the panel leaves
        // the window by any route, not only through remove().
        waveScrollView?.addOnAttachStateChangeListener(this)
    }


    fun remove() {
        ViewUtil.removeFromParent(mContentView)
        stuRedGreenLightClick = null

        timerHandler.removeCallbacks(timeRefreshTask)

    }

    /**
     * Only visibility changes here, so a pending collapse still fires while the panel is hidden.
     */
    fun hide() {
        mContentView?.visibility = View.GONE
    }

    fun reShow(time: Long) {
        mContentView?.visibility = View.VISIBLE
    }

    /**
     * Returns false before the first init(), because a null view's visibility is null and never
     * equals VISIBLE.
     */
    fun isShowing(): Boolean {
        return mContentView?.visibility == View.VISIBLE
    }

    override fun onClick(view: View?) {
        val viewId = view?.id
        // Intercepted clicks are dropped silently, while clicks that come too quickly also show a
        // toast; in both cases onSelect() is not reached.
        if (SuperRoleConfig.isInterceptInteractive(false)) {
            return
        }
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
            ToastUtils.showShort("点击太快哦！")
            return
        }
        when (viewId) {
            R.id.iv_green -> {
                onSelect(RedGreenLightDetailBean.GREEN_LIGHT)
            }
            R.id.iv_red -> {
                onSelect(RedGreenLightDetailBean.RED_LIGHT)
            }
        }
    }

    /**
     * Example: curType is GREEN_LIGHT and red is tapped, so green is deselected, red is selected,
     * the countdown restarts, curType becomes RED_LIGHT and the listener receives RED_LIGHT.
     * Tapping the light that is already current returns at once, with no callback and no timer
     * reset. Any other value clears both images and does not touch the timer.
     */
    fun onSelect(type: Int) {
        if (curType == type) {
            return
        }
        if (type == RedGreenLightDetailBean.GREEN_LIGHT) {
            ivGreen!!.setSelected(true)
            ivRed!!.setSelected(false)
            resetTimer()
        } else if (type == RedGreenLightDetailBean.RED_LIGHT) {
            ivGreen!!.setSelected(false)
            ivRed!!.setSelected(true)
            resetTimer()
        } else {
            ivGreen!!.setSelected(false)
            ivRed!!.setSelected(false)
        }
        curType = type
        stuRedGreenLightClick?.onClick(curType)
    }

    private fun resetTimer() {
        // Removing the task before posting keeps at most one collapse pending, so the panel closes
        // 5000 ms after the most recent selection or show().
        timerHandler.removeCallbacks(timeRefreshTask)
        timerHandler.postDelayed(timeRefreshTask, 5000L)
    }

    /**
     * This does nothing, not even a callback, when the state is already UNSELECTED.
     */
    fun clearData() {
        onSelect(RedGreenLightDetailBean.UNSELECTED)
    }

    private fun expand(): Unit {
        waveScrollView?.smoothScrollTo(0)
    }

    private fun close(): Unit {
        // Scrolls to the full width minus 45 dp, so a 45 dp strip stays visible. For example, a
        // 600 px view at density 2 scrolls to 600 − 90 = 510.
        waveScrollView?.smoothScrollTo(waveScrollView!!.width - DensityUtil.dp2px(45f))
    }

    fun showHideStatus() {
        // The post defers the jump until after layout, when the width is known; unlike close(), it
        // moves without animation.
        waveScrollView?.post {
            waveScrollView?.scrollToDirectly(waveScrollView!!.width - DensityUtil.dp2px(45f))
        }
    }

    override fun onScrollChange(): Unit {
        // Snaps on one third of the width: for a 600 px view, a scrollX of 201 closes the panel
        // and 200 or less reopens it.
        if (waveScrollView!!.scrollX.toFloat() > waveScrollView!!.width / 3.0f) {
            close()
        } else {
            expand()
        }
    }

    override fun onOpenChart() {

    }

    override fun onViewDetachedFromWindow(v: View) {
        timerHandler.removeCallbacks(timeRefreshTask)
    }

    override fun onViewAttachedToWindow(v: View) {
    }
}
