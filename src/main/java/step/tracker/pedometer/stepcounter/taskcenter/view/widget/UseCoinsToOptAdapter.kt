/*
 * Shows a nullable list of privilege entries as RecyclerView rows, each with an image, a localized
 * name and a coins label picked by matching the entry's name against CoinsPrivilegeType values.
 * onCreateViewHolder inflates one row layout into a MyViewHolder. onBindViewHolder fetches the
 * entry through a bounds-checked getter and fills the holder. All rows share one optional click
 * listener, which is read at tap time, and every tap is also reported to
 * TaskCenterDataRecordHelper.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinsPrivilegeType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks

class UseCoinsToOptAdapter(var mContext: Context, var privileges: List<Tasks.PrivilegesBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * Null means taps are only reported, not forwarded.
     */
    private var privilegeClickListener: IPrivilegeClickLisenner? = null

    /**
     * The cast holds because onCreateViewHolder only returns MyViewHolder from inflateViewHolder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        fillViewHolder(viewHolder as UseCoinsToOptAdapter.MyViewHolder, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(viewGroup, i)
    }

    fun setPrivilegeClickListener(listener: IPrivilegeClickLisenner) {
        privilegeClickListener = listener
    }

    fun clearPrivilegeClickListener() {
        privilegeClickListener = null
    }

    fun inflateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies layout params.
        val viewTask = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_task_3_opt, viewGroup, false)
        return UseCoinsToOptAdapter.MyViewHolder(viewTask)
    }

    fun fillViewHolder(holder: UseCoinsToOptAdapter.MyViewHolder, position: Int) {

        // Returns without touching the holder when the list is null or the position is out of
        // range.
        val privilege: Tasks.PrivilegesBean? = getPrivilege(position) ?: return

        // The image is loaded only for a non-empty URL.
        if(!TextUtils.isEmpty(privilege!!.img_url)) {
            Glide.with(mContext).load(privilege.img_url).into(holder.bgImage)
        }
        // The integer passed to task_center_coins fills that string's format argument, for example
        // 5000 for unlocking workouts. The exchange entry uses a separate string with no argument.
        if (privilege.name == CoinsPrivilegeType.PRIVILEGE_UNLOCK_WORKOUTS.names) {
            holder.nameView.text = mContext.getString(R.string.task_center_privilege_unlock_workout)
            holder.coinsView.text = mContext.getString(R.string.task_center_coins, 5000)
        } else if (privilege.name== CoinsPrivilegeType.PRIVILEGE_REMOVE_ADS.names) {
            holder.nameView.text = mContext.getString(R.string.task_center_privilege_remove_ads)
            holder.coinsView.text = mContext.getString(R.string.task_center_coins, 200)
        } else if (privilege.name == CoinsPrivilegeType.PRIVILEGE_EXCHANGE.names) {
            holder.nameView.text = mContext.getString(R.string.task_center_privilege_redeem)
            holder.coinsView.text = mContext.getString(R.string.task_center_coins_redeem)
        } else if (privilege.name == CoinsPrivilegeType.PRIVILEGE_COMPETITION.names) {
            holder.nameView.text = mContext.getString(R.string.task_center_privilege_competition)
            holder.coinsView.text = mContext.getString(R.string.task_center_coins, 100)
        } else if (privilege.name == CoinsPrivilegeType.PRIVILEGE_GET_CARD.names) {
            holder.nameView.text = mContext.getString(R.string.task_center_privilege_gift_card)
            holder.coinsView.text = mContext.getString(R.string.task_center_coins, 100000)
        } else if (privilege.name == CoinsPrivilegeType.PRIVILEGE_GET_DONATE.names) {
            holder.nameView.text = mContext.getString(R.string.task_center_privilege_donate)
            holder.coinsView.text = mContext.getString(R.string.task_center_coins, 100)
        }

        // Each bind replaces the previous listener and captures this position's privilege. A
        // recycled row therefore reports the entry it was last bound to.
        holder.layout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (privilegeClickListener != null) {
                    privilegeClickListener!!.onPrivilegeClick(privilege.name)
                }
                // Reported whether or not a listener is set.
                TaskCenterDataRecordHelper.reportCostClick(privilege.name);

            }
        });
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return privileges?.size?:0
    }

    private fun getPrivilege(position: Int): Tasks.PrivilegesBean? {
        if (privileges == null ||  position < 0 || position >= privileges!!.size) {
            return null
        }
        return privileges!![position]
    }


    /**
     * Looks up the four child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bgImage : RoundImageView2
        val nameView: TextView
        val coinsView : TextView
        val layout : LinearLayout
        init {
            bgImage = itemView.findViewById(R.id.imgv_task_coins_use_bg)
            nameView = itemView.findViewById(R.id.imgv_task_coins_use_name)
            coinsView  = itemView.findViewById(R.id.imgv_task_coins_use_coins)
            layout = itemView.findViewById(R.id.lv_privilege_coins)
        }
    }

}
