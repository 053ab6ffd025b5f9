/*
 * A RelativeLayout card for one finished step-game entry: it inflates its own layout, sends
 * claim-button taps to a single swappable listener, and fills its texts, icon and status widgets
 * from a StepGameItem in bindData. bindData keeps the item in completedData, then uses type,
 * target_status, reward_status and competition_status to pick the title, the coin total, the
 * reward text's color and drawable, and which one of claim, completed and failed is shown.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import kotlinx.android.synthetic.main.layout_step_game_opt_completed.view.*
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil

class StepGameOptCompletedView : RelativeLayout
{
    // The last non-null item passed to bindData; callers can read it, but only bindData sets it.
    var completedData : StepGameItem? = null
        private set

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        inflateLayout()
        initListeners()
    }

    //clickListener
    private var clickListener : StepGameOptCompletedClickLisenner? = null
    // Only one listener is held, so each call replaces the previous one.
    fun setClickListener(lisenner : StepGameOptCompletedClickLisenner) {
        clickListener = lisenner
    }

    fun removeClickListener()
    {
        clickListener = null
    }

    private fun inflateLayout()
    {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_step_game_opt_completed, this)
    }

    private fun initListeners()
    {
        // Taps made before a listener is set, or after removeClickListener, do nothing because the
        // listener is null.
        tv_step_game_completed_claim?.setOnClickListener {
            clickListener?.onClaimClick()
        }
    }

    // A null item still makes the view visible, but it leaves the earlier texts and completedData
    // unchanged.
    fun bindData(item : StepGameItem?)
    {
        if (context == null) return
        visibility = View.VISIBLE
        if (item == null) return

        completedData = item
        // The Bebas typeface is applied to the numeric fields before they get their text.
        val fontBebas = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
        tv_step_complete_coins?.typeface = fontBebas
        tv_step_game_completed_people?.typeface = fontBebas
        tv_step_complete_steps?.typeface = fontBebas
        tv_step_complete_steps_tip?.typeface = fontBebas
        tv_step_game_completed_coins?.typeface = fontBebas

        tv_step_complete_date?.text = StepGameHelper.formatShortDate(item.date_name.toString())
        tv_step_game_completed_people?.text = context.getString(R.string.integer_x, item.winner_count)
        tv_step_complete_steps?.text = StringUtil.formatIntGrouped(item.current_steps)
        tv_step_complete_steps_tip?.text = context.getString(R.string.step_game_opt_target_step, StringUtil.formatIntGrouped(item.target_steps))

        tv_step_game_completed_joined?.text = context.getString(R.string.step_game_opt_joined_people_2, StringUtil.formatIntGrouped(item.player_count))

        // Rookie entries show total_rewords as the coin total. Other entries show player_count
        // times cost, so 120 players at a cost of 50 show the grouped form of 6000.
        if (TextUtils.equals(item.type, "rookie"))
        {
            imgv_step_game_completed_icon?.setImageResource(R.drawable.new_step_game_top_no)
            tv_step_game_completed_title?.text = context?.getString(R.string.step_game_opt_title_rookie_challenge)
            tv_step_complete_coins?.text = StringUtil.formatIntGrouped(item.total_rewords)
        }
        else
        {
            imgv_step_game_completed_icon?.setImageResource(R.drawable.step_game_opt_reward_no)
            tv_step_game_completed_title?.text = context?.getString(R.string.step_game_opt_title_challenge)
            tv_step_complete_coins?.text = StringUtil.formatIntGrouped(item.player_count * item.cost)
        }

        // When target_status is 0, the bare reward amount is shown in the dlg_action_normal color.
        // Any other value wraps the amount in the get_coins string and colors it color_f5a623.
        if (item.target_status == 0)
        {
            tv_step_game_completed_coins?.text = StringUtil.formatIntGrouped(item.reward_amount)
            tv_step_game_completed_coins.setTextColor(context.resources.getColor(R.color.dlg_action_normal))

        }
        else
        {
            tv_step_game_completed_coins?.text = context.getString(R.string.step_game_opt_get_coins, StringUtil.formatIntGrouped(item.reward_amount))
            tv_step_game_completed_coins.setTextColor(context.resources.getColor(R.color.color_f5a623))
        }

        // When target_status is 0, the failed label is shown whatever reward_status is. Otherwise
        // reward_status 0 shows the claim button, and any other reward_status shows the completed
        // label.
        if (item.reward_status == 0)
        {
            if (item.target_status == 0)
            {
                tv_step_game_completed_claim?.visibility = View.GONE
                tv_step_game_completed?.visibility = View.GONE
                tv_step_game_failed?.visibility = View.VISIBLE
                setDrawableLeftWithStatus(false)
            }
            else
            {
                tv_step_game_completed_claim?.visibility = View.VISIBLE
                tv_step_game_completed?.visibility = View.GONE
                tv_step_game_failed?.visibility = View.GONE
                setDrawableLeftWithStatus(true)
            }
        }
        else
        {
            if (item.target_status == 0)
            {
                tv_step_game_completed_claim?.visibility = View.GONE
                tv_step_game_completed?.visibility = View.GONE
                tv_step_game_failed?.visibility = View.VISIBLE
                setDrawableLeftWithStatus(false)
            }
            else
            {
                tv_step_game_completed_claim?.visibility = View.GONE
                tv_step_game_completed?.visibility = View.VISIBLE
                tv_step_game_failed?.visibility = View.GONE
                setDrawableLeftWithStatus(true)
            }
        }

        // rookie challenge --> no claim
        if (TextUtils.equals(item.type, "rookie") || item.competition_status != 2)
        {
            // This runs last, so it overrides the branches above. The claim button therefore
            // appears only for a non-rookie entry with competition_status 2, reward_status 0 and a
            // nonzero target_status.
            tv_step_game_completed_claim?.visibility = View.GONE
        }
    }

    // Sets the left drawable of the reward amount: the small star when complete, the failed-coins
    // icon otherwise. Each status branch in bindData calls it, so the icon always matches the
    // visible label.
    private fun setDrawableLeftWithStatus(complete : Boolean)
    {
        if (context == null) return
        if (complete)
        {
            val star = context.resources.getDrawable(R.drawable.step_game_dialog_star_small)
            star?.let {
                tv_step_game_completed_coins?.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        }
        else
        {
            val star = context.resources.getDrawable(R.drawable.step_game_coins_failed)
            star?.let {
                tv_step_game_completed_coins?.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        }

    }


    // Hosts implement this to react when the claim button is tapped.
    interface StepGameOptCompletedClickLisenner
    {
        fun onClaimClick()
    }
}
