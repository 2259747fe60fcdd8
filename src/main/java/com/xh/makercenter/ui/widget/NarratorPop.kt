/*
 * Shows a popup list of strings next to where the user last touched an anchor view, and reports
 * the tapped entry and every dismissal to an OnItemSelectedListener. The init block attaches a
 * touch listener to the anchor that records raw screen coordinates on each press. initData
 * inflates the list, wires the adapter and measures the content to get the menu size. show then
 * uses that size and the recorded point to pick a corner and animation. initData must run before
 * show, or the menu size is still zero and the placement checks are meaningless.
 */
package com.xh.makercenter.ui.widget

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.uilib.headtoast.R
import com.uilib.mentitem.Display
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBaseApplication

import frame.utils.ScreenUtil

class NarratorPop(context: Context, private val view: View) : PopupWindow(context) {
    /**
     * Raw screen coordinates of the last press on the anchor, or of the point passed to
     * show(Point); show may shift clickX left to keep the menu on screen.
     */
    private var clickX = 0
    private var clickY = 0
    /**
     * Measured content size from initData, used both as the window size and for placement in show.
     */
    private var menuWidth = 0
    private var menuHeight = 0
    private var mRecyclerView: RecyclerView? = null
    private var mOnItemSelectedListener: OnItemSelectedListener? = null
    /**
     * Fixed list height in pixels once there are 7 or more entries, so longer lists scroll inside
     * the popup.
     */
    private val MAX_HEIGHT = 320
    private var popHeight = FrameLayout.LayoutParams.WRAP_CONTENT
    private val mScreenWidth: Int
    private val VERTICAL_OFFSET: Int // anchor视图和menu之间的偏移量
    private val screenPoint: Point


    fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener?) {
        mOnItemSelectedListener = onItemSelectedListener
    }

    /**
     * Overrides the recorded touch point with an explicit screen position before showing.
     */
    fun show(point: Point) {
        clickX = point.x
        clickY = point.y
        show()
    }

    /**
     * Does nothing if the popup is already visible.
     */
    fun show() {
        if (isShowing) {
            return
        }
        // In the left half the menu opens at the touch x; it opens below the touch if it fits
        // above the screen bottom, otherwise above it. For example, with a 1920 px screen, clickY
        // 1700 and menuHeight 300, 2000 is not below 1920, so the top edge goes to 1400.
        if (clickX <= screenPoint.x / 2) {
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_left)
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET)
            } else {
                setAnimationStyle(R.style.Animation_bottom_left)
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET)
            }
        } else {
            // Only in the right half is x clamped so the menu's right edge stays within the screen
            // width; for example, a screen 1080 wide with a 400-wide menu moves clickX 900 to 680.
            if (clickX + menuWidth > mScreenWidth) {
                clickX = mScreenWidth - menuWidth
            }
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_right)
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET)
            } else {
                setAnimationStyle(R.style.Animation_bottom_right)
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET)
            }
        }
    }

    /**
     * 设置Dismiss事件监听
     */
    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
        super.setOnDismissListener(onDismissListener)
    }

    interface OnItemSelectedListener {
        fun itemSelected(index: Int, narrator_type: String?)
        fun onDialogDismiss()
    }

    /**
     * Returns false so the anchor's own touch and click handling still runs after the coordinates
     * are stored.
     */
    inner class MenuTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                clickX = event.rawX.toInt()
                clickY = event.rawY.toInt()
            }
            return false
        }
    }

    /**
     * Builds the list and sizes the window; currentStr marks which entries render as selected.
     */
    fun initData(limitDataList: MutableList<String>, currentStr: String) {
        val vi = XhBaseApplication.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = vi.inflate(com.xh.template.R.layout.popup_narrator, null)
        mRecyclerView = v.findViewById<View>(com.xh.template.R.id.popup_window_rv) as RecyclerView
        mRecyclerView!!.setLayoutManager(LinearLayoutManager(XhBaseApplication.mContext, RecyclerView.VERTICAL, false))
        contentView = v
        // The cast requires the list's parent in the layout to be a LinearLayout.
        if (limitDataList.size >= 7) {
            popHeight = MAX_HEIGHT
            val lp = mRecyclerView!!.getLayoutParams() as LinearLayout.LayoutParams
            lp.height = popHeight
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT
            mRecyclerView!!.setLayoutParams(lp)
        } else {
            popHeight = 40 * limitDataList.size + 40
            val lp = mRecyclerView!!.getLayoutParams() as LinearLayout.LayoutParams
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT
            mRecyclerView!!.setLayoutParams(lp)
        }
        // Fires on every dismissal, including the one that follows an item tap.
        setOnDismissListener(PopupWindow.OnDismissListener {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener!!.onDialogDismiss()
            }
        })
        val mAdapter = LimitAdapter(limitDataList, currentStr)
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val str = limitDataList[position]
            // The popup closes before the listener receives the selected position and string.
            dismiss()
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener!!.itemSelected(position, str)
            }
        })
        mRecyclerView!!.setAdapter(mAdapter)
        // Without focus, outside touches go to the window behind; outside-touchable plus a
        // non-null background lets a tap outside close the popup.
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())

        // UNSPECIFIED specs let the content report its natural size; with 7 or more entries the
        // fixed list height caps menuHeight.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        menuWidth = v.measuredWidth
        menuHeight = v.measuredHeight
        setContentView(v)
        width = menuWidth
        height = menuHeight
    }

    interface OnItemClickListener {
        fun onClick(v: View?, position: Int)
    }

    class LimitAdapter(data: MutableList<String>?, private val mCurSelected: String) :
        BaseQuickAdapter<String, BaseViewHolder>(com.xh.template.R.layout.narrator_menu_item, data) {
        /**
         * Chooses the divider, selected state and rounded background by position. With three
         * items, row 0 gets the top shape, row 1 the center shape, and row 2 the bottom shape with
         * no divider.
         */
        override fun convert(helper: BaseViewHolder, item: String) {
            val stepName = helper.getView<TextView>(com.xh.template.R.id.popup_window_item_selection_tv)
            val split = helper.getView<View>(com.xh.template.R.id.v_split)
            val pos = helper.adapterPosition
            split.visibility = if (mData != null && mData.size - 1 == pos) View.GONE else View.VISIBLE
            stepName.text = item
            // Compares by string equality, so every entry equal to currentStr is marked selected.
            if (item == mCurSelected) {
                stepName.isSelected = true
            } else {
                stepName.isSelected = false
            }
            // Position 0 is checked first, so a single-item list gets the top shape.
            if (pos == 0) {
                stepName.background = ContextCompat.getDrawable(
                    Utils.getContext(), com.xh.template.R.drawable.shape_narrator_pop_menu_bg_top
                )
            } else if (pos == mData.size - 1) {
                stepName.background = ContextCompat.getDrawable(
                    Utils.getContext(), com.xh.template.R.drawable.shape_narrator_pop_menu_bg_bottom
                )
            } else {
                stepName.background = ContextCompat.getDrawable(
                    Utils.getContext(), com.xh.template.R.drawable.shape_narrator_pop_menu_bg_center
                )
            }
        }
    }

    init {
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        // Replaces any touch listener already set on the anchor view.
        view.setOnTouchListener(MenuTouchListener())
        mScreenWidth = ScreenUtil.getScreenWidth(Utils.getContext())
        VERTICAL_OFFSET = Display.dip2px(context, 0f)
        screenPoint = Display.getScreenMetrics(context)
    }

    companion object {
        /**
         * Makes showAtLocation offsets count from the top-left of the anchor's window.
         */
        private const val ANCHORED_GRAVITY = Gravity.TOP or Gravity.START
    }
}
