/*
 * Shows a dialog with a BMI gauge and a list of BMI ranges, each next to its description. The init
 * block sets the layout, caps the window width at 300 dp and then wires the views. The list
 * adapter and view holder read the companion's two lists by position, and the item count comes
 * from ranges, so both lists must keep the same length and order.
 */
package step.tracker.pedometer.stepcounter.widget.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.android.synthetic.main.dialog_bmi_detail_new.*
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class NewBmiDescDialog(
  context: Context, themeResId: Int,
  val bmi: Float,
) : Dialog(context, themeResId) {
  /**
   * Uses the fullscreen alert style when the caller gives no theme.
   */
  constructor(context: Context, bmi: Float) : this(context, R.style.Dialog_Alert_Fullscreen, bmi)

  init {
    setContentView(R.layout.dialog_bmi_detail_new)
    // The attributes object is changed in place and then assigned back to the window so the new
    // width takes effect. This must run after setContentView.
    window.attributes = window.attributes.apply {
      width = ScreenUtil.dpToPx(context, 300f)
    }
    initView()
  }

  private fun initView() {
    rv_bmi.layoutManager = LinearLayoutManager(context)
    rv_bmi.adapter = BmiDescAdapter(context)
    iv_close.setOnClickListener {
      dismiss()
    }
    progress_bmi.setBmi(bmi)
  }


  companion object {
    /**
     * Parallel to descRes: entry i of each list describes the same band, so "18.5-25" pairs with
     * R.string.normal.
     */
    private val ranges = listOf("<15", "15-18.5", "18.5-25", "25-30", ">30")
    private val descRes = listOf(
      R.string.very_severely_underweight, R.string.underweight, R.string.normal,
      R.string.overweight, R.string.obese
    )
  }

  private class BmiDescAdapter(
    val context: Context,
  ) : RecyclerView.Adapter<BmiItemViewHolder>() {
    override fun onBindViewHolder(holder: BmiItemViewHolder?, position: Int) {
      holder?.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BmiItemViewHolder {
      return BmiItemViewHolder(
        LayoutInflater.from(context)
          .inflate(R.layout.bmi_list_item, parent, false)
      )
    }

    override fun getItemCount(): Int {
      return ranges.size
    }

  }


  private class BmiItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    val valueView: TextView? = itemView?.findViewById(R.id.tv_bmi_value)
    val descView: TextView? = itemView?.findViewById(R.id.tv_bmi_desc)

    fun bind(position: Int) {
      // getOrNull leaves the text null rather than throwing when the position is past the end of
      // ranges.
      valueView?.text = ranges.getOrNull(position)
      descView?.text = itemView.resources.getString(descRes[position])
    }

  }
}
