/*
 * Offers two feedback channels in a dialog and records usage events for showing it and for each
 * choice. The constructor inflates the layout and attaches a click handler to each row. Each
 * handler dismisses the dialog, opens its channel through the host context, and then records a
 * click event tagged with its source. The host context starts as the constructor's context and can
 * be replaced with setHostContext.
 */
package step.tracker.pedometer.stepcounter.widget.dialog

import android.content.Context
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity
import step.tracker.pedometer.stepcounter.utils.SettingUtils

class FeedBackDialog(mContext: Context) : Dialog(mContext, R.style.CustomDialog) {
    private var facebookRow: RelativeLayout? = null
    private var emailRow: RelativeLayout? = null
    /**
     * Both click handlers use this context to start the web screen or send the email. It defaults
     * to the context passed to the constructor.
     */
    private var hostContext: Context = mContext

    init {
        initView()
    }

    fun setHostContext(context: Context){
        this.hostContext = context
    }

    fun getHostContext():Context{
        return hostContext
    }

    private fun initView() {
        setContentView(R.layout.dialog_feed_back)
        facebookRow = findViewById(R.id.rv_feedback_facebook)
        emailRow = findViewById(R.id.rv_feedback_email)
        facebookRow?.setOnClickListener(FacebookClickListener(this))
        emailRow?.setOnClickListener(EmailClickListener(this))

    }

    /**
     * Records a show event even when the dialog is already showing, so repeated calls log repeated
     * events.
     */
    fun showAndTrack(){
        if (!isShowing){
            show()
        }
        val map = HashMap<String,String>()
        map["event_type"] = "show"
        bbase.getUsage().recordEventWithParams("me_feedback_dialog", map)
    }

    private class FacebookClickListener(private val dialog: FeedBackDialog) : View.OnClickListener {

        override fun onClick(v: View?) {

            dialog.dismiss()
            // Opens the in-app web screen with the page address in an extra and a flag that shows
            // its title bar.
            val intent = Intent(dialog.getHostContext(), StepCommonWebActivity::class.java)
            intent.putExtra("com.daltedex.smartinputv5.INTERNAL_ACTION.PresentationClient.EXTRA_URL","https://social.example/page/")
            intent.putExtra("is_show_title",true)
            dialog.getHostContext().startActivity(intent)
            val map = HashMap<String,String>()
            map["event_type"] = "click"
            map["source"] = "fb"
            bbase.getUsage().recordEventWithParams("me_feedback_dialog", map)
        }
    }

    private class EmailClickListener(private val dialog: FeedBackDialog) : View.OnClickListener {

        override fun onClick(v: View?) {

            dialog.dismiss()
            SettingUtils.sendFeedbackEmail(dialog.getHostContext())
            val map = HashMap<String,String>()
            map["event_type"] = "click"
            map["source"] = "email"
            bbase.getUsage().recordEventWithParams("me_feedback_dialog", map)
        }
    }
}
