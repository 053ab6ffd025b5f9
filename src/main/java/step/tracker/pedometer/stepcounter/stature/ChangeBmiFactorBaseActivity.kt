/*
 * Base for bottom-anchored sheets that edit one BMI factor on a ruler. Subclasses supply the
 * title, the ruler mode and event logging, and implement the view contract's showBmi and readBmi
 * to move an SMBMI into and out of rulerView.
 */
package step.tracker.pedometer.stepcounter.stature

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI

abstract class ChangeBmiFactorBaseActivity : STBaseActivity(), RecordStatureContract.View {

  private var presenter: RecordStatureContract.Presenter? = RecordStaturePresenter(this)


  protected var bmi: SMBMI? = null

  protected var rulerView: NoUnitRulerViewImpl? = null

  abstract fun getTitleRes(): Int

  abstract fun isMetric(): Boolean

  abstract fun recordBmi(bmi: SMBMI?)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.setGravity(Gravity.BOTTOM)
    ARouter.getInstance().inject(this)
    setContentView(R.layout.set_weight_height_target_weight)
    // initView runs before load so that rulerView already exists if the loaded record is pushed
    // into it.
    initView()
    presenter?.load()
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
  }

  private fun initView() {
    // Together with the bottom gravity set in onCreate, this makes the window span the full screen
    // width.
    window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT
    val close = findViewById<ImageView>(R.id.btn_close)
    close.setOnClickListener {
      finish()
    }

    val save = findViewById<TextView>(R.id.btn_record)
    save.setOnClickListener {
      // The presenter saves first, then the subclass logs the record that readBmi builds from the
      // ruler, and then the sheet closes.
      presenter?.save()
      recordBmi(readBmi())
      finish()
    }
    rulerView = NoUnitRulerViewImpl(
      findViewById(R.id.info_set_no_unit),
      this, isMetric(), getTitleRes()
    )
  }

}
