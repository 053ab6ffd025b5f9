/*
 * Builds a full-screen reward dialog whose layout is set once in init; callers then show the coin
 * count as "+count" and hook up the OK button and the close icon, which report the positive and
 * negative button ids.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import android.widget.ImageView
import step.tracker.pedometer.stepcounter.taskcenter.R

class ReceiveCoinsDialog @JvmOverloads constructor(context: Context?, theme: Int = R.style.Dialog_Alert_Fullscreen) : Dialog(context, theme) {
    fun showCoinCount(count : Int) {
        val view = findViewById<TextView>(R.id.coin_count)
        view.text = "+${count}"
    }

    fun setOnClickListener(listener: DialogInterface.OnClickListener?) {
        val view = findViewById<TextView>(R.id.ok)
        // A null listener leaves taps doing nothing, and each call replaces the earlier handler.
        view.setOnClickListener { listener?.onClick(this@ReceiveCoinsDialog, DialogInterface.BUTTON_POSITIVE) }
    }

    fun setOnClickCloseListener(listener: DialogInterface.OnClickListener?) {
        val view = findViewById<ImageView>(R.id.close)
        view.setOnClickListener { listener?.onClick(this@ReceiveCoinsDialog, DialogInterface.BUTTON_NEGATIVE) }
    }

    init {
        //注意setContentView方法的执行顺序
        setContentView(R.layout.dialog_receive_coins)
    }
}
