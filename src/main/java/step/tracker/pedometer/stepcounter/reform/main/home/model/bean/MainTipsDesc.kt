/*
 * Mutable tip holder: type defaults to TIPS_TYPE_NONE, and the three text fields may be null.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model.bean

class MainTipsDesc {
    var type: MainTipsType = MainTipsType.TIPS_TYPE_NONE
    var title: String? = null
    var content: String? = null
    var button: String? = null
}
