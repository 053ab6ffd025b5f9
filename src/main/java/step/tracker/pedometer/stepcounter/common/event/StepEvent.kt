/*
 * Carries a step counter change as a type constant, a value, an optional payload and a sender tag.
 * create builds a steps-type event with value left at 0 and data left null.
 */
package step.tracker.pedometer.stepcounter.common.event

/**
 * 计步器事件
 */
class StepEvent {
    var type: Int = 0 // 何种类型的数据事件

    var value: Int = 0  // 哪些数据强度变化

    var data: Any? = null          // 传递参数

    /** 用于表示哪些地方发出的事件 */
    var tag: String? = null          // 标识


    companion object {
        const val TYPE_STEPS = 1  // 步数变化
        const val TYPE_DISTANCE = 2 // 距离变化
        const val TYPE_CALORIES = 3 // 卡路里变化
        const val TYPE_ACTIVE_TIME = 4  // 活跃时间变化


        fun create(tag: String?): StepEvent {
            val event = StepEvent()
            event.type = TYPE_STEPS
            event.tag = tag

            return event
        }
    }
}
