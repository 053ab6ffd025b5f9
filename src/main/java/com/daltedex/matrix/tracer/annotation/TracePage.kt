package com.daltedex.matrix.tracer.annotation

/**
 * Marks an activity or fragment as a traced page; value names the page, empty for the class name.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TracePage(val value: String = "")
