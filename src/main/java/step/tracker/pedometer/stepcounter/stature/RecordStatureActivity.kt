/*
 * Lets the user record height, weight, target weight and a capture date through three ruler
 * widgets and a date picker, sliding in from and out to the bottom. On create, the rulers are
 * built first and then the presenter loads stored data and pushes it back through showBmi to fill
 * them. Pressing record has the presenter pull the values back through readBmi to save them. The
 * same values are then re-read for BmiSetRecorder, a reward dialog may be shown, and the screen
 * closes.
 */
package step.tracker.pedometer.stepcounter.stature

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmField
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.common.componentservices.TaskService
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI
import step.tracker.pedometer.stepcounter.task.TaskUtils
import step.tracker.pedometer.stepcounter.utils.CUtils
import step.tracker.pedometer.stepcounter.utils.CountryFlagHelper

class RecordStatureActivity : STBaseActivity(), RecordStatureContract.View {
    /**
     * Filled by ARouter.inject in onCreate; it stays null until then.
     */
    @JvmField
    @Autowired(name = "/taskcenter/task_service")
    var taskService: TaskService? = null
    private var weightRuler: RulerView? = null
    private var heightRuler: RulerView? = null
    private var targetWeightRuler: RulerViewImpl? = null
    /**
     * Built eagerly with this activity as its view, so it can call showBmi and readBmi back.
     */
    private var presenter: RecordStatureContract.Presenter? = RecordStaturePresenter(this)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything that uses taskService, which the record button passes to
        // the reward dialog.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_record_body_info)

        this.initView()
        // Must follow initView: showBmi reaches the rulers through null-safe calls, so loading
        // earlier would leave them silently unfilled.
        presenter?.load()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing transition mirrors the slide-in animation used
        // by start.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }

    private fun initView() {
        window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT

        findViewById<View>(R.id.setting_time).setOnClickListener(View.OnClickListener {
            showDatePicker(findViewById<View>(R.id.setting_time) as TextView)
        })

        findViewById<View>(R.id.btn_close).setOnClickListener(View.OnClickListener { finish() })
        // Saving goes through the presenter, and then readBmi is called again on its own for the
        // change recorder; both reads see the same ruler state.
        findViewById<View>(R.id.btn_record).setOnClickListener(View.OnClickListener {
            presenter?.save()
            val where = BmiSetRecorder.Where.WeightHeightTargetWeight
            val bmi = readBmi()
            // The reward dialog is skipped when the region check reports China.
            if (!CountryFlagHelper.isChinaRegion()) {
                TaskUtils.showRewardDialog(taskService, "stature", 50)
            }
            BmiSetRecorder.recordChange(where, bmi?.getWeightInKg(), bmi?.getHeightInCm(), bmi?.getTargetWeightInKg())
            finish()
        })


        heightRuler = RulerViewImpl(findViewById<View>(R.id.height_info_set), this, false, R.string.height)



        // Assigned before the weight ruler exists so the weight ruler's callback, which reads this
        // field only when it runs, finds it set.
        targetWeightRuler = RulerViewImpl(findViewById(R.id.target_weight_info_set), this, true, R.string.target_weight, false)

        // Its callback toggles the target-weight ruler's unit, keeping the two weight rulers
        // switching together.
        weightRuler = RulerViewImpl(findViewById(R.id.weight_info_set), this, true, R.string.weight, true
        ) { targetWeightRuler?.toggleUnit() }


        //设置初始化事的时间
        val c = Calendar.getInstance()
        // Seeds the date label with today's date, in the format readBmi later parses.
        val formattedDate = formatDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        (findViewById<View>(R.id.setting_time) as TextView).setText(formattedDate)
    }


    private fun showDatePicker(tv_setting_date: TextView) {
        val c = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, yearOfYear, monthOfYear, dayOfMonth ->
                    val buffer = StringBuffer()
                    buffer.append(formatDate(yearOfYear, monthOfYear, dayOfMonth))
                    tv_setting_date.setText(buffer)
                }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        val datePicker = datePickerDialog.datePicker
        // Caps the picker at the current moment, so no future date can be chosen; the picker opens
        // on today.
        datePicker.maxDate = Date().time
        datePickerDialog.show()
    }

    override fun showBmi(bmi: SMBMI) {
        heightRuler?.setValue(bmi.getHeightInCm(), bmi.heightTotalIn, bmi.isHeightMetric())
        weightRuler?.setValue(bmi.getWeightInKg(), bmi.getWeightInPound(), bmi.isWeightMetric())
        // A stored target of -1 serves as the unset marker and is shown as 60 kg instead; pounds
        // are derived from whatever value is chosen.
        var targetWeightInKg = if (bmi.getTargetWeightInKg() == -1F) 60F else bmi.getTargetWeightInKg()
        // The target ruler follows the weight ruler's metric flag, since a stored target has no
        // unit flag of its own.
        targetWeightRuler?.setValue(targetWeightInKg, CUtils.kgToLb(targetWeightInKg), bmi.isWeightMetric())
    }


    @SuppressLint("SimpleDateFormat")
    override fun readBmi(): SMBMI? {
        val height = heightRuler?.getResult()
        val weight = weightRuler?.getResult()
        val targetWeight = targetWeightRuler?.getResult()

        // Yields null unless both height and weight rulers give a result; a missing target weight
        // becomes -1.
        return if (height != null && weight != null) {

            // The pattern matches formatDate's output; if the label fails to parse, the capture
            // time stays 0.
            val format = SimpleDateFormat("yyyy/MM/dd")

            var capturedTime: Long = 0
            try {
                val date = format.parse((findViewById<View>(R.id.setting_time) as TextView).getText().toString().trim { it <= ' ' })
                capturedTime = date.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            SMBMI(height.value,
                    weight.value,
                    capturedTime,
                    height.isMetric,
                    weight.isMetric,
                    targetWeight?.value ?: -1f
            )
        } else null

    }

    /**
     * Calendar months are zero-based, so one is added and single digits are zero-padded: for month
     * 2 and day 5 in year y, the result is y/03/05.
     */
    private fun formatDate(year: Int, month: Int, dayOfMonth: Int): String {
        val sbMonth = StringBuffer()
        val sbDay = StringBuffer()
        if (month + 1 >= 10) {
            sbMonth.append(month + 1)
        } else {
            sbMonth.append("0").append(month + 1)
        }

        if (dayOfMonth >= 10) {
            sbDay.append(dayOfMonth)
        } else {
            sbDay.append("0").append(dayOfMonth)
        }

        return year.toString() + "/" + sbMonth + "/" + sbDay
    }

    companion object {
        fun start(context: Context) {
            val optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            // The custom animation pairs with the one in finish.
            ActivityCompat.startActivity(context, Intent(context, RecordStatureActivity::class.java), optionsCompat.toBundle())
        }
    }
}
