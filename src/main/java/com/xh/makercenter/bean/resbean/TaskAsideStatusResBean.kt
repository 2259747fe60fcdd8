/*
 * Wraps a server response whose data holds a task id and an integer aside status. Both classes
 * hand-write toString, equals and hashCode over their own declared fields only, so fields
 * inherited from BaseResBean play no part in equality or hashing.
 */
package com.xh.makercenter.bean.resbean

import com.xh.common.base.BaseResBean

/**
 * 任务旁白状态的响应体
 *
 */
data class TaskAsideStatusResBean(var data: TaskAsideStatus) : BaseResBean() {
    data class TaskAsideStatus(
        var taskId: String, var asideStatus: Int
    ) {
        override fun toString(): String {
            return "TaskAsideStatus{" +
                    "taskId='" + taskId + '\'' +
                    ", asideStatus=" + asideStatus +
                    '}'
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TaskAsideStatus) return false
            val that = other
            // Two statuses are equal only when both taskId and asideStatus match.
            return if (taskId != that.taskId) false else asideStatus == that.asideStatus
        }

        override fun hashCode(): Int {
            var result = taskId.hashCode()
            // Uses the 31-multiplier scheme, so a taskId hash of h with status 2 gives 31*h+2, and
            // objects that are equal get the same hash.
            result = 31 * result + asideStatus
            return result
        }
    }

    override fun toString(): String {
        return "TaskAsideStatusResBean{" +
                "data=" + data +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskAsideStatusResBean) return false
        val that = other
        return data == that.data
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }
}
