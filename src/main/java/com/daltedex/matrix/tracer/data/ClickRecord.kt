/*
 * An immutable click event record whose toMap turns every field into a string-valued map.
 */
package com.daltedex.matrix.tracer.data

data class ClickRecord(
        val id: String?,
        val session: String,
        val type: Type = Type.EVENT,
        val sub_type: EventSubType = EventSubType.CLICK,
        val name: String?,
        val path_id: String?,
        val page_id: String?,
        val gesid: Long,
        val timestamp: Long
){
    /**
     * Most keys match the property names, but path_id is emitted as xpath_id and sub_type as its
     * string. Numeric fields become decimal strings.
     */
    fun toMap(): Map<String, String?> {
        return mapOf(
                "id" to id,
                "session" to session,
                "type" to type.name,
                "sub_type" to sub_type.type,
                "xpath_id" to path_id,
                "name" to name,
                "page_id" to page_id,
                "gesid" to gesid.toString(),
                "timestamp" to timestamp.toString()
        )
    }
}
