package com.xh.red_green_light.stu.manager

import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean

/**
 * Student side of the red/green messages: the teacher's light state ("action_tea_red_green_light_status")
 * and the classroom switch ("action_red_green_light") reach StuRedGreenLightManager from here.
 * A student that (re)joins a running light (SHOW/HIDE with realRest) gets its stored choice back.
 */
class StuRedGreenLightIMMHelper private constructor() {

    companion object {
        private val holder = StuRedGreenLightIMMHelper()
        fun getInstance(): StuRedGreenLightIMMHelper = holder
    }

    private var listener: RedGreenLightListener? = null

    interface RedGreenLightListener {
        fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean)
        fun lightSwitch(isOn: Boolean)
    }

    private val messageListener = ContextMessage.IMessageListener { action, data ->
        if ("action_tea_red_green_light_status" == action && data is String) {
            val bean = GsonUtil.fromJson(RedGreenLightStatusBean::class.java, data) ?: return@IMessageListener
            listener?.onStatusChanged(bean)
            if (bean.realRest && (bean.status == RedGreenLightStatusBean.STATUS_SHOW
                            || bean.status == RedGreenLightStatusBean.STATUS_HIDE)) {
                StuRedGreenLightManager.get().stuRecover()
            }
        } else if ("action_red_green_light" == action && data is Boolean) {
            listener?.lightSwitch(data)
        }
    }

    fun init(listener: RedGreenLightListener) {
        this.listener = listener
        ContextMessage.addMessageListener(messageListener)
    }

    fun clear() {
        ContextMessage.removeMessageListener(messageListener)
        listener = null
    }
}
