/*
 * Holds one battery-guide page's data: a zero-based page index, a drawable resource id and styled
 * description text.
 */
package step.tracker.pedometer.stepcounter.guide.battery

class BatteryGuideBean {
    var pageIndex = 0
    var imageResId = 0
    var description: CharSequence = ""

    /**
     * Two pages are equal only when all three fields match.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is BatteryGuideBean) {
            return false
        }

        return (pageIndex == obj.pageIndex
                && imageResId == obj.imageResId
                && description == obj.description)
    }
}
