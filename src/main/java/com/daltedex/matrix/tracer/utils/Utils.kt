/*
 * Hands out ids. nextGlobalEventId gives a counter kept in shared preferences, and
 * generatePageName gives a random UUID string on every call.
 */
package com.daltedex.matrix.tracer.utils

import android.content.Context
import com.daltedex.matrix.tracer.Tracer
import java.util.UUID

object Utils {

    /**
     * -1 means the stored counter has not been read yet. Any value of 0 or more is the counter
     * itself.
     */
    private var lastGlobalEventId = -1L

    /**
     * Global event ids count up across the app's runs; the last one is kept in the tracer's
     * preferences once the tracer has its application.
     */
    @Synchronized
    fun nextGlobalEventId(): Long {
        val prefs = Tracer.getInstance().application?.getSharedPreferences(tracerTag, Context.MODE_PRIVATE)
        // The stored counter is read only once. Example: with 41 stored, this call returns 42 and
        // writes 42 back. Without an application the count starts from 0 and stays in memory only.
        if (lastGlobalEventId < 0) {
            lastGlobalEventId = prefs?.getLong(globalEventId, 0L) ?: 0L
        }
        lastGlobalEventId++
        prefs?.edit()?.putLong(globalEventId, lastGlobalEventId)?.apply()
        return lastGlobalEventId
    }

    /**
     * A new unique id for a page or an event.
     */
    fun generatePageName(): String {
        return UUID.randomUUID().toString()
    }
}
