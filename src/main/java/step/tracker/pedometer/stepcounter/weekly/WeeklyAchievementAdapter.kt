/*
 * Backs a list widget of achievements, showing each entry's image and text in a
 * weekly_achievement_item row. setData swaps the list contents in place. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag.
 */
package step.tracker.pedometer.stepcounter.weekly

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean

class WeeklyAchievementAdapter(var context: Context) : BaseAdapter() {
    private val achievements: MutableList<AchievementResBean> = mutableListOf()

    fun setData(data: List<AchievementResBean>) {
        achievements.clear()
        achievements.addAll(data)
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        // A recycled row already carries its ViewHolder, so findViewById runs only when a row is
        // first inflated.
        val v: View = view ?: LayoutInflater
            .from(this.context)
            .inflate(R.layout.weekly_achievement_item, null)
            .apply { tag = ViewHolder(this) }
        val holder = v.tag as ViewHolder?
        holder?.icon?.setImageResource(achievements[i].imageId)
        holder?.title?.setText(achievements[i].achievementString)
        return v
    }

    override fun getItem(i: Int): Any {
        return achievements[i]
    }

    override fun getItemId(i: Int): Long {
        // The position doubles as the id, so ids follow list order rather than the achievement
        // itself.
        return i.toLong()
    }

    override fun getCount(): Int {
        return achievements.size
    }

    class ViewHolder(view: View?) {
        /**
         * The icon id comes from com.cynoza.R, while the title id comes from the app's own R.
         */
        var icon: ImageView? = view?.findViewById(com.cynoza.R.id.icon)
        var title: TextView? = view?.findViewById(R.id.achievement_title)
    }
}
