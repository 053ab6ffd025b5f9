/*
 * Singleton entry point that takes page, click and session callbacks and hands them to three
 * lazily created collectors: events, pages and sessions. It keeps its own state and uses it in
 * place of several arguments. `onPageShow` makes a fresh id for a page name and stores it in
 * `mPageIdName`. `onPageRecord`, `onPageHide` and `onClick` then look that id up. `onPageRecord`
 * sets `currentNode`, which later show and hide events report as their origin. So `onPageShow` for
 * a name must come before the record, hide or click that should carry its id.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.debugView.module.LogModule
import com.daltedex.matrix.tracer.core.DataChainCreator
import com.daltedex.matrix.tracer.core.IEventCollect
import com.daltedex.matrix.tracer.core.IPageCollect
import com.daltedex.matrix.tracer.core.ISessionCollect
import com.daltedex.matrix.tracer.data.DataNode
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.utils.Utils

class DataCollectImpl private constructor() : IEventCollect, IPageCollect, ISessionCollect {

  companion object {

    @Volatile
    private var INSTANCE: DataCollectImpl? = null

    fun getInstance(): DataCollectImpl {
      return INSTANCE ?: synchronized(this) {
        INSTANCE ?: DataCollectImpl().also { INSTANCE = it }
      }
    }
  }

  // page name -> id generated when the page was last shown
  private val mPageIdName: HashMap<String, String> by lazy { HashMap<String, String>() }

  private val mEventCollector: IEventCollect by lazy { EventCollector() }

  private val mSessionCollector: ISessionCollect by lazy { SessionCollector() }

  private val mPageCollector: IPageCollect by lazy { PageCollector() }

  var currentNode: DataNode? = null

  var currentPageName: String? = null

  /**
   * The `pageId` argument is not used. The id comes from `mPageIdName`, so it is null if this name
   * was never shown.
   */
  override fun onPageRecord(name: String, showTime: Long, elapsedStart: Long, pageId: String?): DataNode {
    val node = mPageCollector.onPageRecord(name, showTime, elapsedStart, mPageIdName[name])
    this.currentNode = node
    return node
  }

  override fun onPageEnter(name: String) {
    mEventCollector.onPageEnter(name)
  }

  override fun onPageLeave(name: String) {
    mEventCollector.onPageLeave(name)
  }

  override fun onSessionStart(session: String?) {
    // The `session` argument is not used. The chain is flushed with `SESSION_PAUSE`, and
    // `flushChain`'s result becomes the session value that `EventCollector` reports.
    mEventCollector.onSessionStart(DataChainCreator.flushChain(EventSubType.SESSION_PAUSE))
  }

  override fun onSessionEnd(session: String?) {
    mEventCollector.onSessionEnd(DataChainCreator.flushChain(EventSubType.SESSION_END))
  }

  override fun startSession() {
    mSessionCollector.startSession()
  }

  override fun endSession() {
    mSessionCollector.endSession()
  }

  override fun onPageShow(name: String, originId: String?, originName: String?, targetId: String?) {
    LogModule.getInstance().log("PAGE_SHOW: $name")
    // The origin and target arguments are not used. The origin comes from `currentNode`, and the
    // target is the new id stored for `name`.
    val pageName = Utils.generatePageName()
    currentPageName = name
    mPageIdName[name] = pageName
    mEventCollector.onPageShow(name, currentNode?.id, currentNode?.name, pageName)
  }

  override fun onPageHide(name: String, originId: String?, originName: String?, targetId: String?) {
    LogModule.getInstance().log("PAGE_HIDE: $name")
    mEventCollector.onPageHide(name, currentNode?.id, currentNode?.name, mPageIdName[name])
  }

  override fun onClick(clickViewName: String, pathId: String, pageId: String?) {
    // The id is looked up by `currentPageName`, the last shown page, not by the `pageId` argument.
    // Before any show, it is null.
    mEventCollector.onClick(clickViewName, pathId, mPageIdName[currentPageName])
  }
}
