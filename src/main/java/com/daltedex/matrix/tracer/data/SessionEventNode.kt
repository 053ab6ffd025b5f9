/*
 * Event node whose timestamp is its creation time in epoch milliseconds.
 */
package com.daltedex.matrix.tracer.data

class SessionEventNode : DataNode() {
    var eventSubType: EventSubType? = null

    var eventName: String? = null

    init {
        timestamp = System.currentTimeMillis()
    }
}
