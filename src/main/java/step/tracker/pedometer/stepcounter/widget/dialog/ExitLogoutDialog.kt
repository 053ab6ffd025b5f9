/*
 * Shows a two-button confirmation dialog whose title and text are set after construction. The
 * constructor inflates the layout and wires the cancel and confirm views to small listener
 * classes. Those classes forward clicks to the ExitAppDialogListener stored by setData. Neither
 * button dismisses the dialog itself, so the listener decides what happens. clearListener drops
 * the callback so that later clicks do nothing.
 */
package step.tracker.pedometer.stepcounter.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R

/**
 * 退出登录 弹窗
 */
class ExitLogoutDialog(mContext: Context) : Dialog(mContext, R.style.CustomDialog) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    /**
     * Null until setData runs, so clicks before then are ignored by the safe calls in the click
     * classes.
     */
    private var listener: ExitAppDialogListener? = null

    fun clearListener() {
        listener = null
    }

    init {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_cancle_confirm)
        titleView = findViewById(R.id.tv_dialog_title)
        contentView = findViewById(R.id.tv_dialog_content)
        cancelView = findViewById(R.id.tv_dialog_cancel)
        confirmView = findViewById(R.id.tv_dialog_confirm)
        cancelView!!.setOnClickListener(CancelClickListener(this))
        confirmView!!.setOnClickListener(ConfirmClickListener(this))

    }

    /**
     * Returns this so show() can be chained, and a null title or content becomes an empty string.
     */
    fun setData(title: String?, content: String?, listener: ExitAppDialogListener): ExitLogoutDialog {
        titleView?.text = title ?: ""
        contentView?.text = content ?: ""
        this.listener = listener
        return this
    }

    interface ExitAppDialogListener {
        fun onCancel()
        fun onConfirm()
    }

    private class CancelClickListener(private val dialog: ExitLogoutDialog) : View.OnClickListener {

        override fun onClick(it: View?) {
            dialog.listener?.onCancel()
        }
    }

    private class ConfirmClickListener(private val dialog: ExitLogoutDialog) : View.OnClickListener {

        override fun onClick(it: View?) {
            dialog.listener?.onConfirm()
        }
    }
}
