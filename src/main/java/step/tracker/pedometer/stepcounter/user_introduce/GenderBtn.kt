/*
 * A selectable button that shows either a male or a female choice, inflated from its own layout
 * and set by the styleable gender attribute. The selected flag drives the icon, the checkmark
 * visibility, the background ring and the text colour. That flag goes into a custom saved state,
 * so the selection survives view recreation.
 */
package step.tracker.pedometer.stepcounter.user_introduce

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import kotlinx.android.synthetic.main.layout_gender_btn.view.*

import step.tracker.pedometer.stepcounter.R

class GenderBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttrs) {
    /**
     * Read once from XML: 0 means male, and every branch below treats any other integer as female.
     */
    private var gender = 0
    init {
        View.inflate(context, R.layout.layout_gender_btn, this)
        context.theme.obtainStyledAttributes(attrs, R.styleable.GenderBtn, 0, 0).apply {
            // The typed array is recycled in finally, so it is released even if reading throws; a
            // missing attribute yields 0, which means male.
            gender = try { getInteger(R.styleable.GenderBtn_gender, 0) }
            finally { recycle() }
        }
        (if (gender == 0) R.string.male else R.string.female)
                .also { genderTv.setText(it) }
        // Forces the unselected look at construction, because setSelected is the only place where
        // the image, background and text colour are applied.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            (if (gender == 0) R.drawable.male_selected else R.drawable.female_selected)
                .also { genderIg.setImageResource(it) }
            selectedIndicatorIg.visibility = View.VISIBLE
            setBackgroundResource(R.drawable.green_oval_ring_bg_r6)
            genderTv.setTextColor(ContextCompat.getColor(context, R.color.new_foreground_color))
        } else {
            (if (gender == 0) R.drawable.male_unselected else R.drawable.female_unselected)
                .also { genderIg.setImageResource(it) }
            selectedIndicatorIg.visibility = View.GONE
            setBackgroundResource(R.drawable.grey_oval_ring_bg_r6)
            // Integer.toHexString(0x1A1A1A) gives six hex digits, so parseColor reads the result
            // as an opaque RGB colour.
            genderTv.setTextColor(0x1A1A1A.let { Color.parseColor("#${Integer.toHexString(it)}") })
        }
    }
    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState()).also {
            it.selected = isSelected
        }
    }
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state this view did not produce, null included, goes straight to the superclass, and
        // the current selection is kept.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Assigning through the property runs setSelected again, so a restored view gets the
        // matching visuals as well as the flag.
        isSelected = state.selected
    }
    private class SavedState : View.BaseSavedState {
        var selected = false

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcel: Parcel) : super(parcel) {
            // The read order must mirror writeToParcel: the superclass fields first, then one byte
            // where 1 means selected.
            selected = parcel.readByte() == 1.toByte()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte(if (selected) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
