/*
 * A click event node: construction records the wall-clock time and sets type EVENT and sub-type
 * CLICK.
 */
package com.daltedex.matrix.tracer.data

class ClickNode : DataNode() {
    var subType: EventSubType? = null
    var pageId: String? = null
    var xpathId: String? = null

    init {
        this.type = Type.EVENT
        timestamp = System.currentTimeMillis()
        subType = EventSubType.CLICK
    }
}
