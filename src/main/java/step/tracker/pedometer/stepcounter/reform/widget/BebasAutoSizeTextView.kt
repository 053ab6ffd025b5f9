/*
 * Auto-fitting text view that always draws its text in the bebas font from the app assets; sizing
 * behaviour is inherited unchanged.
 */
package step.tracker.pedometer.stepcounter.reform.widget

import android.content.Context
import android.util.AttributeSet
import step.tracker.pedometer.stepcounter.utils.FontHelper

/**
 * 使用 bebas 字体的 AutoFitTextView。
 *
 * 差异：
 *   - 字体：assets/fonts/bebas.ttf
 *
 * 用法（XML）：
 *   <step.tracker.pedometer.stepcounter.reform.widget.BebasAutoSizeTextView
 *       android:layout_width="wrap_content"
 *       android:layout_height="wrap_content" />
 */
class BebasAutoSizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoFitTextView(context, attrs, defStyleAttr) {

    init {
        // Runs after the parent constructor, so the font also applies to text set from XML
        // attributes.
        typeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
    }
}
