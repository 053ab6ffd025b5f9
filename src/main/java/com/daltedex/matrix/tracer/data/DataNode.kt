/*
 * The base node of a tracing tree; parent links let the converters walk up to enclosing pages.
 */
package com.daltedex.matrix.tracer.data

open class DataNode {
    var name: String? = null
    var id: String? = null
    var timestamp: Long = 0
    var type: Type? = null
    var previous: DataNode? = null
    var parent: DataNode? = null
}
