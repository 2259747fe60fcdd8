/*
 * Builds an input dialog that shows how many characters remain and hands the entered text to a
 * callback. Callers set the content, hint, confirm text, maximum length and listener, then call
 * show(). show() builds the view in createConfirmAlert, which trims the preset text and routes the
 * confirm button and the keyboard Done action to doConfirmEvent. showDialog then attaches that
 * view to a CustomInputDialog owned by the activity held in a weak reference. show() also
 * registers a lifecycle listener on that activity, which closes the dialog through dissmissDialog;
 * dissmissDialog also unregisters the listener and drops the stored views and callback.
 */
package com.xh.makercenter.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.xh.comm.utils.KeyboardUtils
import com.xh.common.base.BaseActivity
import com.xh.common.base.OnActivityLifeListener
import com.xh.common.dialog.CustomInputDialog
import com.xh.common.util.BaseNoDoubleClickListener
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.template.R

import java.lang.ref.WeakReference

/**
 *
 * 带剩余字数提示的输入弹窗
 */
class CreatePackageInputDialog {
    /**
     * Set by show(); null again after dissmissDialog.
     */
    private var confirmDialog: CustomInputDialog? = null
    private var dialogButtonOnClickListener: IDialogButtonOnClickListener? = null
    private var etDialogContent: EditText? = null
    private var tvNum: TextView? = null
    private var msgContent = ""
    private var tvSecButton: View? = null
    private var msgHint: String? = null
    private var confirmText: String? = null
    /**
     * Default limit of 18, used both for the length filter and as the starting value of the
     * counter.
     */
    private var maxInputValue: Int = 18

    /**
     * Captured at construction from the current top activity, which must be a BaseActivity or the
     * cast throws.
     */
    private var weakReference: WeakReference<BaseActivity<*, *>>? = null

    init {
        weakReference = WeakReference(ContextMessage.getTopActivity() as BaseActivity<*, *>)
    }

    fun setMsgContent(msgContent: String) {
        this.msgContent = msgContent
    }

