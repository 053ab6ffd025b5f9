/*
 * Inflates a guide layout whose whole area is clickable; each click posts a RequestGoogleFit event
 * carrying the origin on the default EventBus and records a usage event tagged with that origin.
 */
package step.tracker.pedometer.stepcounter.google_fit

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class ConnectToGoogleFitGuideView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_connect_to_google_fit_guide, this)
        setOnClickListener {
            EventBus.getDefault().post(RequestGoogleFit(from))
            HiUsageRecorder.record("connect_to_google_fit_guide", hashMapOf("action" to "click",
                    "where" to from.name.toLowerCase()))
        }
    }

    /**
     * Must be assigned before the first click, because the click handler reads it and an unset
     * lateinit property throws on access.
     */
    lateinit var from: GFRecorder.RequestGoogleFitFrom
}
