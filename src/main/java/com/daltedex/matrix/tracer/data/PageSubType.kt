/*
 * Page kinds, each carrying the string that toMap writes out.
 */
package com.daltedex.matrix.tracer.data

enum class PageSubType(val type: String) {
    FULL_SCREEN_PAGE("FULL_SCREEN_PAGE"),
    WEB_PAGE("WEBPAGE"),
    DIALOG_SUBPAGE("DIALOG_SUBPAGE"),
    TAB_SUBPAGE("TAB_SUBPAGE")
}
