/*
 * Declares the callbacks an event collector receives: page enter and leave, page show and hide,
 * session start and end, and clicks named with a view path.
 */
package com.daltedex.matrix.tracer.core

interface IEventCollect {

    fun onPageEnter(pageName: String)

    /**
     * The null defaults let callers omit session, controller and extra info.
     */
    fun onPageShow(pageName: String, sessionId: String? = null, controller: String? = null, pageExtraInfo: String? = null)

    fun onPageLeave(pageName: String)

    fun onPageHide(pageName: String, sessionId: String? = null, controller: String? = null, pageExtraInfo: String? = null)

    fun onSessionStart(sessionId: String?)

    fun onSessionEnd(sessionId: String?)

    fun onClick(name: String, path: String, clickExtraInfo: String? = null)

}
