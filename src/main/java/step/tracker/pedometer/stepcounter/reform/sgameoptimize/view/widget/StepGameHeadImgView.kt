/*
 * A RelativeLayout that inflates a row of seven avatar ImageViews. The two-argument constructor
 * inflates the layout and fills the first six views with random avatar drawables from
 * RandomHelper, and the seventh with a fixed "more" image.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.clockin.RandomHelper

class StepGameHeadImgView : RelativeLayout {

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        loadRandomHeads()
    }


    private var headOneView: ImageView? = null
    private var headTwoView: ImageView? = null
    private var headThreeView: ImageView? = null
    private var headFourView: ImageView? = null
    private var headFiveView: ImageView? = null
    private var headSixView: ImageView? = null
    private var headSevenView: ImageView? = null

    private fun initView(context: Context) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_step_game_head_img, this)
        headOneView = view.findViewById(R.id.imgv_head_one)
        headTwoView = view.findViewById(R.id.imgv_head_two)
        headThreeView = view.findViewById(R.id.imgv_head_three)
        headFourView = view.findViewById(R.id.imgv_head_four)
        headFiveView = view.findViewById(R.id.imgv_head_five)
        headSixView = view.findViewById(R.id.imgv_head_six)
        headSevenView = view.findViewById(R.id.imgv_head_seven)
    }

    private fun loadRandomHeads() {
        var list = RandomHelper.pickSixAvatars();
        // If the helper returns null or fewer than six ids, all seven views keep whatever the
        // layout defines, including the seventh.
        if (list == null || list.size < 6) {
            return;
        }
        headOneView?.setBackgroundResource(list!![0])
        headTwoView?.setBackgroundResource(list!![1])
        headThreeView?.setBackgroundResource(list!![2])
        headFourView?.setBackgroundResource(list!![3])
        headFiveView?.setBackgroundResource(list!![4])
        headSixView?.setBackgroundResource(list!![5])
        // The seventh slot always gets the same drawable whenever the six avatars were set.
        headSevenView?.setBackgroundResource(R.drawable.step_game_opt_more)
    }
}
