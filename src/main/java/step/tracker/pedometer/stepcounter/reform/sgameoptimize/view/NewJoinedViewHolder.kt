/*
 * Builds the joined-state banner from a layout and gives its three text views one shared font. On
 * each bind it passes its root view to the shared ReplaceViewTool, then rewrites the game date
 * from a year-month-day digit string into day/month/year.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.content.Context
import android.view.View
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool

class NewJoinedViewHolder(private val context: Context, var replaceViewTool: ReplaceViewTool?) {

    /**
     * The input pattern must match the digit form of item.gameDate exactly, or parse throws and
     * the date is blanked below.
     */
    private val temoParse = SimpleDateFormat("yyyyMMdd", Locale.US)
    /**
     * Fixed US locale keeps the digits and separators the same whatever the device language.
     */
    private val temoFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    private val rootView = View.inflate(context, R.layout.new_step_game_joined_view, null)
    private val dateView = rootView?.findViewById<TextView>(com.daltedex.business.R.id.date)
    private val startAtView = rootView?.findViewById<TextView>(R.id.startat)
    private val joinedView = rootView?.findViewById<TextView>(R.id.joined)

    init {
        val typeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
        dateView?.typeface = typeface
        startAtView?.typeface = typeface
        joinedView?.typeface = typeface
    }

    fun bind(item: StepGameRookieItem?) {
        rootView?.let {
            // The view is handed to the tool before the null check, so a null item still puts this
            // view in place but leaves the date text as it was.
            replaceViewTool?.replaceWithView(it)
            item?: return
            try {
                val date = temoParse.parse(item.gameDate.toString())
                dateView?.text = temoFormat.format(date)
            }catch (e: ParseException) {
                // A gameDate that does not match the input pattern shows an empty date rather than
                // a stale one.
                dateView?.text = ""
            }
        }
    }

    fun recycle() {
    }
}
