/*
 * Builds a wrapping sentence of rule editors for narration playback: a minutes and seconds time
 * field, an and/or connector with a comparison and percentage, an option picker, ask and answer
 * parts, and a closing label. init inflates all parts into this layout and wires watchers and
 * click handlers. onMeasure sorts children by tag into the lists that the show methods toggle, and
 * onLayout flows the visible children left to right, wrapping rows. Callers fill values through
 * setDataToRuleView or resetRuleView, read the visible text through getContent, and hear of user
 * edits through iNarratorRuleChange. Picker taps open a NarratorPop whose picks are checked
 * against the time rule before being shown.
 */
package com.xh.makercenter.ui.widget

import android.content.Context
import android.graphics.Point
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xh.common.log.LLog
import com.xh.common.log.ZhLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makercenter.bean.AsideRuleBean
import com.xh.template.R

/**
 * A horizontal LinearLayout whose measure and layout are overridden so children wrap into rows. It
 * is its own click listener for the three picker rows and its own editor-action listener for the
 * three input fields.
 */
class NarratorRuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, TextView.OnEditorActionListener {
    private var tvEnd: TextView? = null
    /**
     * Children tagged time_group. This list and the four below are refilled on each onMeasure, so
     * they stay empty until the first measure pass, and show calls made before then change
     * nothing.
     */
    private val mTimeGroupViews: MutableList<View> = ArrayList()
    private val mFactorProGroupViews: MutableList<View> = ArrayList()
    private val mRuleGroupViews: MutableList<View> = ArrayList()
    private val mAskGroupViews: MutableList<View> = ArrayList()
    private val mAnswerGroupViews: MutableList<View> = ArrayList()
    /**
     * Choices for the connector picker, filled in init with the and string at index 0 and the or
     * string at index 1. setDataToRuleView and resetRuleView pick entries by those positions.
     */
    var andRoList: MutableList<String> = ArrayList()
    /**
     * Comparison choices: greater_than_equal at index 0 and less_than_equal at index 1. Index 0 is
     * the fallback whenever a rule forbids less_than_equal.
     */
    var equalList: MutableList<String>? = ArrayList()
    /**
     * Options for the option picker, replaced by the first showRuleText overload. Until then it is
     * empty: resetRuleView shows an empty string and the picker does not open.
     */
    var optionList: MutableList<String> = ArrayList()
    var rlFactorDescribeView: View? = null
        private set
    var tvFactorDescribeView: TextView? = null
        private set
    var factorOptionView: TextView? = null
        private set
    private var mEtMin: EditText? = null
    private var mEtSeconds: EditText? = null
    var factorPercentageView: TextView? = null
        private set
    var percentageView: TextView? = null
        private set
    private var tvProgress: TextView? = null
    /**
     * Kept as fields so the same watcher instances can be removed and re-added around programmatic
     * setText calls.
     */
    private lateinit var minWatcher: TimeTextWatcher
    private lateinit var secWatcher: TimeTextWatcher
    private lateinit var percentWatcher: TextWatcher
    /**
     * Last type passed to showRuleText. It starts at -1, so the first call with any other type
     * resets the shown option to the first entry.
     */
    private var curType = -1

    interface INarratorRuleChange {
        fun onNarratorRuleChange()
    }

    /**
     * Notified after user edits: text changes in the three fields, any picker choice and the done
     * editor action. Programmatic fills detach the watchers, so they do not notify.
     */
    var iNarratorRuleChange: INarratorRuleChange? = null

