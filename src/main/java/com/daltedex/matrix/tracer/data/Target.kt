/*
 * Plain constants with no fields, so only their identity and declaration order carry meaning.
 */
package com.daltedex.matrix.tracer.data

/**
 * Why a page record was closed: the session ended, the app was paused, or another page came.
 */
enum class Target {
    CLOSE,
    PAUSE,
    PAGE_TRANSFOR
}
