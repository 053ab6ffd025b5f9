/*
 * A button with a gradient background that dims to half opacity while pressed or disabled and is
 * fully opaque otherwise.
 */
package step.tracker.pedometer.stepcounter.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import step.tracker.pedometer.stepcounter.R

class PrimaryBtn @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleRes: Int = android.R.attr.buttonStyle) : Button(context, attributeSet, defStyleRes) {
    init {
        setBackgroundResource(R.drawable.common_btn_bg_with_gradient)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateAlpha()
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        updateAlpha()
    }

    /**
     * Both states are read each time, so releasing a press on a disabled button keeps it at 0.5.
     */
    private fun updateAlpha() {
        alpha = if (isPressed || !isEnabled) 0.5f else 1.0f
    }
}
