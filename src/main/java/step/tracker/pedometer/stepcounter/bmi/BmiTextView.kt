/*
 * Recolors itself whenever its text is set to something that parses as a float, choosing a color
 * from the BMI band the number falls in.
 */
package step.tracker.pedometer.stepcounter.bmi

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import step.tracker.pedometer.stepcounter.widget.BebasTextView

class BmiTextView : BebasTextView {
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // Null text becomes the string "null" and any non-numeric text fails to parse, so the
        // previous text color is kept.
        text.toString().toFloatOrNull()?.let {
            setTextColor(colorForBmi(it))
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Bands are half-open, so 18.5 gets the third color and 25 the fourth; 30 or more, and any
     * negative value, fall to else.
     */
    fun colorForBmi(bmi: Float): Int {
        return when (bmi) {
            in (0f until 15f) -> Color.parseColor("#018dd6");
            in (15f until 18.5f) -> Color.parseColor("#00b8be");
            in (18.5f until 25f) -> Color.parseColor("#08be7e");
            in (25f until 30f) -> Color.parseColor("#fc6621");
            else -> Color.parseColor("#e94442");
        }
    }
}
