/*
 * Draws a water cup whose image and add button follow one of four display states set through
 * setState, and forwards taps on the add button to a WaterViewListener. As in the tips card, only
 * the two-argument constructor inflates the layout and wires the click. Child views are cached by
 * id after their first lookup.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import step.tracker.pedometer.stepcounter.R

class WaterView : RelativeLayout {
    private var viewCache : HashMap<Int, View?>? = null
    private var listener: WaterViewListener? = null

    /**
     * Only ADD makes the add button visible; EMPTY and ADD both use the empty-cup image and differ
     * only in that button.
     */
    public enum class State {
        EMPTY,
        ADD,
        ANIMATION,
        FULL,
    }

    constructor(context : Context) : super(context, null)
    constructor(context : Context, attributeSet : AttributeSet?) : super(context, attributeSet) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_water_view, this)
        (getChildView(R.id.water_view_add) as ImageView).setOnClickListener {
            listener?.onAddClick()
        }
    }

    fun setWaterViewListener(waterViewListener: WaterViewListener) {
        this.listener = waterViewListener
    }

    fun setState(state: State) {
        when(state) {
            State.EMPTY -> {
                (getChildView(R.id.water_view_cup) as ImageView).setImageResource(R.drawable.drink_water_cup_empty)
                (getChildView(R.id.water_view_add) as ImageView).visibility = View.GONE
            }
            State.ADD -> {
                (getChildView(R.id.water_view_cup) as ImageView).setImageResource(R.drawable.drink_water_cup_empty)
                (getChildView(R.id.water_view_add) as ImageView).visibility = View.VISIBLE
            }
            // The image must be set first, because the drawable read afterwards is the one just
            // loaded. The resource has to be an animation list, or the AnimationDrawable cast
            // fails.
            State.ANIMATION -> {
                (getChildView(R.id.water_view_cup) as ImageView).setImageResource(R.drawable.drink_water_cup_animation)
                (getChildView(R.id.water_view_add) as ImageView).visibility = View.GONE
                ((getChildView(R.id.water_view_cup) as ImageView).drawable as AnimationDrawable).start()
            }
            State.FULL -> {
                (getChildView(R.id.water_view_cup) as ImageView).setImageResource(R.drawable.drink_water_cup_full)
                (getChildView(R.id.water_view_add) as ImageView).visibility = View.GONE
            }
        }
    }

    /**
     * Returns the cached view for the id, otherwise finds it with findViewById and stores it; ids
     * that resolve to null are searched again on each call.
     */
    public fun getChildView(id : Int) : View? {
        if(viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!!.get(id)
        if(view == null) {
            view = this.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    public fun clearViewCache() {
        viewCache?.clear()
    }

    public interface WaterViewListener {
        fun onAddClick()
    }

}