    fun setCallBackListener(dialogButtonOnClickListener: IDialogButtonOnClickListener?) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener
    }

    /**
     * A listener must be set first; dissmissDialog clears it, so setCallBackListener is needed
     * again before another show(). The optional first flag sets both back-key and outside-touch
     * cancelling.
     */
    fun show(vararg canceLable: Boolean) {
        confirmDialog = createConfirmAlert(dialogButtonOnClickListener!!)
        if (canceLable.isNotEmpty()) {
            confirmDialog!!.setCancelable(canceLable[0])
            confirmDialog!!.setCanceledOnTouchOutside(canceLable[0])
        }
        weakReference!!.get()?.addActivityLifeListener(mActivityLifeListener)
    }

    fun setMsgHint(msgHint: String?) {
        this.msgHint = msgHint
    }

    fun setConfirmText(confirmText: String?) {
        this.confirmText = confirmText
    }

    fun setMaxInputValue(maxInputValue: Int) {
        this.maxInputValue = maxInputValue
    }

    /**
     * 创建输入文本框
     */
    private fun createConfirmAlert(vararg listener: CreatePackageInputDialog.IDialogButtonOnClickListener): CustomInputDialog {
        // Setters called after show() have no effect on this dialog, because the hint, confirm
        // text and limit are read only here.
        val viewInput =
            LayoutInflater.from(Utils.getContext())
                .inflate(R.layout.layout_create_package_name, null)
        tvSecButton = viewInput?.findViewById(R.id.tv_confirm)
        etDialogContent = viewInput?.findViewById(R.id.etDialogContent)
        tvNum = viewInput?.findViewById(R.id.tv_num)

        /*限制最大输入*/
        etDialogContent!!.filters = arrayOf(InputFilter.LengthFilter(maxInputValue))

        /*输入提示*/
        if (!TextUtils.isEmpty(msgHint)) {
            etDialogContent!!.hint = msgHint
        }

        /*确定按钮文案修改*/
        if (!TextUtils.isEmpty(confirmText)) {
            (tvSecButton as TextView).text = confirmText
        }

        /*手动输入文本  设置字数*/
        etDialogContent!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Remaining count is the limit minus the current length, e.g. limit 18 and "abc" gives
            // 15; the length filter caps the text, so the count stays at zero or above.
            override fun afterTextChanged(s: Editable) {
                // 设置TextView显示当前输入框字数
                val content = etDialogContent!!.text.toString()
                // 获取剩余字数
                var hasNumber: Int = maxInputValue
                if (!TextUtils.isEmpty(content)) {
                    hasNumber -= content.length
                }
                tvNum!!.text = "$hasNumber"
            }

        })

        // Done runs the same confirm path as the button; other actions return false so the default
        // handling still applies.
        etDialogContent!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doConfirmEvent(listener)
                return@OnEditorActionListener true
            }
            false
        })
        // Clicks are routed through onNoDoubleClick into doConfirmEvent.
        tvSecButton!!.setOnClickListener(object : BaseNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                doConfirmEvent(listener)
            }

        })
        // 去掉首尾的空白字符
        val msgString: CharSequence = msgContent
        // Trims characters at or below a space from both ends: "  ab " ends with startIndex 2 and
        // endIndex 3, giving "ab". For an all-blank or empty string, startIndex passes endIndex,
        // giving "".
        var startIndex = 0
        var endIndex = msgString.length - 1
        var startFound = false

        while (startIndex <= endIndex) {
            val index = if (startFound) endIndex else startIndex
            val isBlank = msgString[index] <= ' '
            if (startFound) {
                if (!isBlank) {
                    break
                }

                --endIndex
            } else if (isBlank) {
                ++startIndex
            } else {
                startFound = true
            }
        }

        msgContent = msgString.subSequence(startIndex, endIndex + 1).toString()
        var it = showDialog(
            viewInput
        )
        // Set after the dialog is shown. The text is set as plain text, and setting it fires the
        // watcher, so the counter starts from the preset length.
        etDialogContent!!.setText(msgContent)
        etDialogContent!!.requestFocus()
        // The soft keyboard is requested 300 ms later on the shared handler.
        Utils.sHandler.postDelayed({
            KeyboardUtils.showSoftInput(etDialogContent)
        }, 300)
        // Places the cursor after any preset text; a failure there is only logged.
        if (!TextUtils.isEmpty(etDialogContent!!.text.toString())) {
            var len: Int = etDialogContent!!.text.length
            if (len > 0) {
                try {
                    etDialogContent!!.setSelection(len)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        // show() always passes exactly one listener, so every dismissal, whether by user or by
        // code, reaches its dismiss() callback.
        it.setOnDismissListener {
            if (listener.isNotEmpty()) {
                listener[0].dismiss()
            }
        }
        return it
    }

    /**
     * 处理保存输入框中的事件
     * @param listener 输入的监听
     */
    private fun doConfirmEvent(listener: Array<out IDialogButtonOnClickListener>) {
        // Empty input only shows a toast and keeps the dialog open. Non-empty input goes to
        // confirmClick, but the dialog is not closed here, so closing is left to the callback. Any
        // exception is logged and swallowed.
        try {
            if (listener.isNotEmpty()) {
                val inputValue = etDialogContent!!.text.toString()
                if (!TextUtils.isEmpty(inputValue)) {
                    listener[0].confirmClick(inputValue)
                } else {
                    ToastUtils.showShort("请输入内容")
                }
            } else {
                dissmissDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将view显示在dialog上
     * @param dialogView 弹窗的view
     */
    fun showDialog(dialogView: View): CustomInputDialog {
        // The dialog is shown before its content view is set on the window; it is built on
        // whatever activity the weak reference still holds.
        if (weakReference == null) {
            weakReference = WeakReference(ContextMessage.getTopActivity() as BaseActivity<*, *>)
        }
        var newDialog = CustomInputDialog(weakReference!!.get())
        newDialog.show()
        var dialogWindow = newDialog.window
        dialogWindow?.setContentView(dialogView)
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow?.setDimAmount(0.2f)
        newDialog.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams?.y = -20  //向上平移20px
            window.setGravity(Gravity.CENTER)
            window.setAttributes(layoutParams)
        }
        return newDialog
    }

    /**
     * 关闭该弹窗
     */
    fun dissmissDialog() {
        // Unregisters the lifecycle listener first so it cannot call back into a cleared dialog.
        // The dismiss listener captured its own listener array, so dismiss() still reaches the
        // callback even though the field is nulled. All exceptions are only logged.
        try {
            weakReference!!.get()?.removeActivityLifeListener(mActivityLifeListener)
            dialogButtonOnClickListener = null
            tvSecButton = null

            etDialogContent = null
            confirmDialog!!.onDetachedFromWindow()
            confirmDialog?.apply {
                // Only dismisses a dialog that still has a window and is showing, so calling this
                // on an already-closed dialog skips dismiss.
                if (this?.getWindow() != null && isShowing) {
                    this.dismiss()
                }
            }
            confirmDialog = null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * confirmClick only ever receives non-empty text; dismiss fires on each dismissal of the
     * dialog.
     */
    interface IDialogButtonOnClickListener {
        /**
         * 确认保存输入
         * @param inputValue 输入的内容
         */
        fun confirmClick(inputValue: String?)

        fun dismiss()

    }

    /**
     * Ignores events from any activity other than the one the dialog was created on. For lifecycle
     * states 7 or 8 it closes the dialog if it is showing.
     */
    private val mActivityLifeListener = OnActivityLifeListener { activity, state ->
        if (weakReference == null) {
            return@OnActivityLifeListener
        }
        // 判断下对应activity的回调
        if (activity !== weakReference!!.get()) {
            return@OnActivityLifeListener
        }
        // activity 处于这两种生命周期状态时关闭dialog
        if (state == 7 || state == 8) {
            if (confirmDialog != null && confirmDialog!!.isShowing) {
                dissmissDialog()
            }
        }
    }
}
