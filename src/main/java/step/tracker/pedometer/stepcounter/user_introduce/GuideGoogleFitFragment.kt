/*
 * Shows one onboarding page about connecting Google Fit and passes its four button presses to the
 * hosting activity. The activity must implement GoogleFitPageCall; onAttach enforces this and
 * onDetach releases it. Each click first logs an event through GuideRecorder and then calls the
 * matching host method, while onStart logs a page view each time the page starts. The page
 * indicator text travels in the arguments bundle that newInstance builds.
 */
package step.tracker.pedometer.stepcounter.user_introduce

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.daltedex.business.base.BBaseFragment

import kotlinx.android.synthetic.main.guide_google_fit_fragment.*

import step.tracker.pedometer.stepcounter.R

class GuideGoogleFitFragment : BBaseFragment() {

    /**
     * Set only between onAttach and onDetach, so a click while it is null is still logged but not
     * forwarded, because of the ?. calls.
     */
    private var pageCall: GoogleFitPageCall? = null

    companion object {
        private val pageName = GuideRecorder.PageName.GOOGLE_FIT
        private const val PAGE_INDICATOR_KEY = "arg_page_indicator"

        @JvmStatic
        fun newInstance(pageIndicatorString: CharSequence): Fragment {
            return GuideGoogleFitFragment().apply {
                val bundle = Bundle()
                bundle.putCharSequence(PAGE_INDICATOR_KEY, pageIndicatorString)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.guide_google_fit_fragment, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageIndicatorTv.text = arguments.getCharSequence(PAGE_INDICATOR_KEY)

        skipBtn.setOnClickListener {
            GuideRecorder.recordSkip(Companion.pageName)
            pageCall?.onSkip()
        }

        laterTv.setOnClickListener {
            GuideRecorder.recordLater(Companion.pageName)
            pageCall?.onLater()
        }

        connectGoogleFitBtn.setOnClickListener {
            // Unlike the other handlers, this event is logged without the page name.
            GuideRecorder.recordGoogleFitClick()
            pageCall?.onConnect()
        }

        backBtn.setOnClickListener {
            GuideRecorder.recordAppBack(Companion.pageName)
            pageCall?.onGoogleFitBack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws at attach time instead of letting every button press be dropped later.
        if (context !is GoogleFitPageCall) {
            throw RuntimeException("$context must implement GoogleFitPageCall")
        }
        pageCall = context
    }

    override fun onDetach() {
        super.onDetach()
        pageCall = null
    }

    override fun onStart() {
        super.onStart()
        GuideRecorder.recordPageShow(Companion.pageName)
    }

    interface GoogleFitPageCall {
        fun onSkip()
        fun onLater()
        fun onConnect()
        fun onGoogleFitBack()
    }

}
