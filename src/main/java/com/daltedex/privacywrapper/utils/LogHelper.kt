/*
 * Sends messages to android.util.Log at five levels only while a shared switch is on; the switch
 * starts off, so nothing is logged until enable(true) is called.
 */
package com.daltedex.privacywrapper.utils

import android.util.Log

object LogHelper {

    private var DEBUG = false

    fun enable(enable: Boolean) {
        DEBUG = enable
    }

    fun v(tag: String, msg: String) {
        if (DEBUG) Log.v(tag, msg)
    }

    fun d(tag: String, msg: String) {
        if (DEBUG) Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        if (DEBUG) Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        if (DEBUG) Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (DEBUG) Log.e(tag, msg)
    }
}
