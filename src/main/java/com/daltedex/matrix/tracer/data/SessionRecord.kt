/*
 * Holds one finished session as a flat record, built from the shared start time kept in the
 * companion, the tracer's current origin and a new global event id.
 */
package com.daltedex.matrix.tracer.data

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.utils.Utils

data class SessionRecord(var id: String,
                         var gesid: Long = 0L,
                         var start_time: Long = 0L,
                         var end_time: Long = 0L,
                         var duration: Long = 0L,
                         var origin: String,
                         var time_stamp: Long = 0L) {
    val type = Type.SESSION

    /**
     * Turns every field into a string under its own name; type is left out.
     */
    fun toMap(): Map<String, String> {
        return mapOf("id" to id, "gesid" to gesid.toString(), "start_time" to start_time.toString(),
                "end_time" to end_time.toString(), "duration" to duration.toString(), "origin" to origin,
                "time_stamp" to time_stamp.toString())
    }

    companion object {
        // -1 until a session start has been recorded
        var sessionStartTime: Long = -1L

        fun createRecord(sessionId: String): SessionRecord {
            val endTime = System.currentTimeMillis()
            // For example, a start of 1000 and a current time of 4000 give 3000; if no start was
            // recorded, start_time stays -1 and duration is the current time plus 1.
            val duration = endTime - sessionStartTime
            return SessionRecord(sessionId, Utils.nextGlobalEventId(),
                    sessionStartTime, endTime, duration,
                    Tracer.getInstance().currentOrigin.name, endTime)
        }
    }

}
