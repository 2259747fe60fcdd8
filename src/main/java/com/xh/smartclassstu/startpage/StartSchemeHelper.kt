package com.xh.smartclassstu.startpage

/** Process-wide start state: whether start-up finished, and whether home shows the calendar. */
object StartSchemeHelper {
    @Volatile
    var startComplete: Boolean = false

    @Volatile
    var presentByDate: Boolean = false
}
