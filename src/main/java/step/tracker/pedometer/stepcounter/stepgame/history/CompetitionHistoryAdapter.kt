/*
 * Binds competition history rows: steps, reward, a title built from the target steps, a short date
 * and a win, lose or ongoing status. Pages come in through addData, which skips any leading items
 * that are not older than the last held row. The first page's list becomes the backing data
 * directly. ItemViewHolder looks up each row's views once, so binding only sets their values.
 */
package step.tracker.pedometer.stepcounter.stepgame.history

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.adapter.BaseListRecyclerAdapter
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.workout.util.Utils

class CompetitionHistoryAdapter(context: Context) : BaseListRecyclerAdapter<StepGameItem>(context) {

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindViewHolder(holder, position)

        (holder as ItemViewHolder?)?.also {
            val item = data[position]
            // A null entry leaves the recycled row showing whatever it showed before.
            item ?: return

            it.stepsText.text = item.current_steps.toString()
            // The reward is shown as its raw value, without the number formatting used for the
            // target steps.
            it.rewardText.text = "${item.reward_amount}"
            it.titleText.text = String.format(
                context.getString(R.string.competition_format_title),
                Utils.formatNumber(item.target_steps)
            )
            // date_name is read as digits in yyyyMMdd form, so 20200105 is shown as "Jan 5". If
            // parsing fails, the trace is printed and the date view keeps its earlier text.
            val df = SimpleDateFormat("yyyyMMdd", Locale.US)

            try {
                val date = df.parse(item.date_name.toString())
                it.dateText.text = SimpleDateFormat("MMM d", Locale.US).format(date).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            when {
                // The order of the cases matters: status 1 means ongoing whatever target_status
                // holds, target_status 0 means a loss, and any other target_status counts as a
                // win.
                item.competition_status == 1 -> {
                    it.statusIcon.setImageResource(R.drawable.ic_history_ongoing)
                    it.statusText.text = context.getText(R.string.competition_on_going)
                    it.statusText.setTextColor(it.itemView.resources.getColor(R.color.competition_black))
                }
                item.target_status == 0 -> {
                    it.statusIcon.setImageResource(R.drawable.ic_history_lose)
                    it.statusText.text = context.getText(R.string.competition_lose)
                    it.statusText.setTextColor(it.itemView.resources.getColor(R.color.competition_grey))
                }
                else -> {
                    it.statusIcon.setImageResource(R.drawable.ic_history_win)
                    it.statusText.text = context.getText(R.string.competition_win)
                    it.statusText.setTextColor(it.itemView.resources.getColor(R.color.competition_orange))
                }
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(group?.context).inflate(
                R.layout.item_competition_history,
                group,
                false
            )
        )
    }

    override fun addData(list: MutableList<StepGameItem>?) {
        // A null or empty page returns without notifying, so the list is not redrawn.
        if (list.isNullOrEmpty()) {
            return
        }

        if (data != null) {
            // This counts the leading run of items whose date_name is at least that of the last
            // item already held. Only the items after that run are appended. For example, with a
            // held last date of 20200105, dates 20200105, 20200106, 20200104 give an index of 2,
            // so only the last item is added.
            val lastOldItem = data.lastOrNull()
            var exceptedEndIndex = 0
            for (i in list.indices) {
                if (lastOldItem != null && lastOldItem.date_name <= list[i].date_name) {
                    exceptedEndIndex++
                } else {
                    break
                }
            }

            // If every incoming item falls in the skipped run, nothing is appended, but the list
            // is still redrawn below.
            if (exceptedEndIndex < list.size) {
                val subList = list.subList(exceptedEndIndex, list.size)
                data.addAll(subList)
            }
        } else {
            // With no data yet, the given list is adopted by reference rather than copied.
            data = list
        }

        // Every row is rebound, whether the page was appended or adopted.
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusIcon: ImageView = itemView.findViewById(R.id.iv_status_icon)
        val statusText: TextView = itemView.findViewById(R.id.tv_status)
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val dateText: TextView = itemView.findViewById(R.id.tv_date)
        val stepsText: TextView = itemView.findViewById(R.id.tv_steps)
        val rewardText: TextView = itemView.findViewById(R.id.tv_reward)
    }

}
