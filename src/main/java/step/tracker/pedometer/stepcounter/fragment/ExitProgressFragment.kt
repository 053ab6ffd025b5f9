package step.tracker.pedometer.stepcounter.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import step.tracker.pedometer.stepcounter.R

class ExitProgressFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the exit layout without attaching it; the fragment manager adds it to the
        // container itself.
        return inflater.inflate(R.layout.activity_exit, container, false)
    }

    companion object {

        fun newInstance(): ExitProgressFragment {
            return ExitProgressFragment()
        }

        /** Called when the exit material closes; onCreateView inflates anew each time, so no view is kept. */
        fun clearViewCache() {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
