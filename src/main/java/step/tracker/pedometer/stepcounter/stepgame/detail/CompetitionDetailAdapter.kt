/*
 * Shows the players of a competition as a ranking list. For each row, Glide loads the avatar from
 * its URL and shows a default icon until the image arrives, and the row also shows the player's
 * name and step count. setData replaces the list for a first page and addData appends later pages,
 * and both redraw the whole list.
 */
package step.tracker.pedometer.stepcounter.stepgame.detail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean

class CompetitionDetailAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns this list, and setData and addData copy the given items into it rather than
     * keeping the caller's list.
     */
    private var items: MutableList<PlayerBean.PlayerData> = ArrayList()

    fun setData(data: List<PlayerBean.PlayerData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<PlayerBean.PlayerData>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder?.let {
            // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
            val itemHolder = it as ItemViewHolder
            val item = items[position]
            Glide.with(context)
                    .load(item.getUser_picture_url())
                    .placeholder(R.drawable.veeu_default_user_icon)
                    .into(itemHolder.avatarView)
            itemHolder.nameView.text = item.getName()
            itemHolder.stepsView.text = String.format(context.getString(R.string.competition_steps_detail), item.getCurrent_steps())
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false, so the RecyclerView attaches the row itself when it lays it out.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.competition_detail_ranking_item, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        val stepsView: TextView = itemView.findViewById(R.id.tv_steps)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
    }
}
