/*
 * Drives a RuleView ruler that picks one measurement in either of two units and keeps both unit
 * values paired. The constructor binds the title, value text, unit labels and toggle from
 * rootView, then picks bounds and labels from metric. setValue seeds the stored values and pushes
 * range and position to the ruler. Ruler movement then flows through updateValueText, which
 * rewrites both stored values and the displayed text, and getResult reads them back. Tapping the
 * toggle flips the active unit and rebuilds the ruler range for that unit before onConfirm runs.
 */
package step.tracker.pedometer.stepcounter.stature

import android.content.Context
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.CUtils
import step.tracker.pedometer.stepcounter.widget.view.RuleView

/**
 * Implementation that uses a ruler UI to pick a weight (kg/lb)
 * or a height (cm/ft).
 */
class RulerViewImpl(
    rootView: View,
    private val context: Context,
    private val metric: Boolean,
    private val titleResId: Int,
    private val showUnitToggle: Boolean = true,
    private val onConfirm: (() -> Unit)? = null
) : RulerView {

    /**
     * Example: 65.5 is stored as 655 because decimalScale is 10, and getResult divides by
     * decimalScale again before returning it when metric is true.
     */
    private var primaryValue = 0f // kg in decimal scale, or cm

    private var secondaryValue = 0f // lb, or inches

    /**
     * Both bounds are in first-unit terms, scaled when metric is true, and updateRuleView derives
     * the second-unit bounds from them; init overwrites these defaults according to metric.
     */
    private var maxValue = metricMaxValue

    private var minValue = metricDefaultValue

    private var firstUnitSelected = true

    private var ruleView: RuleView? = null

    private var valueText: TextView? = null

    private var titleText: TextView? = null

    private var unitToggleView: View? = null

    private var firstUnitText: TextView? = null

    private var secondUnitText: TextView? = null

    /**
     * The ruler gets no range or position here because updateRuleView is not called, so setValue
     * or toggleUnit must run before the ruler shows a usable scale.
     */
    init {
        ruleView = rootView.findViewById(R.id.ruler)
        valueText = rootView.findViewById(R.id.text_value)
        titleText = rootView.findViewById(R.id.text_title)
        unitToggleView = rootView.findViewById(R.id.tv_table)
        if (!showUnitToggle) {
            unitToggleView?.visibility = View.GONE
        } else {
            unitToggleView?.visibility = View.VISIBLE
        }
        firstUnitText = rootView.findViewById(R.id.text_cm)
        secondUnitText = rootView.findViewById(R.id.text_ft)
        titleText?.setText(titleResId)
        ruleView?.setOnValueChangedListener(object : RuleView.OnValueChangedListener {
            override fun onValueChanged(value: Float) {
                updateValueText(value)
            }
        })

        updateUnitColors()
        // A toggle tap flips the active unit first and only then calls onConfirm, so the callback
        // already sees the new unit.
        unitToggleView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleUnit()
                onConfirm?.invoke()
            }
        })

        // metric picks both the bounds and the label pair: true gives the scaled 300..4000 range
        // with weightUnitLabels, false gives 120..220 with heightUnitLabels.
        if (metric) {
            maxValue = metricMaxValue
            minValue = metricDefaultValue
            firstUnitText?.setText(weightUnitLabels[0])
            secondUnitText?.setText(weightUnitLabels[1])
        } else {
            maxValue = imperialMaxValue
            minValue = imperialDefaultValue
            firstUnitText?.setText(heightUnitLabels[0])
            secondUnitText?.setText(heightUnitLabels[1])
        }
    }

    /**
     * When metric is true the primary value is divided by decimalScale, so a stored 655 returns
     * 65.5, while the secondary value is returned as stored.
     */
    override fun getResult(): RulerView.Result {
        if (ruleView == null) {
            // Without a ruler, fall back to default values.
            return if (metric) {
                // defaultStepValue / decimalScale is 600 / 10 = 60.
                RulerView.Result(firstUnitSelected, (defaultStepValue / decimalScale), CUtils.cmToInch(defaultStepValue / decimalScale))
            } else {
                RulerView.Result(firstUnitSelected, defaultHeightCm, CUtils.cmToInch(defaultHeightCm))
            }
        }

        return if (metric) {
            RulerView.Result(firstUnitSelected, (primaryValue / decimalScale), secondaryValue)
        } else {
            RulerView.Result(firstUnitSelected, primaryValue, secondaryValue)
        }
    }

    /**
     * Any primary below 1 counts as no value and is replaced by a default: with metric true the
     * stored primary becomes defaultStepValue (600, read back as 60) and the secondary becomes
     * CUtils.kgToLb(60), otherwise both come from defaultHeightCm, 170. A real primary is scaled
     * by decimalScale when metric is true, so 72 is stored as 720, while secondary is kept as
     * given. The ruler is refreshed only after both values are stored.
     */
    override fun setValue(primary: Float, secondary: Float, firstUnit: Boolean) {
        firstUnitSelected = firstUnit

        when {
            primary < 1 -> when {
                metric -> {
                    setPrimaryValue(defaultStepValue)
                    setSecondaryValue(CUtils.kgToLb(defaultStepValue / decimalScale))
                }
                else -> {
                    setPrimaryValue(defaultHeightCm)
                    setSecondaryValue(CUtils.cmToInch(defaultHeightCm))
                }
            }
            else -> {
                setPrimaryValue(if (metric) primary * decimalScale else primary)
                setSecondaryValue(secondary)
            }
        }

        updateUnitColors()
        updateRuleView()
    }

    /**
     * Every write of either stored value, whether from setValue or from ruler movement, goes
     * through CUtils.roundToOneDecimal.
     */
    private fun setPrimaryValue(value: Float) {
        primaryValue = CUtils.roundToOneDecimal(value)
    }

    private fun setSecondaryValue(value: Float) {
        secondaryValue = CUtils.roundToOneDecimal(value)
    }

    /**
     * Public so callers can switch units outside the toggle view; unlike the click handler, it
     * does not call onConfirm.
     */
    fun toggleUnit() {
        firstUnitSelected = !firstUnitSelected
        updateUnitColors()
        updateRuleView()
    }

    /** Updates text color to show active unit.  */
    private fun updateUnitColors() {
        firstUnitText?.setTextColor(
            context.resources.getColor(
                if (firstUnitSelected) R.color.unit_select_text else R.color.unit_un_select_text
            )
        )

        secondUnitText
            ?.setTextColor(
                context.resources.getColor(
                    if (firstUnitSelected) R.color.unit_un_select_text else R.color.unit_select_text
                )
            )
    }

    /**
     * The first unit uses the stored bounds directly, while the second unit converts both bounds
     * through CUtils (after removing decimalScale when metric is true) and rounds them to whole
     * numbers. The active unit's current value is clamped into that range before it reaches the
     * ruler.
     */
    private fun updateRuleView() {
        val maxVal: Float
        val minVal: Float

        maxVal = maxValue
        minVal = minValue

        if (this.metric) {
            if (firstUnitSelected) {
                ruleView?.setValue(minVal, maxVal, clamp(minVal, maxVal, this.primaryValue), 1.0f, 10)
            } else {
                val maxSecondary: Float = Math.round(CUtils.kgToLb(maxVal / decimalScale)).toFloat()
                val minSecondary: Float = Math.round(CUtils.kgToLb(minVal / decimalScale)).toFloat()
                ruleView?.setValue(minSecondary, maxSecondary, clamp(minSecondary, maxSecondary, this.secondaryValue), 1.0f, 10)
            }
            // The metric and non-metric branches pass opposite flags to setUnitPrecision for the
            // same firstUnitSelected.
            ruleView?.setUnitPrecision(firstUnitSelected.not())
        } else {
            if (firstUnitSelected) {
                ruleView?.setValue(minVal, maxVal, clamp(minVal, maxVal, this.primaryValue), 1.0f, 10)
            } else {
                val maxSecondary: Float = Math.round(CUtils.cmToInch(maxVal)).toFloat()
                val minSecondary: Float = Math.round(CUtils.cmToInch(minVal)).toFloat()
                // Only this case passes 12 rather than 10 as the last ruler argument.
                ruleView?.setValue(minSecondary, maxSecondary, clamp(minSecondary, maxSecondary, this.secondaryValue), 1.0f, 12)
            }
            ruleView?.setUnitPrecision(firstUnitSelected)
        }

    }

    /** Stores the ruler value in both units and refreshes displayed text to match first or second unit.  */
    private fun updateValueText(value: Float) {
        // The active unit's value comes from the ruler and the other unit's value is derived from
        // it, so both stay paired after each move.
        if (metric) {
            if (firstUnitSelected) {
                setPrimaryValue(value)
                setSecondaryValue(CUtils.kgToLb(this.primaryValue / decimalScale))
                // Example: a ruler value of 655 in the first metric unit shows as 65.5.
                valueText?.text =
                        String.format("%.1f", primaryValue / decimalScale)
            } else {
                setSecondaryValue(value)
                setPrimaryValue(CUtils.lbToKg(this.secondaryValue) * decimalScale)
                // The second weight unit shows as a whole number, so a ruler value of 143.4 shows
                // as 143.
                valueText?.text = Math.round(value).toString()
            }
        } else {
            if (firstUnitSelected) {
                setPrimaryValue(value)
                setSecondaryValue(CUtils.cmToInch(this.primaryValue))
                valueText?.text =
                        Math.round(value).toString()
            } else {
                setSecondaryValue(value)
                setPrimaryValue(CUtils.inchToCm(this.secondaryValue))
                // The second height unit shows as two parts, from CUtils.cmToFeet and
                // CUtils.cmToInchRemainder, both applied to the derived primary value.
                valueText?.text = String.format(
                    "%d'%2.0f'",
                    CUtils.cmToFeet(primaryValue),
                    CUtils.cmToInchRemainder(primaryValue)
                )
            }
        }
    }

    /**
     * Returns the nearest bound for out-of-range input: with bounds 300..4000, an input of 5000
     * gives 4000 and an input of 100 gives 300.
     */
    private fun clamp(min: Float, max: Float, value: Float): Float =
            if (value in min..max) value else if (value < min) min else max

    companion object {
        /**
         * The values marked decimal scale are ten times the real value, so 4000 means 400 and 300
         * means 30.
         */
        const val metricMaxValue = 4000.0f // in decimal scale - kg

        const val metricDefaultValue = 300.0f // in decimal scale - kg

        const val imperialDefaultValue = 120.0f // in cm

        const val imperialMaxValue = 220.0f // in cm

        const val decimalScale = 10.0f

        /**
         * This is 600 in scaled terms, which reads back as 60.
         */
        const val defaultStepValue = 60.0f * decimalScale

        const val defaultHeightCm = 170.0f

        @JvmStatic
        val weightUnitLabels: Array<Int> = arrayOf(R.string.guide_kg, R.string.guide_lb)

        @JvmStatic
        val heightUnitLabels: Array<Int> = arrayOf(R.string.guide_cm, R.string.guide_ft)
    }
}
