/*
 * Shows step-game history in a RecyclerView by binding each StepGameItem into one inflated row
 * that holds two alternative sections. An item whose stepGameModelType is -1 shows the top summary
 * section, with a coin total and an earn button that opens the task center. Any other item shows
 * the bottom section for one past challenge. There, reward_status and target_status together pick
 * which of the claim, completed and failed labels is visible, and setResultIcon places the
 * matching icon beside the coin text. A registered StepGameOptCompletedClickLisenner receives the
 * challenge date when claim is tapped.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.adapter.BaseListRecyclerAdapter
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil

class StepGameOptHistoryAdapter(context: Context) : BaseListRecyclerAdapter<StepGameItem>(context) {

    /**
     * The claim click handler reads this field when tapped, not when bound. A listener set or
     * cleared after binding therefore takes effect at once, and a null listener makes the tap do
     * nothing.
     */
    private var listener: StepGameOptCompletedClickLisenner? = null

    interface StepGameOptCompletedClickLisenner {
        /**
         * Receives item.date_name converted with toString(), the same value the row formats for
         * its date label.
         */
        fun onCompleted(date: String)
    }

    fun setOnCompletedClickListener(lisenner: StepGameOptCompletedClickLisenner){
        listener = lisenner
    }

    fun clearListener(){
        listener = null
    }

    /**
     * Every row inflates the same layout whatever the viewType. onBindViewHolder then decides,
     * through visibility, which of its two sections is shown.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.layout_step_game_opt_completed_history, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder == null) {
            return
        }

        // This cast holds only because onCreateViewHolder always returns an ItemViewHolder.
        val holder1 = holder as ItemViewHolder
        // A null entry returns before any view is touched.
        val item = data[position] ?: return
        // The typeface is loaded again on every bind and shared by all the numeric labels below.
        val typeStore: Typeface = FontHelper.loadTypeface(context, FontHelper.BEBAS_PATH)

        // Both branches set both sections' visibility, because a recycled holder may arrive
        // showing the other section.
        if (item.stepGameModelType == -1) {
            holder1.topLayout.visibility = View.VISIBLE
            holder1.bottomLayout.visibility = View.GONE

            holder1.totalCoins.typeface = typeStore
            holder1.totalCoins.text = StringUtil.formatIntGrouped(item.reward_amount)

            holder1.earnCoins.setOnClickListener {
                // The cast requires the adapter to have been built with an Activity context; any
                // other Context throws ClassCastException on tap.
                context.run { STNavigator.startTaskCenterForResult("stepgame", context as Activity, -1, false) }
                StepGameOptRecordHelper.logHistoryDetail("earn")
            }
        } else {
            holder1.topLayout.visibility = View.GONE
            holder1.bottomLayout.visibility = View.VISIBLE

            holder1.completeCoins.typeface = typeStore
            holder1.people.typeface = typeStore
            holder1.steps.typeface = typeStore
            holder1.stepsTip.typeface = typeStore
            holder1.coins.typeface = typeStore

            holder1.date.text = StepGameHelper.formatShortDate(item.date_name.toString())

            holder1.people.text = StringUtil.formatIntGrouped(item.winner_count)
            holder1.steps.text = StringUtil.formatIntGrouped(item.current_steps)
            // The format string receives target_steps already grouped, so it fills a string
            // placeholder rather than a number.
            holder1.stepsTip.text = context.getString(R.string.step_game_opt_target_step, StringUtil.formatIntGrouped(item.target_steps))

            holder1.joined.text = context.getString(R.string.step_game_opt_joined_people_2, StringUtil.formatIntGrouped(item.player_count))
            if (TextUtils.equals(item.type, "rookie")) {
                holder1.icon.setImageResource(R.drawable.new_step_game_top_no)
                holder1.title.text = context?.getString(R.string.step_game_opt_title_rookie_challenge)
                holder1.completeCoins.text = StringUtil.formatIntGrouped(item.total_rewords)
            } else {
                holder1.icon.setImageResource(R.drawable.step_game_opt_reward_no)
                holder1.title.text = context?.getString(R.string.step_game_opt_title_challenge)
                // The non-rookie pool is derived from the entry data. For example, 120 players
                // times a cost of 50 shows 6,000, while a rookie entry shows total_rewords
                // unchanged.
                holder1.completeCoins.text = StringUtil.formatIntGrouped(item.player_count * item.cost)
            }

            // The same reward_amount is shown either bare or wrapped in the get-coins string, each
            // with its own color.
            if (item.target_status == 0) {
                holder1.coins.text = StringUtil.formatIntGrouped(item.reward_amount)
                holder1.coins.setTextColor(context.resources.getColor(R.color.dlg_action_normal))
            } else {
                holder1.coins.text = context.getString(R.string.step_game_opt_get_coins, StringUtil.formatIntGrouped(item.reward_amount))
                holder1.coins.setTextColor(context.resources.getColor(R.color.color_f5a623))
            }

            // 是否领取过奖励 0未领取,其他为已领取
            when (item.reward_status) {
                // target_status alone decides failed versus success. Both target_status 0 branches
                // below are identical, so reward_status only chooses between claim and completed
                // once the target is met.
                0 -> {
                    when (item.target_status) {
                        0 -> {
                            // 未领取且未完成挑战
                            holder1.claim.visibility = View.GONE
                            holder1.completed.visibility = View.GONE
                            holder1.failed.visibility = View.VISIBLE
                            setResultIcon(holder1.coins, false)
                        }
                        else -> {
                            // 未领取且完成
                            holder1.claim.visibility = View.VISIBLE
                            holder1.completed.visibility = View.GONE
                            holder1.failed.visibility = View.GONE
                            setResultIcon(holder1.coins, true)
                        }
                    }
                }
                else -> {
                    when (item.target_status) {
                        0 -> {
                            // 已领取但未完成挑战
                            holder1.claim.visibility = View.GONE
                            holder1.completed.visibility = View.GONE
                            holder1.failed.visibility = View.VISIBLE
                            setResultIcon(holder1.coins, false)
                        }
                        else -> {
                            // 已领取且完成
                            holder1.claim.visibility = View.GONE
                            holder1.completed.visibility = View.VISIBLE
                            holder1.failed.visibility = View.GONE
                            setResultIcon(holder1.coins, true)
                        }
                    }
                }
            }

            // 新手关或比赛状态不为2时，不显示领取按钮
            if (TextUtils.equals(item.type, "rookie") || item.competition_status != 2) {
                // This runs after the when, so it overrides it. An unclaimed, finished rookie
                // entry therefore ends with none of claim, completed or failed visible.
                holder1.claim.visibility = View.GONE
            }

            // The listener is reassigned on every bind, so a recycled row reports the date of the
            // item it now shows.
            holder1.claim.setOnClickListener {
                listener?.onCompleted(item.date_name.toString())
            }
        }
    }

    /**
     * The chosen drawable goes at the start of the text at its intrinsic size. The three nulls
     * also clear any top, end or bottom drawables the view had.
     */
    private fun setResultIcon(view: TextView, pass: Boolean) {
        if (context == null) {
            return
        }
        if (pass) {
            context.resources.getDrawable(R.drawable.step_game_dialog_star_small)?.let {
                view.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        } else {
            context.resources.getDrawable(R.drawable.step_game_coins_failed)?.let {
                view.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        }

    }

    /**
     * Both sections' views are looked up once per row, whichever section is later shown. Each
     * property has a non-null type, so a missing id throws when the holder is constructed.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var date: TextView = itemView.findViewById(R.id.tv_step_complete_date)
        var people: TextView = itemView.findViewById(R.id.tv_step_game_completed_people)
        var steps: TextView = itemView.findViewById(R.id.tv_step_complete_steps)
        var stepsTip: TextView = itemView.findViewById(R.id.tv_step_complete_steps_tip)
        var coins: TextView = itemView.findViewById(R.id.tv_step_game_completed_coins)
        var claim: TextView = itemView.findViewById(R.id.tv_step_game_completed_claim)
        var completed: TextView = itemView.findViewById(R.id.tv_step_game_completed)
        var failed: TextView = itemView.findViewById(R.id.tv_step_game_failed)
        var joined: TextView = itemView.findViewById(R.id.tv_step_game_completed_joined)
        var completeCoins: TextView = itemView.findViewById(R.id.tv_step_complete_coins)
        var topLayout: RelativeLayout = itemView.findViewById(R.id.rv_step_game_history_top)
        var bottomLayout: RelativeLayout = itemView.findViewById(R.id.rv_step_game_history_bottom)
        var totalCoins: TextView = itemView.findViewById(R.id.tv_step_total_coins)
        var earnCoins: TextView = itemView.findViewById(R.id.tv_step_game_history_earn_coins)
        var title: TextView = itemView.findViewById(R.id.tv_step_game_completed_history_title)
        var icon: ImageView = itemView.findViewById(R.id.imgv_step_history_icon)
    }
}
