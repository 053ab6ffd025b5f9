/*
 * Drives a RuleView for either weight or height and keeps a metric copy and an imperial copy of
 * the chosen value in sync. The metric constructor flag picks weight (true) or height (false),
 * while metricUnit, set through setValue, picks which unit the ruler shows. setValue stores the
 * starting values and rebuilds the ruler range. Each later ruler movement goes through
 * updateValueText, which refreshes both copies and the label, and getResult reads them back.
 */
package step.tracker.pedometer.stepcounter.stature

import android.content.Context
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.CUtils
import step.tracker.pedometer.stepcounter.widget.view.RuleView

class NoUnitRulerViewImpl(
  rootView: View,
  private val context: Context,
  private val metric: Boolean,
  private val titleRes: Int
) : RulerView {
  /**
   * Weight bounds and the weight default are in tenths of a kilogram: 300 is 30.0 kg, 4000 is
   * 400.0 kg and DEFAULT_WEIGHT is 600, i.e. 60.0 kg. Height bounds are plain centimetres.
   */
  companion object {
    const val MAX_WEIGHT = 4000.0f
    const val MIN_WEIGHT = 300.0f
    const val MIN_HEIGHT = 120.0f
    const val MAX_HEIGHT = 220.0f
    const val SCALE_FACTOR = 10.0f
    const val DEFAULT_WEIGHT = 60.0f * SCALE_FACTOR
    const val DEFAULT_HEIGHT = 170.0f
    val weightUnits = arrayOf(R.string.guide_kg, R.string.guide_lb)
    val heightUnits = arrayOf(R.string.guide_cm, R.string.guide_ft)
  }

  /**
   * Holds tenths of a kilogram in weight mode and centimetres in height mode. Both this and
   * imperialValue (pounds or inches) always pass through CUtils.roundToInt.
   */
  private var metricValue: Float = 0.0f
  private var imperialValue: Float = 0.0f
  private var maxValue: Float = MAX_WEIGHT
  private var minValue: Float = MIN_WEIGHT
  private var metricUnit: Boolean = true
  private var ruler: step.tracker.pedometer.stepcounter.widget.view.RuleView? = null
  private var valueView: TextView? = null
  private var titleView: TextView? = null
  private var unitView: TextView? = null

  init {
    ruler = rootView.findViewById(R.id.ruler)
    valueView = rootView.findViewById(R.id.text_value)
    titleView = rootView.findViewById(R.id.text_title)
    unitView = rootView.findViewById(R.id.tv_unit)
    titleView?.setText(titleRes)
    ruler?.setOnValueChangedListener(object : RuleView.OnValueChangedListener {
      override fun onValueChanged(value: Float) {
        updateValueText(value)
      }
    })
    // The range is fixed per mode here, and updateRuler converts it whenever the imperial unit is
    // shown.
    if (metric) {
      maxValue = MAX_WEIGHT
      minValue = MIN_WEIGHT
    } else {
      maxValue = MAX_HEIGHT
      minValue = MIN_HEIGHT
    }
  }

  private fun setMetricValue(metricValues: Float) {
    this.metricValue = CUtils.roundToInt(metricValues).toFloat()
  }

  private fun setImperialValue(imperialValues: Float) {
    this.imperialValue = CUtils.roundToInt(imperialValues).toFloat()
  }

  private fun updateRuler() {
    val max = maxValue
    val min = minValue
    if (metric) {
      if (metricUnit) {
        ruler?.setValue(min, max, clampValue(min, max, metricValue), 1f, 10)
        unitView?.setText(weightUnits[0])
      } else {
        // use rounded lb weight
        val max_lb = Math.round(CUtils.kgToLb(max / SCALE_FACTOR)).toFloat()
        // Both bounds are unscaled to kilograms before conversion, e.g. MIN_WEIGHT 300 / 10 = 30
        // kg, and are then rounded to whole pounds.
        val min_lb = Math.round(CUtils.kgToLb(min / SCALE_FACTOR)).toFloat()
        ruler?.setValue(min_lb, max_lb, clampValue(min_lb, max_lb, imperialValue), 1f, 10)
        unitView?.setText(weightUnits[1])
      }
      ruler?.setUnitPrecision(!metricUnit)
    } else {
      if (metricUnit) {
        ruler?.setValue(min, max, clampValue(min, max, metricValue), 1f, 10)
        unitView?.setText(heightUnits[0])
      } else {
        // use rounded inch height
        val max_inch = Math.round(CUtils.cmToInch(max)).toFloat()
        val min_inch = Math.round(CUtils.cmToInch(min)).toFloat()
        ruler?.setValue(min_inch, max_inch, clampValue(min_inch, max_inch, imperialValue), 1f, 12)
        unitView?.setText(heightUnits[1])
      }
      // set number of decimal places to display
      ruler?.setUnitPrecision(metricUnit)
    }
  }

  /**
   * An out-of-range value snaps to the nearer bound, e.g. 4100 with bounds 300..4000 gives 4000. A
   * NaN fails both checks and is not below min, so it becomes max.
   */
  private fun clampValue(min: Float, max: Float, value: Float): Float {
    var value = value
    if (!(value >= min) || !(value <= max)) {
      value = if (value < min) min else max
    }
    return value
  }

  private fun updateValueText(value: Float) {
    if (metric) {
      if (metricUnit) {
        // Here the ruler reports tenths of a kilogram, so 655 is shown as "65.5", and the pound
        // copy is computed from 65.5 kg.
        setMetricValue(value)
        setImperialValue(CUtils.kgToLb(metricValue / SCALE_FACTOR))
        // show 1 decimal place on screen
        valueView?.setText(String.format("%.1f", metricValue / SCALE_FACTOR))
      } else {
        setImperialValue(value)
        // Pounds drive the value. The kilogram result is rescaled by 10 so that metricValue stays
        // in tenths.
        setMetricValue(CUtils.lbToKg(imperialValue) * SCALE_FACTOR)
        valueView?.setText(Math.round(value).toString())
      }
    } else {
      if (metricUnit) {
        setMetricValue(value)
        setImperialValue(CUtils.cmToInch(metricValue))
        valueView?.setText(Math.round(value).toString())
      } else {
        setImperialValue(value)
        // The feet-and-inches label is derived from the converted centimetre value rather than
        // from the raw ruler reading.
        setMetricValue(CUtils.inchToCm(imperialValue))
        valueView?.setText(
          String.format(
              "%d'%2.0f'",
              CUtils.cmToFeet(metricValue),
              CUtils.cmToInchRemainder(metricValue)
          )
        )
      }
    }
  }

  override fun getResult(): RulerView.Result {
    // With no ruler in the layout, fixed defaults are returned instead of the stored values.
    if (ruler == null) {
      return if (metric) {
        RulerView.Result(metricUnit, 60.0f, CUtils.cmToInch(60.0f))
      } else {
        RulerView.Result(metricUnit, DEFAULT_HEIGHT, CUtils.cmToInch(DEFAULT_HEIGHT))
      }
    }
    if (metric) {
      // Weight is returned in kilograms by undoing the tenths scaling, while height is returned as
      // stored centimetres.
      return RulerView.Result(metricUnit, metricValue / SCALE_FACTOR, imperialValue)
    }
    return RulerView.Result(metricUnit, metricValue, imperialValue)
  }

  override fun setValue(value: Float, value2: Float, flag: Boolean) {
    metricUnit = flag
    // Any value below 1, including 0, counts as unset and is replaced by the mode's defaults.
    // Otherwise a weight in kilograms is scaled to tenths, e.g. 65.5 becomes 655, and value2 is
    // taken as the imperial copy.
    if (value < 1) {
      if (metric) {
        setMetricValue(DEFAULT_WEIGHT)
        setImperialValue(CUtils.kgToLb((DEFAULT_WEIGHT / SCALE_FACTOR)))
      } else {
        setMetricValue(DEFAULT_HEIGHT)
        setImperialValue(CUtils.cmToInch(DEFAULT_HEIGHT))
      }
    } else {
      setMetricValue(if (metric) value * SCALE_FACTOR else value)
      setImperialValue(value2)
    }
    // The ruler range and position are rebuilt only after both values and metricUnit are set,
    // because updateRuler reads all three.
    updateRuler()
  }
}
