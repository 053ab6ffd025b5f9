/*
 * Buffers tracing nodes in a doubly linked chain kept in companion-object state, then sends them
 * in order through DataSender. appendNode links each node after the tail through parent, with
 * previous pointing back, while currentNode stays on the head. flushChain walks from the head
 * along parent, turns each node into a record by its type with SessionCollector.sessionId, gives
 * the last node a close, pause or page-transition target, and empties the chain. None of this
 * state is locked.
 */
package com.daltedex.matrix.tracer.core

import com.daltedex.matrix.tracer.core.impl.DataSender
import com.daltedex.matrix.tracer.core.impl.SessionCollector
import com.daltedex.matrix.tracer.data.ClickNode
import com.daltedex.matrix.tracer.data.DataNode
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.data.PageEventNode
import com.daltedex.matrix.tracer.data.PageNode
import com.daltedex.matrix.tracer.data.SessionEventNode
import com.daltedex.matrix.tracer.data.Target
import com.daltedex.matrix.tracer.data.toClickRecord
import com.daltedex.matrix.tracer.data.toPageEventRecord
import com.daltedex.matrix.tracer.data.toPageRecord
import com.daltedex.matrix.tracer.data.toSessionEventRecord

class DataChainCreator {

    companion object {

        private var currentNode: DataNode? = null

        private var chainTail:DataNode? = null

        fun getChainTail(): DataNode? {
            return chainTail
        }

        fun setChainTail(chainTail: DataNode?) {
            this.chainTail = chainTail
        }

        private fun getCurrentNode(): DataNode? {
            return currentNode
        }

        private fun setCurrentNode(currentNode: DataNode?) {
            this.currentNode = currentNode
        }

        /**
         * On an empty chain the node becomes both head and tail; appending null to an empty chain
         * leaves it empty.
         */
        fun appendNode(node: DataNode?) {

            if(getCurrentNode() == null && getChainTail() == null){

                setCurrentNode(node)

                setChainTail(getCurrentNode())

                return
            }

            getChainTail()?.parent = node

            node?.previous = getChainTail()

            setChainTail(node)
        }

        /**
         * Returns the name of the last page record produced, or null if there was none. Example:
         * chain PageNode A, ClickNode, PageNode B flushed with SESSION_END sends A as PAGE, the
         * click as EVENT, then B with Target.CLOSE, and returns B's name.
         */
        fun flushChain(eventType: EventSubType): String?{

            var target: Target

            var name: String? = null

            when(eventType){

                EventSubType.SESSION_END -> {
                    target = Target.CLOSE
                }

                EventSubType.SESSION_PAUSE -> {
                    target = Target.PAUSE
                }

                else -> {
                    target = Target.PAGE_TRANSFOR
                }

            }

            // The tail is excluded here; a one-node chain skips the loop entirely.
            while (getCurrentNode() != getChainTail()){

                when(val curNode = getCurrentNode()){

                    is PageNode -> {
                        val pageRecord = curNode.toPageRecord(SessionCollector.sessionId)

                        if (pageRecord != null) {
                            name = pageRecord.name
                        }

                        DataSender.send("PAGE", pageRecord?.toMap(), "page")
                    }

                    is PageEventNode -> {
                        DataSender.send("EVENT", curNode.toPageEventRecord(SessionCollector.sessionId).toMap(), "event")
                    }

                    is ClickNode -> {
                        DataSender.send("EVENT", curNode.toClickRecord(SessionCollector.sessionId).toMap(), "click")
                    }

                    is SessionEventNode -> {
                        DataSender.send("EVENT", curNode.toSessionEventRecord(SessionCollector.sessionId).toMap())
                    }
                }

                setCurrentNode(getCurrentNode()?.parent)
            }

            (getCurrentNode() as? PageNode)?.let {

                val pageRecord = it.toPageRecord(SessionCollector.sessionId, target)

                if (pageRecord != null) {
                    name = pageRecord.name
                }

                DataSender.send("PAGE", pageRecord?.toMap())
            }

            // Clearing both ends lets the next appendNode start a fresh chain.
            setCurrentNode(null)

            setChainTail(null)

            return name

        }
    }
}
