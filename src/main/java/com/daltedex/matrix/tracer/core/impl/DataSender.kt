/*
 * Logs each path and map under a "Tracer" tag plus `extra`, then reports them to the trace config
 * as a "usage_ubt" event.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.utils.TraceLog

internal class DataSender {

  companion object {

    fun send(path: String, map: Map<String, String?>?, extra: String = "") {
      TraceLog.error("Tracer$extra", "$path $map")
      Tracer.getTraceConfig().reportEvent("usage_ubt", path, map)
    }
  }

}
