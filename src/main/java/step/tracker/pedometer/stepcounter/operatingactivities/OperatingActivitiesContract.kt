/*
 * Declares the view and presenter pair for operating activities: the presenter loads and handles
 * clicks, and the view receives the item list, which may be null, with an Int type.
 */
package step.tracker.pedometer.stepcounter.operatingactivities

import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivityItem

interface OperatingActivitiesContract {
    interface View {
        fun showActivities(
            items: List<OperatingActivityItem>?,
            type: Int
        )
    }

    interface Presenter {
        fun loadActivities()
        fun onActivityClick(type: String?)
        fun recordActivityClick(type: String?, id: String?)
    }
}