    init {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        andRoList.clear()
        andRoList.add(context.getString(R.string.and))
        andRoList.add(context.getString(R.string.or))
        equalList!!.clear()
        equalList!!.add(context.getString(R.string.greater_than_equal))
        equalList!!.add(context.getString(R.string.less_than_equal))
        optionList.clear()
        // With a non-null root, View.inflate attaches the layout to this view and returns the
        // root. These variables therefore all refer to this view, and each findViewById below
        // searches every inflated part.
        val timeRuleView = View.inflate(context, R.layout.time_rule_kt, this)
        val factorProgressView = View.inflate(context, R.layout.factor_progress_rule_kt, this)
        val factorOptionView = View.inflate(context, R.layout.option_rule_kt, this)
        View.inflate(context, R.layout.ask_rule_kt, this)
        View.inflate(context, R.layout.answer_rule_kt, this)
        val endView = View.inflate(context, R.layout.end_rule_kt, this)
        tvEnd = endView.findViewById(R.id.tv_end)
        mEtMin = timeRuleView.findViewById(R.id.et_min)
        mEtSeconds = timeRuleView.findViewById(R.id.et_seconds)
        // Each time field gets its own watcher instance, because the watcher detaches itself from
        // its own EditText while rewriting it.
        minWatcher = TimeTextWatcher(mEtMin!!)
        secWatcher = TimeTextWatcher(mEtSeconds!!)
        mEtMin!!.addTextChangedListener(minWatcher)
        mEtSeconds!!.addTextChangedListener(secWatcher)
        rlFactorDescribeView = factorProgressView.findViewById(R.id.rl_factor_describe)
        tvFactorDescribeView = factorProgressView.findViewById<TextView>(R.id.tv_factor_describe)
        tvProgress = factorProgressView.findViewById<TextView>(R.id.tv_progress)
        factorPercentageView = factorProgressView.findViewById<TextView>(R.id.tv_factor_percentage)
        percentageView = factorProgressView.findViewById<TextView>(R.id.et_percentage)
        // The percentage field only notifies; unlike the time fields it is not clamped.
        percentWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                this@NarratorRuleView.iNarratorRuleChange?.onNarratorRuleChange()
            }
        }
        percentageView?.addTextChangedListener(percentWatcher)
        val percentageLayout = factorProgressView.findViewById<View>(R.id.rl_factor_percentage)
        val factorOptionRoot = factorOptionView.findViewById<View>(R.id.rl_factor_option)
        this.factorOptionView = factorOptionView.findViewById<TextView>(R.id.tv_factor_option)
        val v = this
        // Only the three picker rows route clicks here; onClick dispatches on their ids.
        rlFactorDescribeView!!.setOnClickListener(v)
        percentageLayout!!.setOnClickListener(v)
        factorOptionRoot!!.setOnClickListener(v)
        // The lambdas forward to onEditorAction, which hides the keyboard and notifies on the
        // handled action.
        mEtMin!!.setOnEditorActionListener { v2, i, keyEvent -> this@NarratorRuleView.onEditorAction(v2, i, keyEvent) }
        mEtSeconds!!.setOnEditorActionListener { v2, i, keyEvent -> this@NarratorRuleView.onEditorAction(v2, i, keyEvent) }
        percentageView!!.setOnEditorActionListener { v2, i, keyEvent -> this@NarratorRuleView.onEditorAction(v2, i, keyEvent) }
    }

    fun getEtMinView(): TextView? = mEtMin

    fun getEtSecondsView(): TextView? = mEtSeconds

    /**
     * Clamps a time field to 0..59 after each edit. The change listener is notified first, before
     * the value is normalized.
     */
    private inner class TimeTextWatcher(private val mEditText: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable) {
            this@NarratorRuleView.iNarratorRuleChange?.onNarratorRuleChange()
            val timeString = s.toString()
            // Blank input returns here, including the empty text the catch branch writes, so
            // clearing the field does not loop.
            if (TextUtils.isEmpty(s.toString().trim { it <= ' ' })) return
            // Detached so the setText below does not re-enter this watcher; finally re-attaches it
            // even when parsing fails.
            mEditText.removeTextChangedListener(this)
            try {
                // Parsing also normalizes the text: "07" becomes "7" and "75" becomes "59". Input
                // that is not an integer, such as "-" alone or a value beyond Int range, throws,
                // and the field is cleared.
                val sum = timeString.toInt() + 0
                val out = if (sum > 59) "59" else sum.toString()
                mEditText.setText(out)
                // Keeps the cursor at the end of the rewritten text.
                mEditText.setSelection(out.length)
            } catch (e: NumberFormatException) {
                LLog.d("NarratorRuleView", e.message)
                mEditText.setText("")
            } finally {
                mEditText.addTextChangedListener(this)
            }
        }
    }

    /**
     * Concatenates the visible text of each direct child in child order, with no separator. A
     * TextView adds its own text. A visible RelativeLayout adds the text of its first child, which
     * is cast to TextView and so must be one. Other view types are skipped.
     */
    fun getContent(): String {
        val sb = StringBuilder()
        val c = childCount
        for (i in 0 until c) {
            val v = getChildAt(i)
            if (v is TextView) {
                if (v.visibility == View.VISIBLE) {
                    val sText = v.text.toString()
                    val length = sText.length
                    // trim leading and trailing whitespace
                    var st = 0
                    var end = length - 1
                    var checkBegin = false
                    // Strips characters up to and including space from both ends: st moves right
                    // to the first non-blank, then end moves left. For " 12 " st ends at 1 and end
                    // at 2, giving "12". An empty or all-blank text leaves st past end and appends
                    // nothing.
                    while (st <= end) {
                        val check = if (checkBegin) end else st
                        val chas = sText[check] <= ' '
                        if (!checkBegin) {
                            if (!chas) checkBegin = true else st++
                        } else if (!chas) {
                            break
                        } else {
                            end--
                        }
                    }
                    sb.append(sText.subSequence(st, end + 1).toString())
                }
            } else if (v is RelativeLayout && v.visibility == View.VISIBLE) {
                // Same trimming as above, applied to the picker row's label.
                val cv = (v.getChildAt(0) as TextView).text.toString()
                val length = cv.length
                var st = 0
                var end = length - 1
                var checkBegin = false
                while (st <= end) {
                    val check = if (checkBegin) end else st
                    val chas = cv[check] <= ' '
                    if (!checkBegin) {
                        if (!chas) checkBegin = true else st++
                    } else if (!chas) {
                        break
                    } else {
                        end--
                    }
                }
                sb.append(cv.subSequence(st, end + 1).toString())
            }
        }
        return sb.toString()
    }

    /**
     * Restores defaults without notifying. Both time fields and the percentage field are emptied
     * with their watchers detached. The connector shows and, the comparison shows
     * greater_than_equal, and the option shows the first option if there is one.
     */
    fun resetRuleView() {
        mEtMin!!.removeTextChangedListener(minWatcher)
        mEtSeconds!!.removeTextChangedListener(secWatcher)
        mEtMin!!.setText("")
        mEtSeconds!!.setText("")
        mEtMin!!.addTextChangedListener(minWatcher)
        mEtSeconds!!.addTextChangedListener(secWatcher)
        tvFactorDescribeView!!.setText(andRoList[0])
        factorPercentageView!!.setText(equalList!![0])
        percentageView!!.removeTextChangedListener(percentWatcher)
        percentageView!!.setText("")
        percentageView!!.addTextChangedListener(percentWatcher)
        factorOptionView!!.setText(if (optionList.size > 0) optionList[0] else "")
    }

    /**
     * Fills the editors from a saved rule. offset is in milliseconds and -1 skips the time fields;
     * for example 125000 gives 125 s, shown as 2 and 5. The watchers are detached, so the 0..59
     * clamp does not run here, and a minute value of 60 or more is shown as is.
     */
    fun setDataToRuleView(asideRule: AsideRuleBean) {
        val offset = asideRule.offset
        if (offset != -1) {
            val seconds = offset / 1000
            mEtMin!!.removeTextChangedListener(minWatcher)
            mEtSeconds!!.removeTextChangedListener(secWatcher)
            mEtMin!!.setText((seconds / 60).toString())
            mEtSeconds!!.setText((seconds % 60).toString())
            mEtMin!!.addTextChangedListener(minWatcher)
            mEtSeconds!!.addTextChangedListener(secWatcher)
        }
        // handInType -1 skips the connector, comparison and percentage entirely.
        if (asideRule.handInType != -1) {
            val andOr = asideRule.andOr
            val handInType = asideRule.handInType
            // andOr 0 selects the or string and 1 the and string; any other value leaves the
            // current text.
            when (andOr) {
                0 -> tvFactorDescribeView!!.setText(andRoList[1])
                1 -> tvFactorDescribeView!!.setText(andRoList[0])
            }
            // handInType 1 maps to greater_than_equal and 2 to less_than_equal. Other values keep
            // the current comparison but still write the percentage.
            when (handInType) {
                1 -> factorPercentageView!!.setText(equalList!![0])
                2 -> factorPercentageView!!.setText(equalList!![1])
            }
            percentageView!!.removeTextChangedListener(percentWatcher)
            percentageView!!.setText(asideRule.handIn.toString())
            percentageView!!.addTextChangedListener(percentWatcher)
        }
        // The option text is applied only when the bean has one, so an empty value keeps the
        // current option.
        if (!TextUtils.isEmpty(asideRule.mostContent)) {
            factorOptionView!!.setText(asideRule.mostContent)
        }
    }

    /**
     * Same fill as the bean overload, but from raw values, and it never touches the option text.
     */
    fun setDataToRuleView(offset: Int, handInType: Int, andOr: Int, handIn: Int) {
        if (offset != -1) {
            val seconds = offset / 1000
            mEtMin!!.removeTextChangedListener(minWatcher)
            mEtSeconds!!.removeTextChangedListener(secWatcher)
            mEtMin!!.setText((seconds / 60).toString())
            mEtSeconds!!.setText((seconds % 60).toString())
            mEtMin!!.addTextChangedListener(minWatcher)
            mEtSeconds!!.addTextChangedListener(secWatcher)
        }
        if (handInType != -1) {
            when (andOr) {
                0 -> tvFactorDescribeView!!.setText(andRoList[1])
                1 -> tvFactorDescribeView!!.setText(andRoList[0])
            }
            when (handInType) {
                1 -> factorPercentageView!!.setText(equalList!![0])
                2 -> factorPercentageView!!.setText(equalList!![1])
            }
            percentageView!!.removeTextChangedListener(percentWatcher)
            percentageView!!.setText("" + handIn)
            percentageView!!.addTextChangedListener(percentWatcher)
        }
    }

    /**
     * Options and type are applied before visibility. A null or empty list keeps the previous
     * options and the shown option. The shown option resets to the first entry only when curType
     * differs from the last call. Ask and answer visibility are not changed by this overload.
     */
    fun showRuleText(isTimeRule: Boolean, isFactorProgress: Boolean, isFactorType: Boolean, optionList: MutableList<String>?, curType: Int) {
        if (optionList != null && optionList.size > 0) {
            this.optionList.clear()
            this.optionList.addAll(optionList)
            if (this.curType != curType) {
                this.curType = curType
                factorOptionView!!.setText(optionList[0])
            }
        }
        // Time visibility is passed on to showFactorProgress, because the allowed comparison
        // depends on it.
        showTimeRule(isTimeRule)
        showFactorProgress(isTimeRule, isFactorProgress)
        showOption(isFactorType)
    }

    /**
     * Hides the option picker, sets ask and answer visibility, and picks the progress label from
     * isSign. The closing label gets one text if any rule is shown and another when none is.
     */
    fun showRuleText(isTimeRule: Boolean, isFactorProgress: Boolean, isAsk: Boolean, isAnswer: Boolean, isSign: Boolean) {
        showTimeRule(isTimeRule)
        showFactorProgress(isTimeRule, isFactorProgress)
        showOption(false)
        showAskRule(isAsk)
        showAnswerRule(isAnswer)
        tvProgress?.text = if (isSign) "\u7b7e\u5230\u7387" else "\u4e0a\u4ea4\u7387"
        if (isTimeRule || isFactorProgress || isAsk || isAnswer) {
            tvEnd?.text = "\u64ad\u653e\u65c1\u767d\u3002"
        } else {
            tvEnd?.text = "\u8bf7\u9009\u62e9\u6761\u4ef6"
        }
    }

    /**
     * Acts on whatever onMeasure last grouped under time_group. Changing to or from GONE requests
     * a new layout, which regroups the lists.
     */
    fun showTimeRule(isVisible: Boolean) {
        for (i in mTimeGroupViews.indices) {
            val v = mTimeGroupViews[i]
            if (isVisible) {
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }
    }

    fun showAskRule(isVisible: Boolean) {
        for (i in mAskGroupViews.indices) {
            val v = mAskGroupViews[i]
            if (isVisible) {
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }
    }

    fun showAnswerRule(isVisible: Boolean) {
        for (i in mAnswerGroupViews.indices) {
            val v = mAnswerGroupViews[i]
            if (isVisible) {
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }
    }

    /**
     * Shows or hides the progress group. When it is shown without the time rule, the connector row
     * is hidden, and a less_than_equal comparison is replaced by greater_than_equal with a toast,
     * since that comparison is allowed only alongside a time rule.
     */
    private fun showFactorProgress(isTimeRuleVisibility: Boolean, visibility: Boolean) {
        for (i in mFactorProGroupViews.indices) {
            val v = mFactorProGroupViews[i]
            if (visibility) {
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }
        // When the group is hidden, the connector row and the comparison are left as they were.
        if (!visibility) return

        if (isTimeRuleVisibility) {
            rlFactorDescribeView!!.visibility = View.VISIBLE
        } else {
            rlFactorDescribeView!!.visibility = View.GONE
            if (factorPercentageView != null && TextUtils.equals(context.getString(R.string.less_than_equal), factorPercentageView!!.text.toString())) {
                ToastUtils.showLong("\u6ca1\u6709\u6dfb\u52a0\u65f6\u95f4\u89c4\u5219\uff0c\u4e0a\u4ea4\u7387\u4e0d\u80fd\u9009\u62e9" + context.getString(R.string.less_than_equal))
                factorPercentageView!!.text = context.getString(R.string.greater_than_equal)
            }
        }
    }

    private fun showOption(visibility: Boolean) {
        for (i in mRuleGroupViews.indices) {
            val v = mRuleGroupViews[i]
            if (visibility) {
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }
    }

    /**
     * Tallest child height seen. It is not reset between passes, so it holds the maximum over
     * every measure so far; onLayout also uses it as the first row's bottom.
     */
    private var mMaxRowHeight = 0

    /**
     * Measures with the parent's specs, then measures each visible child and counts rows by
     * summing widths. With a width of 300 and three children 120 wide, the sum goes 120, 240, then
     * 360, which exceeds 300, so line becomes 2 and the sum restarts at 120. The height is
     * (mMaxRowHeight + 5) times the row count.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mTimeGroupViews.clear()
        mFactorProGroupViews.clear()
        mRuleGroupViews.clear()
        mAskGroupViews.clear()
        mAnswerGroupViews.clear()
        mWidth = measuredWidth
        var line = 1
        var lan = 0
        val c = childCount
        for (i in 0 until c) {
            val v = getChildAt(i)
            // Grouping runs before the GONE check, so hidden children stay in their group lists
            // and can be shown again.
            if (TextUtils.equals(v.tag as String?, "time_group")) {
                mTimeGroupViews.add(v)
            } else if (TextUtils.equals(v.tag as String?, "factor_group")) {
                mFactorProGroupViews.add(v)
            } else if (TextUtils.equals(v.tag as String?, "rule_group")) {
                mRuleGroupViews.add(v)
            } else if (TextUtils.equals(v.tag as String?, "ask_group")) {
                mAskGroupViews.add(v)
            } else if (TextUtils.equals(v.tag as String?, "answer_group")) {
                mAnswerGroupViews.add(v)
            }
            if (v.visibility == View.GONE) {
                continue
            }
            measureChild(v, widthMeasureSpec, heightMeasureSpec)
            lan += v.measuredWidth
            if (v.measuredHeight > mMaxRowHeight) {
                mMaxRowHeight = v.measuredHeight
            }
            if (lan > mWidth) {
                line++
                lan = v.measuredWidth
            }
        }
        val height = (mMaxRowHeight + 5) * line
        // The layout cursor is reset so onLayout starts from the top-left.
        mBeforeBottom = 0
        mBeforeRight = 0
        mBeforeLeft = 0
        mBeforeTop = 0
        setMeasuredDimension(mWidth, height)
    }

    private var mBeforeLeft = 0
    private var mBeforeTop = 0
    private var mBeforeRight = 0
    private var mBeforeBottom = 0
    private var mWidth = 0

    /**
     * Places children left to right from a cursor holding the last child's bounds. A child that
     * fits shares the previous top and bottom, and the first row's bottom is mMaxRowHeight. With
     * width 300, children 120 wide and 40 high, and mMaxRowHeight 40, the first goes to
     * (0,0,120,40) and the second to (120,0,240,40). The third would end at 360, which exceeds
     * 300, so it goes to (0,50,120,90). GONE children get zero size at the cursor.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        mBeforeBottom = 0
        mBeforeRight = 0
        mBeforeLeft = 0
        mBeforeTop = 0
        val c = childCount
        for (i in 0 until c) {
            val child = getChildAt(i)
            var width = child.measuredWidth
            var height = child.measuredHeight
            if (child.visibility == View.GONE) {
                width = 0
                height = 0
            }
            var cl = 0
            var ct = 0
            var cr = 0
            var cb = 0
            cl = mBeforeRight
            ct = mBeforeTop
            cr = cl + width
            val mbb = mBeforeBottom
            cb = if (mbb == 0) mMaxRowHeight else mbb
            val width1 = cl + width
            // wrap to a new row when the child does not fit
            if (width1 > mWidth) {
                cl = 0
                cr = cl + width
                // ROW_SPACE is added on each wrap, apart from the 5 per row that onMeasure adds to
                // the height.
                ct = mbb + ROW_SPACE
                cb = mbb + height + ROW_SPACE
            }
            child.layout(cl, ct, cr, cb)
            mBeforeLeft = cl
            mBeforeRight = cr
            mBeforeTop = ct
            mBeforeBottom = cb
        }
    }

    /**
     * Opens a NarratorPop below v listing dates. The starting selection is v's current label, or
     * the first entry when that label is empty or v is not a RelativeLayout with a TextView first
     * child. A null or empty list opens nothing.
     */
    private fun showDialog(v: View, dates: MutableList<String>?) {
        if (dates == null || dates.size == 0) return

        val pop = NarratorPop(Utils.getContext(), this)
        val sText = if (v is RelativeLayout && v.getChildAt(0) is TextView) {
            (v.getChildAt(0) as TextView).text.toString()
        } else {
            ""
        }
        pop.initData(dates, if (TextUtils.isEmpty(sText)) dates[0] else sText)
        pop.setOnItemSelectedListener(object : NarratorPop.OnItemSelectedListener {
            override fun itemSelected(position: Int, s: String?) {
                // Listeners are told about every pick, including picks the checks below refuse or
                // change.
                this@NarratorRuleView.iNarratorRuleChange?.onNarratorRuleChange()
                // Choosing or on the connector while the time field is visible and the comparison
                // shows less_than_equal: the connector takes or, the comparison is forced to
                // greater_than_equal, and a toast is shown.
                if (v.id == R.id.rl_factor_describe && mEtMin!!.visibility == View.VISIBLE && TextUtils.equals(s, context.getString(R.string.or)) && TextUtils.equals(factorPercentageView!!.text.toString(), context.getString(R.string.less_than_equal)) && equalList != null && equalList!!.size > 0) {
                    tvFactorDescribeView!!.text = s
                    factorPercentageView!!.text = equalList!![0]
                    ToastUtils.showShort("\u6dfb\u52a0\u4e86\u65f6\u95f4\u89c4\u5219\u5e76\u6dfb\u52a0\u6216\u6761\u4ef6\uff0c\u4e0a\u4ea4\u7387\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e")
                    return
                }
                // Without a visible time field, less_than_equal cannot be picked, and the label
                // stays unchanged.
                if (v.id == R.id.rl_factor_percentage && mEtMin!!.visibility != View.VISIBLE && TextUtils.equals(s, context.getString(R.string.less_than_equal))) {
                    ToastUtils.showShort("\u65e0\u6cd5\u9009\u62e9\u6b64\u9009\u9879")
                    return
                }
                // With a visible time field, less_than_equal is refused only while the connector
                // shows or.
                if (v.id == R.id.rl_factor_percentage && mEtMin!!.visibility == View.VISIBLE) {
                    if (TextUtils.equals(tvFactorDescribeView!!.text.toString(), context.getString(R.string.or)) && TextUtils.equals(s, context.getString(R.string.less_than_equal))) {
                        ToastUtils.showShort("\u6dfb\u52a0\u4e86\u65f6\u95f4\u89c4\u5219\u5e76\u6dfb\u52a0\u6216\u6761\u4ef6\uff0c\u4e0a\u4ea4\u7387\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e")
                        return
                    }
                }
                (v as RelativeLayout).getChildAt(0).let { (it as TextView).text = s }
            }

            override fun onDialogDismiss() = Unit
        })
        // Anchors the popup on screen at v's left edge, just below its bottom.
        val xy = IntArray(2)
        v.getLocationOnScreen(xy)
        val virtualLocation = Point()
        virtualLocation.x = xy[0]
        virtualLocation.y = xy[1] + v.measuredHeight
        pop.show(virtualLocation)
    }

    /**
     * Failures from the input method service are logged and ignored, so callers can hide the
     * keyboard without checks.
     */
    fun hideSoftKeyboard() {
        try {
            ((context.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(windowToken, 0))
        } catch (e: Exception) {
            ZhLog.logNoToSave("hideSoftKeyboard  error")
        }
    }

    /**
     * Disabling stops edits in the three fields and, through the isEnabled check in onClick, stops
     * the pickers from opening.
     */
    fun setClickEnabled(isEnabled: Boolean) {
        mEtMin!!.isEnabled = isEnabled
        mEtSeconds!!.isEnabled = isEnabled
        percentageView!!.isEnabled = isEnabled
        this.isEnabled = isEnabled
    }

    override fun onClick(v: View) {
        if (!isEnabled) return

        when (v.id) {
            R.id.rl_factor_describe -> {
                hideSoftKeyboard()
                showDialog(v, andRoList)
            }
            R.id.rl_factor_percentage -> {
                hideSoftKeyboard()
                showDialog(v, equalList)
            }
            R.id.rl_factor_option -> {
                hideSoftKeyboard()
                showDialog(v, optionList)
            }
        }
    }

    /**
     * Only action id 6 is handled. It hides the keyboard if the input method is active, notifies
     * the listener and returns true to consume the action; other ids return false so default
     * handling proceeds.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != 6) return false

        val imm = v.context.getSystemService("input_method") as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
        }
        iNarratorRuleChange?.onNarratorRuleChange()
        return true
    }

    companion object {
        /**
         * Vertical gap in pixels between wrapped rows in onLayout.
         */
        private const val ROW_SPACE = 10
    }
}
