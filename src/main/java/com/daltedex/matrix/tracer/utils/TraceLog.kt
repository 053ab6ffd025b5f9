/*
 * Both methods ask Tracer.getInstance().isDebug() on every call. Nothing is logged before init has
 * stored the application, or when the app is not debuggable.
 */
package com.daltedex.matrix.tracer.utils

import android.util.Log
import com.daltedex.matrix.tracer.Tracer

/**
 * The tracer's log; it writes only while the tracer is in debug mode.
 */
object TraceLog {

    fun debug(tag: String, msg: String) {
        if (Tracer.getInstance().isDebug()) {
            Log.d(tag, msg)
        }
    }

    fun error(tag: String, msg: String) {
        if (Tracer.getInstance().isDebug()) {
            Log.e(tag, msg)
        }
    }
}
