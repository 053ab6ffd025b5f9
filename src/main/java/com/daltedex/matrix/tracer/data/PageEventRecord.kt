/*
 * A page event record that toMap flattens into a string-valued map.
 */
package com.daltedex.matrix.tracer.data

data class PageEventRecord(
        var id: String?,
        var sub_type: EventSubType?,
        var name: String?,
        var gesid: Long = 0L,
        var session: String,
        var origin: Origin,
        var time_stamp: Long = 0L,
        var target_id: String?,
        var origin_name: String?,
        var origin_id: String?
) {
    /**
     * type is declared in the body, so it is left out of the generated equals, hashCode, copy and
     * toString.
     */
    var type: Type = Type.EVENT

    /**
     * Nullable fields pass through as null values. gesid and time_stamp become decimal strings,
     * and origin becomes its enum name.
     */
    fun toMap(): Map<String, String?> {
        return mapOf(
                "id" to id,
                "type" to type.name,
                "sub_type" to sub_type?.type,
                "name" to name,
                "gesid" to gesid.toString(),
                "session" to session,
                "origin" to origin.name,
                "time_stamp" to time_stamp.toString(),
                "target_id" to target_id,
                "origin_name" to origin_name,
                "origin_id" to origin_id

        )
    }
}
