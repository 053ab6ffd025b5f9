/*
 * Turns page, click and session callbacks into tracer data. Page and click callbacks build a node
 * with a freshly generated id and append it to the `DataChainCreator` chain. Session start and end
 * bypass the chain: they build a `SessionEventRecord` carrying `SessionCollector.sessionId` and
 * send it at once through `DataSender` under "EVENT". That id stays empty until
 * `SessionCollector.startSession` has run.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.core.DataChainCreator
import com.daltedex.matrix.tracer.core.IEventCollect
import com.daltedex.matrix.tracer.data.ClickNode
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.data.PageEventNode
import com.daltedex.matrix.tracer.data.SessionEventNode
import com.daltedex.matrix.tracer.data.SessionEventRecord
import com.daltedex.matrix.tracer.utils.Utils

class EventCollector : IEventCollect {

  /**
   * Entering a page is recorded as a `SESSION_START` session node, and leaving it as
   * `SESSION_RESTART`. Neither stores `name`.
   */
  override fun onPageEnter(name: String) {
    val node = SessionEventNode()
    node.id = Utils.generatePageName()
    node.eventSubType = EventSubType.SESSION_START
    DataChainCreator.appendNode(node)
  }

  override fun onPageLeave(name: String) {
    val node = SessionEventNode()
    node.id = Utils.generatePageName()
    node.eventSubType = EventSubType.SESSION_RESTART
    DataChainCreator.appendNode(node)
  }

  override fun onSessionStart(session: String?) {
    // The record is tagged `SESSION_PAUSE`, and `session` is whatever `DataCollectImpl` got back
    // from `flushChain`.
    DataSender.send("EVENT", SessionEventRecord
      .create(EventSubType.SESSION_PAUSE, session, SessionCollector.sessionId)
      .toMap())
  }

  override fun onSessionEnd(session: String?) {
    DataSender.send("EVENT", SessionEventRecord
      .create(EventSubType.SESSION_END, session, SessionCollector.sessionId)
      .toMap())
  }

  override fun onPageShow(name: String,
                          originId: String?,
                          originName: String?,
                          targetId: String?) {
    val node = PageEventNode()
    node.subType = EventSubType.PAGE_SHOW
    // This node id is always new and separate from `targetId`. `targetId` carries the id that
    // `DataCollectImpl` stored for the page name.
    node.id = Utils.generatePageName()
    node.name = name
    node.originId = originId
    node.originName = originName
    node.targetId = targetId
    DataChainCreator.appendNode(node)
  }

  override fun onPageHide(name: String,
                          originId: String?,
                          originName: String?,
                          targetId: String?) {
    val node = PageEventNode()
    node.subType = EventSubType.PAGE_HIDE
    node.id = Utils.generatePageName()
    node.name = name
    node.originName = originName
    node.originId = originId
    node.targetId = targetId
    DataChainCreator.appendNode(node)
  }

  override fun onClick(clickViewName: String,
                       pathId: String,
                       pageId: String?) {
    val node = ClickNode()
    node.name = clickViewName
    node.id = Utils.generatePageName()
    // `pageId` ties the click to the id of the page shown last. It may be null.
    node.pageId = pageId
    node.xpathId = pathId
    DataChainCreator.appendNode(node)
  }
}
