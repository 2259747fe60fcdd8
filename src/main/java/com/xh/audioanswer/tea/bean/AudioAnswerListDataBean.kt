/*
 * Holds one student's audio answer: id and name, answer status, audio paths, and answer and
 * creation times as strings.
 */
package com.xh.audioanswer.tea.bean

data class AudioAnswerListDataBean
(
    /** 学生id */
    var stuId: Long,

    /** 学生姓名 */
    var stuName: String,

    /** 作答状态 */
    var answerStatus: Int,

    /** 音频列表路径 */
    var answerContents: MutableList<String>,

    /** 作答时间 */
    var answerTime: String,

    /** 创建提问时间 */
    var createTime: String
)
