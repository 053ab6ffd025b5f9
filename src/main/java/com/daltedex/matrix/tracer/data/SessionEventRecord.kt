/*
 * Builds and flattens session-level event records. The create factory fills the record id, global
 * event id, current time and origin from Utils and the Tracer singleton, so callers pass only a
 * subtype, an event name and a session id. toMap then turns the record into a string map with
 * snake_case keys.
 */
package com.daltedex.matrix.tracer.data

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.utils.Utils

data class SessionEventRecord(
        var recordId: String?,
        var subType: EventSubType?,
        var gesid: Long = 0,
        var session: String,
        var timeStamp: Long = 0,
        var origin: String,
        var originName: String?
) {

    /**
     * Declared in the body, so type starts as EVENT and is left out of equals, hashCode, copy and
     * this class's toString.
     */
    var type: Type = Type.EVENT

    /**
     * A null subType gives a null "sub_type" value; the key is still present.
     */
    fun toMap(): Map<String, String?> {
        return mapOf(
                "id" to recordId,
                "type" to type.name,
                "sub_type" to subType?.type,
                "gesid" to gesid.toString(),
                "session" to session,
                "time_stamp" to timeStamp.toString(),
                "origin" to origin,
                "origin_name" to originName
        )
    }

    override fun toString(): String {
        return "SessionEventRecord(" +
                "id=$recordId, " +
                "sub_type=$subType, " +
                "gesid=${gesid}, " +
                "session=$session, " +
                "time_stamp=$timeStamp, " +
                "origin=$origin, " +
                "origin_name=$originName" +
                ")"
    }

    companion object {
        /**
         * event_name is stored as originName, and origin is the current origin's name taken at
         * call time.
         */
        fun create(
                subType: EventSubType? = null,
                event_name: String? = null,
                sessionId: String
        ): SessionEventRecord {
            return SessionEventRecord(
                    recordId = Utils.generatePageName(),
                    gesid = Utils.nextGlobalEventId(),
                    subType = subType,
                    session = sessionId,
                    timeStamp = System.currentTimeMillis(),
                    origin = Tracer.getInstance().currentOrigin.name,
                    originName = event_name
            )
        }
    }
}
