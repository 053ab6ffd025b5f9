/*
 * Hands each record to UsageRecorder.record unchanged. Every read of sessionID gives a fresh
 * random UUID string, so a caller must keep the value it read to use it again.
 */
package com.daltedex.matrix.tracer

import com.daltedex.usage.UsageRecorder
import java.util.UUID

/**
 * Where the tracer's records go: each is handed to the usage recorder under the type the sender
 * names. Every session start reads a new session id.
 */
class TraceConfig {

    val sessionID: String
        get() = UUID.randomUUID().toString()

    fun reportEvent(type: String, path: String, map: Map<String, String?>?) {
        UsageRecorder.record(type, path, map)
    }
}
