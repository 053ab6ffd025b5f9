/*
 * Text view whose init block sets the typeface to fonts/bebas.ttf through FontHelper, for every
 * constructor form that @JvmOverloads generates.
 */
package step.tracker.pedometer.stepcounter.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import step.tracker.pedometer.stepcounter.utils.FontHelper

open class BebasTextView @JvmOverloads  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    init {
        typeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
    }
}
