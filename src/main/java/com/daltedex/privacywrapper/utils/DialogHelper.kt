/*
 * Null-tolerant helpers that check whether a dialog is showing and dismiss it only when it is.
 */
package com.daltedex.privacywrapper.utils

import android.app.Dialog

object DialogHelper {

    /**
     *  判断当前activity的某个dialog是否正在显示.
     */
    fun isShowingDialog(dialog: Dialog?): Boolean {
        return null != dialog && dialog.isShowing
    }

    fun releaseShowingDialog(dialog: Dialog?) {
        if (isShowingDialog(dialog)) {
            dialog?.dismiss()
        }
    }

}
