/*
 * A page node stamped at construction: createTime copies the wall-clock timestamp and elapsedEnd
 * takes SystemClock.elapsedRealtime(). elapsedStart stays 0 until it is set, and toPageRecord
 * reports the difference as duration.
 */
package com.daltedex.matrix.tracer.data

import android.os.SystemClock

class PageNode : DataNode() {

    var showTime: Long = 0
    var createTime: Long = 0
    var subType: PageSubType? = null
    var fromPageId: String? = null
    var fromPageName: String? = null
    var elapsedStart: Long = 0L
    var elapsedEnd: Long = 0L

    init {
        this.type = Type.PAGE
        this.timestamp = System.currentTimeMillis()
        createTime = timestamp
        elapsedEnd = SystemClock.elapsedRealtime()
    }
}
