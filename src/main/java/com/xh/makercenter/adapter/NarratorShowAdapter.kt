/*
 * Shows narration rows with HTML text and a voice bar whose width follows the duration and whose
 * fill comes from the item's stored progress. Taps on the more icon and on the bar go to the
 * adapter's item-child click listener. The adapter does not play audio itself. The code that plays
 * it calls setProgressChange and setPlayCompleted, which write progress into the matching item and
 * post a row refresh.
 */
package com.xh.makercenter.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.log.Log
import com.xh.common.util.Utils
import com.xh.makercenter.bean.LibMarkAside
import com.xh.makercenter.ui.widget.StudentPreviewProgressGroup
import com.xh.template.R
import frame.utils.TextUtil

class NarratorShowAdapter :
    BaseQuickAdapter<LibMarkAside, BaseViewHolder>(R.layout.item_narrator_show) {


    override fun convert(helper: BaseViewHolder, item: LibMarkAside) {
        helper.setText(R.id.tv_rule_desc, Html.fromHtml(item.content))
        val pgVoice = helper.getView<StudentPreviewProgressGroup>(R.id.voice_but)
        val layoutParams = pgVoice.layoutParams
        layoutParams.width = getProgressLength(item.asideBean.asideTime)
        pgVoice.layoutParams = layoutParams
        pgVoice.setAudioTime("", item.asideBean.asideTime)
        // Progress is read from the item, so a recycled row still shows the right fill.
        pgVoice.setPlayProgress(item.progress.toLong())
        Log.d(
            "NarratorShowAdapter",
            "getAsideTime: ${item.asideBean.asideTime}progress:${item.progress}"
        )
        helper.addOnClickListener(R.id.iv_more).addOnClickListener(R.id.voice_but)
    }

    /**
     * Bar width: 100dp up to 5 seconds, then 4dp more per second, capped at 300dp.
     */
    private fun getProgressLength(configLength: Int): Int {
        // Example: 10 s gives 100+5*4=120dp; 2 s clamps to 100dp; 80 s caps at 300dp.
        return when {
            (100 + (configLength - 5) * 4) < 100 -> {
                Utils.getPixelsFromDp(100)
            }
            (100 + (configLength - 5) * 4) > 300 -> {
                Utils.getPixelsFromDp(300)
            }
            else -> {
                Utils.getPixelsFromDp(100 + (configLength - 5) * 4)
            }
        }
    }

    fun setProgressChange(
        progress: Int,
        libMarkAside: LibMarkAside?
    ) {
        // Rows are matched by asideId and the first match wins; -1 means the aside is not in the
        // list.
        val findPosition = findPosition(libMarkAside)
        if (findPosition != -1) {
            data[findPosition].progress = progress
            // The value is stored at once, but the row refresh is posted to Utils.sHandler.
            Utils.sHandler.post {
                notifyItemChanged(findPosition)
            }
        }
    }

    private fun findPosition(libMarkAside: LibMarkAside?): Int {
        for (index in 0 until data.size) {
            // The argument is dereferenced with !!, so a null throws when the list is non-empty;
            // an empty list returns -1.
            if (TextUtil.equals(data[index].asideBean.asideId, libMarkAside!!.asideBean.asideId)) {
                return index
            }
        }
        return -1
    }

    fun setPlayCompleted(aside: LibMarkAside?) {
        val findPosition = findPosition(aside)
        if (findPosition != -1) {
            // Resetting the progress to zero empties the bar when its row is redrawn.
            data[findPosition].progress = 0
            Utils.sHandler.post {
                notifyItemChanged(findPosition)
            }
        }
    }

}
