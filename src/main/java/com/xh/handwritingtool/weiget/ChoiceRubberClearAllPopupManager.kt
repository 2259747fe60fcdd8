/*
 * Shows a small clear-all popup next to or below an anchor view and reports both the clear-all tap
 * and the popup's visibility to an IRubberStateListener. initPopupWindow stores the listener,
 * builds the BasePopupWindow only on its first call and reuses it afterwards, then places it
 * according to orientation and reports it as shown. The manager is registered as the dismiss
 * listener, so a dismissal caused by an outside touch, the click handler or dismissPopupWindow is
 * reported as hidden through onDismiss.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.xh.handtoolview.R
import com.xh.handwritingtool.listener.IRubberStateListener
import com.xh.handwritingtool.uils.HandToolUtils

class ChoiceRubberClearAllPopupManager(context: Context) : PopupWindow.OnDismissListener {
    private var mPopupWindow: BasePopupWindow? = null
    private val mContext = context
    /**
     * Popup size and margin are resolved once, at construction, from the context's dimension
     * resources.
     */
    private val mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_144)
    private val mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_56)
    private val mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
    private val mLayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var mRubberStateListener: IRubberStateListener? = null

    fun initPopupWindow(
        view: View,
        orientationIsVertical: Boolean,
        rubberStateListener: IRubberStateListener
    ) {
        // The listener is replaced on every call, and the click handler reads this field, so a tap
        // reaches the most recently passed listener.
        mRubberStateListener = rubberStateListener
        // The popup is built once; later calls only reposition and show the existing window.
        if (null == mPopupWindow) {
            val popupWindowView = mLayoutInflater
                .inflate(R.layout.layout_hand_writing_tool_clear_all_strokes_popup_window, null, false)
            mPopupWindow = BasePopupWindow(popupWindowView, mPopupWindowWidth, mPopupWindowHeight)
            mPopupWindow?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Outside-touchable lets a touch outside the popup dismiss it, which goes through
                // onDismiss.
                isOutsideTouchable = true
                setTouchable(true)
                // With clipping disabled the popup may extend past the screen edges instead of
                // being pushed inside them.
                isClippingEnabled = false
                setOnDismissListener(this@ChoiceRubberClearAllPopupManager)
            }
            // A tap anywhere on the popup's root view clears all strokes and then dismisses, which
            // also reports the hidden state.
            popupWindowView.setOnClickListener {
                mRubberStateListener?.onClearAll()
                mPopupWindow?.dismiss()
            }
        }
        if (orientationIsVertical) {
            // The popup sits to the right of the anchor. The y offset is taken from the anchor's
            // bottom, so -(height + popupHeight) / 2 centres it vertically beside the anchor.
            // Example: width 48, height 56 gives -56.
            mPopupWindow?.showAsDropDown(
                view, view.width + mMarginDimension,
                -(view.height + mPopupWindowHeight) / 2
            )
        } else {
            // Horizontal layout centres the popup under the anchor, a margin below it; example:
            // anchor width 48 and popup width 144 give x offset (48 - 144) / 2 = -48.
            mPopupWindow?.showAsDropDown(
                view, (view.width - mPopupWindowWidth) / 2, mMarginDimension
            )
        }
        mRubberStateListener?.onRubberPopupWindowShowStateChange(true)
    }

    /**
     * Called by PopupWindow after every dismissal, whatever caused it.
     */
    override fun onDismiss() {
        mRubberStateListener?.onRubberPopupWindowShowStateChange(false)
    }

    fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }
}
