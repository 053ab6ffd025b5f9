/*
 * Opens and closes a collection session, taking no arguments.
 */
package com.daltedex.matrix.tracer.core

interface ISessionCollect {

    fun startSession()

    fun endSession()
}
