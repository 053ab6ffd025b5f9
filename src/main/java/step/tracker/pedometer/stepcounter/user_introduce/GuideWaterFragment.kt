/*
 * Shows the drink-water step of the onboarding guide and lets the user turn water reminders on or
 * off. The host builds it through newInstance, which stores the page-indicator text in the
 * arguments. The host context must implement DrinkWaterPageCall, or onAttach throws. Each button
 * first logs its event through GuideRecorder and then forwards to the host callback. The callback
 * is cleared on detach, so a click after that does nothing.
 */
package step.tracker.pedometer.stepcounter.user_introduce

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.daltedex.business.base.BBaseFragment
import kotlinx.android.synthetic.main.guide_water_fragment.*
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.reform.main.home.model.DrinkWaterHelper

class GuideWaterFragment : BBaseFragment() {
    /**
     * Set in onAttach and cleared in onDetach. The safe calls in the click handlers skip the host
     * when it is null.
     */
    private var callback: DrinkWaterPageCall? = null

    companion object {
        private const val argPageIndicatorKey = "arg_page_indicator"
        /**
         * Every event from this fragment uses WATER as its page.
         */
        private val page = GuideRecorder.PageName.WATER

        @JvmStatic
        fun newInstance(pageIndicatorString: CharSequence): Fragment {
            val fragment = GuideWaterFragment()
            val arg = Bundle()
            arg.putCharSequence(argPageIndicatorKey, pageIndicatorString)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.guide_water_fragment, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        skipBtn.setOnClickListener {
            GuideRecorder.recordSkip(page)
            callback?.onSkip()
        }
        backBtn.setOnClickListener {
            GuideRecorder.recordAppBack(page)
            callback?.onBack()
        }
        nextBtn.setOnClickListener {
            // Turning the checkbox off still saves the setting as false. The guide-shown flag is
            // only set, and the daily water total reset, when it is on.
            val isOn = showDrinkWaterNotiCb.isChecked
            if (isOn) {
                STSettings.getInstance().saveBoolean("has_show_drink_water_guide", true)
                DrinkWaterHelper.resetTotalNum()
            }
            STSettings.getInstance().saveBoolean("notifications_drink_water", isOn)
            // Two events are logged, next and then water_noti with the checkbox state. Both happen
            // after the settings are saved and before control goes back to the host.
            GuideRecorder.recordNext(page)
            GuideRecorder.recordWaterNoti(isOn)
            callback?.onNext()
        }
        // If the fragment has no arguments, this sets the text to null.
        pageIndicatorTv.text = arguments?.getCharSequence(argPageIndicatorKey)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host context that does not implement the interface stops attachment with a
        // RuntimeException.
        if (context is DrinkWaterPageCall) callback = context
        else {
            throw RuntimeException("$context must implement DrinkWaterPageCall")
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again each time the fragment returns to the foreground, so page_show can be
        // logged more than once for one visit.
        GuideRecorder.recordPageShow(page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host implements these to move the guide forward, skip the step or go back after this
     * page has logged the matching event.
     */
    interface DrinkWaterPageCall {
        fun onSkip()
        fun onNext()
        fun onBack()
    }
}
