/*
 * Full-screen dialog that lists the three-day schedule after joining a competition: sign-in on the
 * given date, reaching 5k steps the next day and collecting the bonus the day after. showSchedule
 * fills the three step texts from one date, and setAttendClickListener wires the attend button.
 */
package step.tracker.pedometer.stepcounter.stepgame

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CompetitionJoinSuccessDialog @JvmOverloads constructor(
        context: Context, theme: Int = R.style.Dialog_Alert_Fullscreen
) : Dialog(context, theme) {

    /**
     * Locale.US keeps month abbreviations in English whatever the device language, so each date
     * shows as a two-digit day followed by a short month.
     */
    private val dateFormat = SimpleDateFormat("dd MMM", Locale.US)

    init {
        setContentView(R.layout.dialog_competition_join_success)
    }

    fun setAttendClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.attend).setOnClickListener(listener)
    }

    fun showSchedule(date: Date) {
        findViewById<TextView>(R.id.step1_desc).text = String.format(context.getString(R.string.at_time_sign_in), dateFormat.format(date))
        // 86400000 ms is one day, so stepDay is the day after date.
        val stepDay = Date(date.time + 86400000)
        findViewById<TextView>(R.id.step2_desc).text = String.format(context.getString(R.string.at_time_reach_5k_steps), dateFormat.format(stepDay) + " 00:00-23:59")
        // bonusDay is two days after date because it is built from stepDay rather than from date.
        val bonusDay = Date(stepDay.time + 86400000)
        findViewById<TextView>(R.id.step3_desc).text = String.format(context.getString(R.string.at_time_get_bonus), dateFormat.format(bonusDay))
    }

}
