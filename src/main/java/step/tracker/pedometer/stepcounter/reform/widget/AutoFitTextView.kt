/*
 * Fits the text to the width on every measure. Starting from the size set when the view was built,
 * it lowers the paint size by one pixel at a time until the measured text fits or a third of that
 * size is reached. It then applies that size and measures as usual.
 */
package step.tracker.pedometer.stepcounter.reform.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * A one-line text view that shrinks its text, down to a third of the size it was given, until the
 * text fits the width it is laid out in.
 */
open class AutoFitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Read once at construction, so later size changes, including the ones made in onMeasure,
     * never move the starting point for shrinking.
     */
    private val maxTextSize = textSize

    init {
        maxLines = 1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The room left for text after compound padding: a width of 300 px with 20 px padding on
        // each side leaves 260.
        val available = MeasureSpec.getSize(widthMeasureSpec) - compoundPaddingLeft - compoundPaddingRight
        // An UNSPECIFIED width gives no limit to fit, and zero or negative room skips shrinking
        // and keeps the current size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0) {
            val content = text?.toString() ?: ""
            var size = maxTextSize
            paint.textSize = size
            // With maxTextSize 48, the loop stops at 16 even if the text is still wider than the
            // room.
            while (size > maxTextSize / 3 && paint.measureText(content) > available) {
                size -= 1f
                paint.textSize = size
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
