/*
 * Tracer.currentOrigin reads resumed and gives RESUME when it is true, LAUNCH otherwise.
 */
package com.daltedex.matrix.tracer.data

/**
 * How the current session began: with a launch, or with a return from the background.
 */
enum class Origin {
    LAUNCH,
    RESUME
}
