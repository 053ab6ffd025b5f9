/*
 * Pairs a GDPR support answer with a timeout flag that defaults to false.
 */
package com.daltedex.privacywrapper.bean

data class SupportGdprResult(val support: Boolean, val isTimeout: Boolean = false)
