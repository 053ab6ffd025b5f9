/*
 * Shows the joined-state card. The constructor inflates home_new_step_game_joined_item and applies
 * the bebas typeface to the date, start and joined texts. bindDate gives the view to
 * replaceViewTool and shows the game date reformatted for display.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.content.Context
import android.view.View
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool

class JoinedViewHolder(private val context: Context, var replaceViewTool: ReplaceViewTool?) {
    private var dateParser = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    private var rootView: View? = null
    private var dateText: TextView? = null
    private var startAtText: TextView? = null
    private var joinedText: TextView? = null

    init {
        rootView = View.inflate(context, R.layout.home_new_step_game_joined_item, null)
        // This ID comes from a different R class than the other lookups in this holder.
        dateText = rootView?.findViewById(com.daltedex.business.R.id.date)
        val typeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
        dateText?.typeface = typeface

        startAtText = rootView?.findViewById(R.id.startat)
        startAtText?.typeface = typeface

        joinedText = rootView?.findViewById(R.id.joined)
        joinedText?.typeface = typeface
    }

    fun bindDate(item: StepGameItem?) {
        val view = rootView ?: return
        replaceViewTool?.replaceWithView(view)
        item ?: return
        try {
            // date_name is read as yyyyMMdd and rewritten as dd/MM/yyyy, so the same digits are
            // reordered into day, month and year.
            val date = dateParser.parse(item.date_name.toString())
            dateText?.text = dateFormatter.format(date)
        } catch (e: ParseException) {
            dateText?.text = ""
        }
    }

}
