/*
 * Builds one full-screen `PageNode` for each page record, appends it to the data chain and links
 * it to the node built by the previous call. Because the link lives in this instance, the sequence
 * holds only while the same collector is reused.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.core.DataChainCreator
import com.daltedex.matrix.tracer.core.IPageCollect
import com.daltedex.matrix.tracer.data.DataNode
import com.daltedex.matrix.tracer.data.PageNode
import com.daltedex.matrix.tracer.data.PageSubType

class PageCollector : IPageCollect {

  /**
   * Holds the previous node so each new node can point back to it. It is null on the first record,
   * which leaves both "from" fields null.
   */
  private var lastNode: DataNode? = null

  override fun onPageRecord(name: String,
                            showTime: Long,
                            elapsedStart: Long,
                            pageId: String?): DataNode {
    val node = PageNode()
    node.showTime = showTime
    node.elapsedStart = elapsedStart
    node.subType = PageSubType.FULL_SCREEN_PAGE
    node.id = pageId
    node.name = name
    node.fromPageName = lastNode?.id
    node.fromPageId = lastNode?.name

    DataChainCreator.appendNode(node)
    lastNode = node
    return node
  }
}
