/*
 * Turns a nullable list of privilege beans into RecyclerView rows that show an image, a label and
 * a coin price, and passes row clicks on. RecyclerView calls onCreateViewHolder to inflate a row
 * and onBindViewHolder to fill it. Binding fetches the bean through getPrivilegeAt, matches its
 * name against the CoinsPrivilegeType names to choose the texts, and wires the row container to
 * the optional listener and a click report. The listener is shared state that outside code sets
 * and clears. A click reads it at tap time, so clearing it also silences rows that are already
 * bound.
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

class CoinsPrivilegeAdapter(var mContext : Context, var privileges: List<Tasks.PrivilegesBean>?) : RecyclerView.Adapter<CoinsPrivilegeAdapter.MyViewHolder>(){

    /**
     * A null value means a tap still sends the click report but calls back nothing.
     */
    private var clickListener: IPrivilegeClickLisenner? = null

    fun clearClickListener() {
        clickListener = null
    }

    fun setClickListener(listener : IPrivilegeClickLisenner)
    {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : MyViewHolder
    {
        // The last argument is false because RecyclerView attaches the row itself; parent only
        // supplies the layout params.
        val view = LayoutInflater.from(mContext).inflate(
                R.layout.item_task_center_coins_use,
                parent,
                false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // A null bean comes from a missing list or an out-of-range position. It leaves the
            // recycled row untouched, so the row keeps whatever an earlier bind put there.
            val bean = getPrivilegeAt(position)
            if (bean != null)
            {
                // An empty or null URL skips the load, and the recycled view keeps its previous
                // image.
                if (!TextUtils.isEmpty(bean.img_url))
                {
                    Glide.with(mContext).load(bean.img_url).into(holder.imageView)
                }

                // Each branch sets both the label and the price, with the number formatted into
                // task_center_coins; unlock workouts, for example, passes 5000. A name that
                // matches no branch leaves the old texts in place.
                if (bean.name == CoinsPrivilegeType.PRIVILEGE_UNLOCK_WORKOUTS.names)
                {
                    holder.nameView.text = mContext.getString(R.string.task_center_privilege_unlock_workout)
                    holder.coinsView.text = mContext.getString(R.string.task_center_coins, 5000)
                } else if  (bean.name == CoinsPrivilegeType.PRIVILEGE_REMOVE_ADS.names)
                {
                    holder.nameView.text = mContext.getString(R.string.task_center_privilege_remove_ads)
                    holder.coinsView.text = mContext.getString(R.string.task_center_coins, 200)
                } else if  (bean.name == CoinsPrivilegeType.PRIVILEGE_EXCHANGE.names)
                {
                    holder.nameView.text = mContext.getString(R.string.task_center_privilege_redeem)
                    // Redeem shows a fixed string with no coin amount.
                    holder.coinsView.text = mContext.getString(R.string.task_center_coins_redeem)
                }  else if  (bean.name == CoinsPrivilegeType.PRIVILEGE_COMPETITION.names)
                {
                    holder.nameView.text = mContext.getString(R.string.task_center_privilege_competition)
                    holder.coinsView.text = mContext.getString(R.string.task_center_coins, 100)
                } else if  (bean.name == CoinsPrivilegeType.PRIVILEGE_GET_CARD.names)
                {
                    holder.nameView.text = mContext.getString(R.string.task_center_privilege_gift_card)
                    holder.coinsView.text = mContext.getString(R.string.task_center_coins, 100000)
                }  else if  (bean.name == CoinsPrivilegeType.PRIVILEGE_GET_DONATE.names)
                {
                    holder.nameView.text = mContext.getString(R.string.task_center_privilege_donate)
                    holder.coinsView.text = mContext.getString(R.string.task_center_coins, 100)
                }

                // The lambda captures this bean, so the click reports the name bound now; a later
                // bind replaces the listener.
                holder.container.setOnClickListener {
                    clickListener?.onPrivilegeClick(bean.name)
                    TaskCenterDataRecordHelper.reportCostClick(bean.name)
                }
            }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (privileges == null) 0 else privileges!!.size
    }

    // Returns null when the list is missing or the position is out of range
    private fun getPrivilegeAt(i : Int) : Tasks.PrivilegesBean?
    {
        var bean : Tasks.PrivilegesBean? = null
        privileges?.let {
            // For a three-item list, i = -1 and i = 3 both fall through and return null instead of
            // throwing.
            if (i >= 0)
            {
                if (i < it.size)
                {
                    bean = it[i]
                }
            }
        }

        return bean
    }

    /**
     * Looks up the four row views once per inflated view, so binding does not repeat findViewById.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val imageView: RoundImageView2 = itemView.findViewById(R.id.imgv_task_coins_use_bg)
        val nameView: TextView = itemView.findViewById(R.id.imgv_task_coins_use_name)
        val coinsView: TextView = itemView.findViewById(R.id.imgv_task_coins_use_coins)
        val container: LinearLayout = itemView.findViewById(R.id.lv_privilege_coins)
    }
}
