/*
 * Defines top-level string constants: a global event id key and several short tag names.
 */
package com.daltedex.matrix.tracer.utils

const val globalEventId = "global_event_id"
const val pageTag = "PAGE"
const val eventTag = "EVENT"
const val sessionTag = "SESSION"
const val usageUbtTag = "usage_ubt"
const val tracerTag = "Tracer"
const val resumeTag = "resume"
