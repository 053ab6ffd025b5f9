/*
 * Keeps at most one view of a list in the selected state and turns clicks on those views into
 * index callbacks. setData replaces the list, gives every view one shared click listener and
 * applies the starting selection. updateSelection clamps the index and sets isSelected on each
 * view. Only clicks fire the optional callback; setData and updateSelection never do.
 */
package step.tracker.pedometer.stepcounter.reform.widget.timeperiod

import android.view.View

class SingleHighlightWidget {
    private var views: List<View> = ArrayList()
    var callback:SelectCallback? = null

    fun setData(data:List<View>, index:Int = 0){
        views = data
        views.forEach {
            it.setOnClickListener(clickListener)
        }
        updateSelection(index)
    }

    private val clickListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            // A view not in the list gives -1, which updateSelection turns into the first item,
            // and then neither callback fires.
            val index = views.indexOf(v)
            val oldSelected = selectedIndex
            updateSelection(index)
            if (index == oldSelected){
                callback?.onItemReselected(index)
            }else if (index >= 0){
                callback?.onItemSelected(index)
            }
        }
    }

    private var selectedIndex = -1
    fun updateSelection(index:Int){
        selectedIndex = fixIndex(index)
        views.forEachIndexed { i, view ->
            view.isSelected = selectedIndex == i
        }
    }

    // Falls back to the first item when out of range, or -1 when there are no items
    private fun fixIndex(index: Int):Int{
        if (views.isEmpty()){
            return -1
        }
        if (index < 0 || index >= views.size){
            return 0
        }
        return index
    }
}
