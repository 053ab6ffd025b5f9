/*
 * Holds the current session id in shared companion state, which `EventCollector` reads.
 * `startSession` must run first; otherwise the id is empty and the start time is not set.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.core.ISessionCollect
import com.daltedex.matrix.tracer.data.SessionRecord

class SessionCollector : ISessionCollect {

  companion object {

    var sessionId: String = ""
  }

  override fun endSession() {
    DataSender.send("SESSION", SessionRecord
      .createRecord(sessionId)
      .toMap())
  }

  override fun startSession() {
    // Also stamps the shared start time on `SessionRecord`.
    sessionId = Tracer.getTraceConfig().sessionID
    SessionRecord.sessionStartTime = System.currentTimeMillis()
  }
}
