/*
 * Runs a three-page dialog: the user sets a body weight on a ruler, sees a short spinning analysis
 * page, then sees a daily water figure of 40 times the weight in kilograms. The weight page starts
 * from the earliest history record, or else the latest BMI row. The ruler counts in tenths of a
 * kilogram or in whole pounds, and onValueChanged keeps metricWeight and imperialWeight in step
 * whichever unit is shown. Confirm starts an HMCustomTimer whose tick fills in the result page,
 * records the weight and total, and sets bShowDrinkResult. Cancel, close and submit all call
 * onSetSuccess, which reports to the listener only once that flag is set.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper
import step.tracker.pedometer.stepcounter.stature.BmiSetRecorder
import step.tracker.pedometer.stepcounter.ui.dialog.BaseDialog
import step.tracker.pedometer.stepcounter.ui.dialog.NotProguard
import step.tracker.pedometer.stepcounter.utils.CUtils
import step.tracker.pedometer.stepcounter.utils.FontHelper
import com.daltedex.coolocationlib.service.cache.HMCustomTimer
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.view.RuleView

/**
 * 喝水设置
 */
class WaterDrinkSettingDialog @NotProguard @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.CustomDialog
) :
    BaseDialog<WaterDrinkSettingDialog>(context, themeResId) {
    /**
     * Read only by onSetSuccess; while null, finishing the dialog reports nothing.
     */
    private var listener: WaterDrinkSettingListener? = null

    // 英制单位 lb    true 公制单位 kg
    private var bMetric = false
    /**
     * Set to true only in the timer tick that shows the result page and never cleared here, so
     * leaving the dialog before then skips the listener callback.
     */
    private var bShowDrinkResult = false

    // 定时器
    private var customTimer: HMCustomTimer? = null
    /**
     * Ruler units for kilograms, one tenth of a kilogram each: 653 means 65.3 kg. Every write goes
     * through set_metric_weight.
     */
    private var metricWeight = 0f
    /**
     * Whole pounds, used directly as the ruler value when the imperial unit is shown.
     */
    private var imperialWeight = 0f

    /**
     * Metric ruler bounds in the same tenths: 4000 and 300 are 400.0 kg and 30.0 kg. The imperial
     * bounds are derived from these in updateRuleView.
     */
    private var maxNumber = 4000f
    private var minNumber = 300f

    /**
     * setContentView must come first, because initialize and setListeners look up views in that
     * layout.
     */
    init {
        setContentView(R.layout.dialog_water_drink_setting)
        initialize()
        setListeners()
    }

    /**
     * Returns the dialog itself so the call can be chained after construction.
     */
    fun setListener(listener: WaterDrinkSettingListener): WaterDrinkSettingDialog {
        this.listener = listener
        return this
    }

    fun clearListener() {
        listener = null
    }

    private fun set_metric_weight(weight: Float) {
        metricWeight = CUtils.roundToInt(weight)
    }

    private fun set_imperial_weight(weight: Float) {
        imperialWeight = CUtils.roundToInt(weight)
    }

    /**
     * Stops only the timer from the most recent confirm tap, and does nothing before any tap.
     */
    fun cancelTimer() {
        customTimer?.stop()
    }

    private fun initialize() {
        setWidthRatio(0.9166667f.toDouble())
        setCanceledOutsideChain(false)
        setCancelableChain(true)
        setPageVisibility()
    }

    /**
     * Resets to the weight page and loads the starting weight. getCalculatedWeight also sets
     * bMetric, so it must run before setWeightNumber picks the unit.
     */
    private fun setPageVisibility() {
        val lvWeightSet = findViewById<LinearLayout?>(R.id.lv_water_drink_set_weight)
        lvWeightSet?.visibility = View.VISIBLE
        val lvAnalysis = findViewById<LinearLayout?>(R.id.lv_water_drink_analysis)
        lvAnalysis?.visibility = View.GONE
        val lvResult = findViewById<LinearLayout?>(R.id.lv_water_drink_result)
        lvResult?.visibility = View.GONE
        MainOptRecordHelper.logDrinkWaterPopWindow("weight", "show")
        // 初始化刻度尺
        var weightKG = getCalculatedWeight()
        // No stored weight gives 60 kg. A value between 0 and 1 passes here, but setWeightNumber
        // then replaces it with DEFAULT_WEIGHT.
        if (weightKG <= 0f) {
            weightKG = 60f
        }
        val weightLB = CUtils.kgToLb(weightKG)
        setWeightNumber(weightKG, weightLB)
        // The ruler was already built inside setWeightNumber from the field initializers, which
        // hold these same values.
        maxNumber = DEFAULT_MAX_WATER
        minNumber = DEFAULT_MIN_WATER

        val tvMetric = findViewById<TextView?>(R.id.metric_text)
        tvMetric?.setText(UNIT_NAMES[0])
        val tvImperial = findViewById<TextView?>(R.id.imperial_text)
        tvImperial?.setText(UNIT_NAMES[1])
    }

    /**
     * Converts kilograms into ruler tenths: 65.3 kg becomes 653. It then repaints the unit labels
     * and ruler, and runs the current unit's value through onValueChanged to fill in the weight
     * text.
     */
    private fun setWeightNumber(weightKG: Float, weightLB: Float) {
        if (weightKG < 1) {
            set_metric_weight(DEFAULT_WEIGHT)
            set_imperial_weight(CUtils.kgToLb(60f))
        } else {
            set_metric_weight(weightKG * UNIT_SCALE)
            set_imperial_weight(weightLB)
        }
        updateUnitDisplay()
        updateRuleView()

        if (bMetric) {
            onValueChanged(metricWeight)
        } else {
            onValueChanged(imperialWeight)
        }
    }

    /**
     * The selected unit label gets the unit_select_text color and the other label gets the
     * unselected one.
     */
    private fun updateUnitDisplay() {
        val tvMetric = findViewById<TextView?>(R.id.metric_text)
        tvMetric?.let {
            val color = if (bMetric) R.color.unit_select_text else R.color.unit_un_select_text
            it.setTextColor(context.getResources().getColor(color))
        }

        val tvImperial = findViewById<TextView?>(R.id.imperial_text)
        tvImperial?.let {
            val color = if (!bMetric) R.color.unit_select_text else R.color.unit_un_select_text
            it.setTextColor(context.getResources().getColor(color))
        }
    }

    /**
     * The ruler value is clamped into range, so a stored weight outside 30–400 kg shows at the
     * nearest end.
     */
    private fun updateRuleView() {
        val tempMax = maxNumber
        val tempMin = minNumber
        if (bMetric) {
            val ruleView1 = findViewById<RuleView?>(R.id.drink_water_ruler)
            ruleView1?.setValue(tempMin, tempMax, clamp(tempMin, tempMax, metricWeight), 1f, 10)
        } else {
            // The imperial range is the metric tenths converted back to kilograms (400 and 30),
            // then to pounds and rounded.
            val max = Math.round(CUtils.kgToLb(tempMax / UNIT_SCALE)).toFloat()
            val min = Math.round(CUtils.kgToLb(tempMin / UNIT_SCALE)).toFloat()
            val ruleView = findViewById<RuleView?>(R.id.drink_water_ruler)
            ruleView?.setValue(min, max, clamp(min, max, imperialWeight), 1f, UNIT_SCALE)
        }
        val ruleView = findViewById<RuleView?>(R.id.drink_water_ruler)
        ruleView?.setUnitPrecision(!bMetric)
    }

    /**
     * The weight comes from the earliest history record, or from the latest BMI row if that weight
     * is not positive. The unit follows the latest BMI row and falls back to imperial (false) when
     * no row exists.
     */
    private fun getCalculatedWeight(): Float {
        var weightKG = 0f
        val historyStatureInfo = STDbUtils.queryEarliestHistory()
        if (historyStatureInfo != null) {
            weightKG = historyStatureInfo.weight
        }
        val smbMi = STDbUtils.queryLatestBmi()
        if (weightKG <= 0) {
            weightKG = if ((smbMi != null)) smbMi.weightInKg else 0f
        }
        bMetric = if ((smbMi != null)) smbMi.isWeightMetric else false
        return weightKG
    }

    /**
     * The ruler needs no recalculation because onValueChanged keeps both stored weights current,
     * so it simply shows the other unit's value.
     */
    private fun toggleUnitAndSetWeight() {
        bMetric = !bMetric
        updateUnitDisplay()
        updateRuleView()
    }

    private fun setListeners() {
        // Back-button cancellation: stops the timer, reports the result if one was shown, and logs
        // which page was visible.
        setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialogInterface: DialogInterface?) {
                cancelTimer()
                onSetSuccess()
                val lvWeight = findViewById<LinearLayout?>(R.id.lv_water_drink_set_weight)
                if (lvWeight?.visibility == View.VISIBLE) {
                    MainOptRecordHelper.logDrinkWaterPopWindow("weight", "back")
                } else {
                    val lvAnalysis = findViewById<LinearLayout?>(R.id.lv_water_drink_analysis)
                    if (lvAnalysis?.visibility == View.VISIBLE) {
                        MainOptRecordHelper.logDrinkWaterPopWindow("analysis", "back")
                    } else {
                        val lvResult = findViewById<LinearLayout?>(R.id.lv_water_drink_result)
                        if (lvResult?.visibility == View.VISIBLE) {
                            MainOptRecordHelper.logDrinkWaterPopWindow("result", "back")
                        }
                    }
                }
            }
        })

        val close = findViewById<ImageView?>(R.id.iv_dialog_close)
        // With Android's Dialog, dismiss() does not run the cancel listener, so onSetSuccess and
        // the "close" log run once here rather than twice.
        close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cancelTimer()
                dismiss()
                onSetSuccess()
                val lvWeight = findViewById<LinearLayout?>(R.id.lv_water_drink_set_weight)
                if (lvWeight?.visibility == View.VISIBLE) {
                    MainOptRecordHelper.logDrinkWaterPopWindow("weight", "close")
                } else {
                    val lvAnalysis = findViewById<LinearLayout?>(R.id.lv_water_drink_analysis)
                    if (lvAnalysis?.visibility == View.VISIBLE) {
                        MainOptRecordHelper.logDrinkWaterPopWindow("analysis", "close")
                    } else {
                        val lvResult = findViewById<LinearLayout?>(R.id.lv_water_drink_result)
                        if (lvResult?.visibility == View.VISIBLE) {
                            MainOptRecordHelper.logDrinkWaterPopWindow("result", "close")
                        }
                    }
                }
            }
        })

        val confirm = findViewById<TextView?>(R.id.tv_dialog_confirm)
        // Each tap builds a new timer and replaces the customTimer reference.
        confirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val lvWeight = findViewById<LinearLayout?>(R.id.lv_water_drink_set_weight)
                lvWeight?.visibility = View.GONE
                val lvAnalysis = findViewById<LinearLayout?>(R.id.lv_water_drink_analysis)
                lvAnalysis?.visibility = View.VISIBLE

                val lvResult = findViewById<LinearLayout?>(R.id.lv_water_drink_result)
                lvResult?.visibility = View.GONE

                MainOptRecordHelper.logDrinkWaterPopWindow("analysis", "show")
                MainOptRecordHelper.logDrinkWaterPopWindow("weight", "click")
                val animation: Animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.rotate_360_infinite_omal)
                val ivRotate = findViewById<ImageView?>(R.id.imgv_drink_water_rotate)
                ivRotate?.startAnimation(animation)
                customTimer = HMCustomTimer()
                customTimer?.setDelegate(object : HMCustomTimer.HMCustomTimerDelegate {
                    override fun tickCounting() {
                        val ivRotate = findViewById<ImageView?>(R.id.imgv_drink_water_rotate)
                        ivRotate?.clearAnimation()

                        // 600 ruler tenths is 60.0 kg, which gives 40 × 60 = 2400.
                        // recordWaterTotal and onSetSuccess repeat this formula, and all three
                        // must match or the shown, stored and reported totals differ.
                        val waterBaseUnit = 40
                        val calculatedWaterNum =
                            (waterBaseUnit * (metricWeight * 1F / UNIT_SCALE)).toInt()
                        val typeface = FontHelper.loadTypeface(getContext(), "fonts/bebas.ttf")
                        val totalWater = findViewById<TextView?>(R.id.tv_total_drink_water_num)
                        totalWater?.typeface = typeface
                        totalWater?.text = StringUtil.formatIntGrouped(calculatedWaterNum)

                        val lvWeight = findViewById<LinearLayout?>(R.id.lv_water_drink_set_weight)
                        lvWeight?.visibility = View.GONE
                        val lvAnalysis =
                            findViewById<LinearLayout?>(R.id.lv_water_drink_analysis)
                        lvAnalysis?.visibility = View.GONE

                        val lvResult = findViewById<LinearLayout?>(R.id.lv_water_drink_result)
                        lvResult?.visibility = View.VISIBLE
                        // Must run before bShowDrinkResult is set; later exits then report through
                        // onSetSuccess.
                        recordWaterTotal()
                        STSettings.getInstance().saveBoolean("has_show_drink_water_guide", true)

                        MainOptRecordHelper.logDrinkWaterPopWindow("result", "show")
                        bShowDrinkResult = true
                        // The tick stops its own timer once its work is done.
                        customTimer?.stop()
                    }
                })
                customTimer?.start(3000, 1000)
            }
        })

        val submit = findViewById<TextView?>(R.id.tv_dialog_submit)
        // Reached only from the result page, so by now bShowDrinkResult is already true and the
        // listener receives the total.
        submit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                onSetSuccess()
                MainOptRecordHelper.logDrinkWaterPopWindow("result", "click")
            }
        })

        val changeUnit = findViewById<LinearLayout?>(R.id.change_unit_btn)
        changeUnit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleUnitAndSetWeight()
            }
        })

        val ruler = findViewById<RuleView?>(R.id.drink_water_ruler)
        // Each ruler movement is passed to the dialog's onValueChanged, keeping both units in
        // sync.
        ruler?.setOnValueChangedListener(object : RuleView.OnValueChangedListener {
            override fun onValueChanged(value: Float) {
                this@WaterDrinkSettingDialog.onValueChanged(value)
            }
        })
    }

    /**
     * The BMI row gets the chosen weight and unit and is passed to BmiSetRecorder. With no row,
     * every value passed is null. The total is saved under "drink_water_total_num".
     */
    private fun recordWaterTotal() {
        val smbMi = STDbUtils.queryLatestBmi()
        smbMi?.setWeightInKg(metricWeight * 1F / UNIT_SCALE)
        smbMi?.setWeightIsMetric(bMetric)
        BmiSetRecorder.recordChange(
            BmiSetRecorder.Where.HeightWeight, smbMi?.getWeightInKg(),
            smbMi?.getHeightInCm(),
            smbMi?.getTargetWeightInKg()
        )
        val waterBaseUnit = 40
        val nWaterTotal = (waterBaseUnit * (metricWeight * 1F / UNIT_SCALE)).toInt()
        STSettings.getInstance().saveInt("drink_water_total_num", nWaterTotal)
    }

    /**
     * Re-reads the latest BMI row and applies the current weight and unit before calling the
     * listener. The row may be null, but the total is still computed from metricWeight.
     */
    private fun onSetSuccess() {
        if (!bShowDrinkResult) return
        val smbMi = STDbUtils.queryLatestBmi()
        smbMi?.setWeightInKg(metricWeight * 1F / UNIT_SCALE)
        smbMi?.setWeightIsMetric(bMetric)
        val waterBaseUnit = 40
        val nWaterTotal = (waterBaseUnit * (metricWeight * 1F / UNIT_SCALE)).toInt()
        listener?.onWeightSaved(smbMi, nWaterTotal)
    }

    /**
     * In metric, the ruler value is in tenths: 653 shows "65.3" and sets the pounds from 65.3 kg.
     * In imperial, the value is whole pounds, and kilograms are derived and stored as tenths.
     */
    private fun onValueChanged(meternumber: Float) {
        if (bMetric) {
            set_metric_weight(meternumber)
            set_imperial_weight(CUtils.kgToLb(metricWeight / UNIT_SCALE))
            val tvWeight = findViewById<TextView?>(R.id.tv_weight_value)
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            tvWeight?.setText(String.format("%.1f", metricWeight / UNIT_SCALE))
        } else {
            set_imperial_weight(meternumber)
            set_metric_weight(
                CUtils.lbToKg(
                    imperialWeight
                ) * UNIT_SCALE
            )
            val tvWeight = findViewById<TextView?>(R.id.tv_weight_value)
            val weightRound: Int = Math.round(meternumber)
            tvWeight?.setText(weightRound.toString())
        }
    }

    /**
     * Returns min when value is below min and max when above: clamp(300, 4000, 5000) gives 4000. A
     * NaN value fails both tests and returns max.
     */
    private fun clamp(min: Float, max: Float, value: Float): Float {
        var result = value
        if (!(value >= min && value <= max)) {
            if (value < min) {
                result = min
            } else {
                result = max
            }
        }
        return result
    }

    /**
     * onWeightSaved is called from onSetSuccess with the BMI row, which may be null, and the
     * 40-per-kilogram total.
     */
    interface WaterDrinkSettingListener {
        /**
         * 体重保存成功
         * @param newSMBMI 返回最新的SMBMI
         */
        fun onWeightSaved(newSMBMI: SMBMI?, waterTotal: Int)
    }

    companion object {
        /**
         * In ruler tenths, this is 60.0 kg.
         */
        const val DEFAULT_WEIGHT = 600f
        const val UNIT_SCALE = 10 // 刻度值与公制体重的比例

        /**
         * Index 0 labels the metric unit and index 1 the imperial unit, matching metric_text and
         * imperial_text.
         */
        private val UNIT_NAMES: Array<Int> = arrayOf(
            R.string.guide_kg,
            R.string.guide_lb
        )
        private const val DEFAULT_MAX_WATER = 4000f
        private const val DEFAULT_MIN_WATER = 300f
    }
}
