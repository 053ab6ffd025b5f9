/*
 * A routed dialog-style activity that shows a coin amount passed in through the router. It reports
 * a show event when it opens and a click event when OK is tapped. OK opens one of two task-center
 * screens, chosen by TaskCenterABHelper, and marks the task's red-dot hint as seen, so later
 * shouldShowHint calls for that task return false.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmField

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.utils.TaskCenterUtils

@Route(path = "/taskcenter/receive_coins_dialog")
class ReceiveCoinsDialogActivity : AppCompatActivity() {
    /**
     * Passed as the source to both popup reports.
     */
    @Autowired
    @JvmField
    var source: String? = null

    @Autowired
    @JvmField
    var coins = 0

    @Autowired
    @JvmField
    var taskName: String? = null

    /**
     * Decides whether OK also closes the dialog. The close button always closes it.
     */
    @Autowired
    @JvmField
    var isFinish = false
    
    private var taskCenterUtils: TaskCenterUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_receive_coins)
        // Must run before the fields are read below. Without it coins stays 0 and the text shows
        // "+0".
        ARouter.getInstance().inject(this)
        taskCenterUtils = TaskCenterUtils()
        val coinTv = findViewById<TextView>(R.id.coin_count)
        coinTv.text = "+$coins"
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        // A tap outside does not dismiss the dialog, so it closes only through the close button or
        // OK when isFinish is set.
        setFinishOnTouchOutside(false)
        TaskCenterDataRecordHelper.reportPopupDialog(source, "show", STLoginManager.getInstance().isLoggedIn)
        // Reports the click and opens the chosen task-center screen. It then records the hint as
        // seen; with a null taskName, recordHint stores nothing.
        findViewById<TextView>(R.id.ok).setOnClickListener {
            TaskCenterDataRecordHelper.reportPopupDialog(source, "click", STLoginManager.getInstance().isLoggedIn)
            if (TaskCenterABHelper.isVariantEnabled()) {
                startActivity(Intent(this@ReceiveCoinsDialogActivity, TaskCenterOptActivity::class.java))
            } else {
                startActivity(Intent(this@ReceiveCoinsDialogActivity, TaskCenterActivity::class.java))
            }
            taskCenterUtils?.recordHint(taskName, true)
            // When isFinish is false the dialog stays open beneath the screen it just started.
            if (isFinish) finish()
        }
    }
}
