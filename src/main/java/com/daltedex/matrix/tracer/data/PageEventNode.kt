/*
 * A page event node stamped at construction; subType stays null until it is assigned.
 */
package com.daltedex.matrix.tracer.data

class PageEventNode : DataNode() {
    init {
        this.type = Type.EVENT
        this.timestamp = System.currentTimeMillis()
    }

    var subType: EventSubType? = null
    var originName: String? = null
    var originId: String? = null
    var targetId: String? = null
}
