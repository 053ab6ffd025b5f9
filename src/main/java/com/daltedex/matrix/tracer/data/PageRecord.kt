/*
 * Holds one page-visit record and flattens it for output. toMap turns it into a
 * string-to-nullable-string map with snake_case keys and numbers written as decimal strings, and
 * toString prints the same fields under matching labels.
 */
package com.daltedex.matrix.tracer.data

data class PageRecord(
    var recordId: String?,
    var type: Type,
    var subType: PageSubType,
    var name: String?,
    var gesid: Long = 0,
    var session: String,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var duration: Long = 0,
    var origin: Origin,
    var target: String,
    var timeStamp: Long = 0,
    var targetId: String?,
    var originName: String?,
    var originId: String?
) {
    /**
     * subType is written as its type string, so WEB_PAGE becomes "WEBPAGE"; recordId goes under
     * "id", and null fields stay as null values instead of being dropped.
     */
    fun toMap(): Map<String, String?> {
        return mapOf(
            "id" to recordId,
            "type" to type.name,
            "sub_type" to subType.type,
            "name" to name,
            "gesid" to gesid.toString(),
            "session" to session,
            "start_time" to startTime.toString(),
            "end_time" to endTime.toString(),
            "duration" to duration.toString(),
            "origin" to origin.name,
            "target" to target,
            "time_stamp" to timeStamp.toString(),
            "target_id" to targetId,
            "origin_name" to originName,
            "origin_id" to originId
        )
    }

    /**
     * subType prints through the enum's default toString, so here WEB_PAGE shows as its constant
     * name, not "WEBPAGE".
     */
    override fun toString(): String {
        return "PageRecord(" +
                "id=$recordId, " +
                "type=$type, " +
                "sub_type=$subType, " +
                "name=$name, " +
                "gesid=$gesid, " +
                "session=$session, " +
                "start_time=$startTime, " +
                "end_time=$endTime, " +
                "duration=$duration, " +
                "origin=$origin, " +
                "target=$target, " +
                "time_stamp=$timeStamp, " +
                "target_id=$targetId, " +
                "origin_name=$originName, " +
                "origin_id=$originId)"
    }
}
