/*
 * Maps each known referrer source to the string it is stored and compared as.
 */
package step.tracker.pedometer.stepcounter.referrer

enum class UserReferrer(ref:String) {
    ORGANIC("organic"), FACEBOOK_ADS("Facebook_Ads");

    private var refValue = ref
    fun referrerName():String {
        return refValue
    }
}
