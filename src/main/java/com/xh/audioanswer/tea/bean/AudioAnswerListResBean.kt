/*
 * Groups a result code, message and description with a mutable list of student audio answer
 * entries.
 */
package com.xh.audioanswer.tea.bean

data class AudioAnswerListResBean
(
    var code: Int,
    var msg: String,
    var data: MutableList<AudioAnswerListDataBean>,
    var desc: String
)
