/*
 * Forwards usage events to bbase.getUsage(), choosing recordEvent, recordEventFlag,
 * recordEventWithParams or recordEventValue by the value's type, and drops each event while
 * UsageRecorder reports it is not initialized.
 */
package com.daltedex.privacywrapper.utils

import com.daltedex.business.bbase
import com.daltedex.usage.UsageRecorder

object UsageRecordHelper {
    /**
     * Checked on every call instead of cached, so events recorded before initialization are lost
     * and later ones go through.
     */
    private fun isInit(): Boolean {
        return UsageRecorder.isInitialized()
    }

    fun record(key: String) {
        if (isInit()) {
            bbase.getUsage().recordEvent(key)
        }
    }

    fun record(key: String, value: Boolean) {
        if (isInit()) {
            bbase.getUsage().recordEventFlag(key, value)
        }
    }

    fun record(key: String, value: Map<String, Any>) {
        if (isInit()) {
            bbase.getUsage().recordEventWithParams(key, value)
        }
    }

    /**
     * The Int, Long, Float, Double and String overloads all forward to recordEventValue, which
     * resolves by the argument's type.
     */
    fun record(key: String, value: Int) {
        if (isInit()) {
            bbase.getUsage().recordEventValue(key, value)
        }
    }

    fun record(key: String, value: Long) {
        if (isInit()) {
            bbase.getUsage().recordEventValue(key, value)
        }
    }

    fun record(key: String, value: Float) {
        if (isInit()) {
            bbase.getUsage().recordEventValue(key, value)
        }
    }

    fun record(key: String, value: Double) {
        if (isInit()) {
            bbase.getUsage().recordEventValue(key, value)
        }
    }

    fun record(key: String, value: String) {
        if (isInit()) {
            bbase.getUsage().recordEventValue(key, value)
        }
    }
}
