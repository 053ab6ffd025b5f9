/*
 * Event sub-kinds; each carries a string equal to its constant name, which the record maps emit.
 */
package com.daltedex.matrix.tracer.data

enum class EventSubType(val type: String) {
    CLICK("CLICK"),
    PAGE_SHOW("PAGE_SHOW"),
    PAGE_HIDE("PAGE_HIDE"),
    SESSION_START("SESSION_START"),
    SESSION_PAUSE("SESSION_PAUSE"),
    SESSION_RESTART("SESSION_RESTART"),
    SESSION_END("SESSION_END")
}
