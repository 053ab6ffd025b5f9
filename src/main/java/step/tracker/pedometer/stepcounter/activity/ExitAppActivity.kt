/*
 * Shows the exit layout and finishes itself one second later. The delayed finish is posted through
 * a Handler bound to the creating thread.
 */
package step.tracker.pedometer.stepcounter.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import step.tracker.pedometer.stepcounter.R

class ExitAppActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_exit)
    Handler().postDelayed({ finish() }, 1000)
  }

}
