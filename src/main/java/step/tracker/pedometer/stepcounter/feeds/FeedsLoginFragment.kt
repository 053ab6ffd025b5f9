/*
 * Shows a login prompt before the feeds. It records a page view, connects the login and close
 * buttons to listeners that log events, and finishes the host activity once login completes. The
 * companion's login helper lets LoginClickListener start requireLogin from LoginBaseFragment.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.fragment.LoginBaseFragment

class FeedsLoginFragment : LoginBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feeds_login,
                container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bbase.getUsage().recordEvent("Feeds_Login_Dialog_PV")
        // view is set here because onCreateView always returns the inflated layout.
        view!!.findViewById<TextView>(R.id.login_with_facebook).setOnClickListener(LoginClickListener(this))
        view!!.findViewById<ImageView>(R.id.close_btn).setOnClickListener(CloseClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoginCompleted() {
        super.onLoginCompleted()
        // If the fragment is already detached, activity is null and nothing is finished.
        activity?.finish()
    }


    companion object {

        fun newInstance(): FeedsLoginFragment {
            val fragment = FeedsLoginFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        internal fun login(fragment: FeedsLoginFragment) {
            fragment.requireLogin()
        }
    }
}
