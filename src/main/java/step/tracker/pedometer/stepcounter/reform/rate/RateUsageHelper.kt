/*
 * Records analytics events for the rating dialog through the bbase usage recorder: one plain event
 * when the window shows, and one carrying the chosen star count on each click.
 */
package step.tracker.pedometer.stepcounter.reform.rate

import com.daltedex.business.bbase
import java.util.LinkedHashMap

object RateUsageHelper {

    private const val WINDOW_SHOW_EVENT = "rateus_window_show"
    private const val CLICK_EVENT = "rateus_click"

    @JvmStatic
    fun reportWindowShown() {
        bbase.getUsage().recordEvent(WINDOW_SHOW_EVENT)
    }

    @JvmStatic
    fun reportRateClick(star: Int) {
        // The map holds a single "star" entry with the rank passed in.
        val hashMap: MutableMap<String, Int> = LinkedHashMap<String, Int>();
        hashMap.put("star", star);
        bbase.getUsage().recordEventWithParams(CLICK_EVENT, hashMap);
    }
}
