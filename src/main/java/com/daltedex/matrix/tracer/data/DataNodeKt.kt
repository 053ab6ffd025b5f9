/*
 * Extension converters that turn tracing nodes into records. Each result is tagged with the
 * caller's session id and a gesid from Utils.nextGlobalEventId(). Page, page-event and session
 * records also get the tracer's current origin. The page and page-event converters climb the
 * parent chain to find the id of a related page.
 */
@file:JvmName("DataNodeKt")

package com.daltedex.matrix.tracer.data

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.utils.TraceLog
import com.daltedex.matrix.tracer.utils.Utils

/**
 * target defaults to PAGE_TRANSFOR, and only its name is stored. Duration is elapsedEnd minus
 * elapsedStart.
 */
fun PageNode.toPageRecord(sessionId: String, target: Target = Target.PAGE_TRANSFOR): PageRecord? {
    // walk up to the nearest enclosing page node
    var pageNode: DataNode? = this.parent
    while (pageNode != null && pageNode !is PageNode) {
        pageNode = pageNode.parent
    }
    // Both ids may be null, so a page with a null id and no page ancestor also returns null here.
    if (this.id == pageNode?.id) {
        TraceLog.error("Tracer", "id same")
        return null
    }
    return PageRecord(
            id,
            Type.PAGE,
            PageSubType.FULL_SCREEN_PAGE,
            name,
            Utils.nextGlobalEventId(),
            sessionId,
            showTime,
            createTime,
            elapsedEnd - elapsedStart,
            Tracer.getInstance().currentOrigin,
            target.name,
            timestamp,
            pageNode?.id,
            fromPageId,
            fromPageName
    )
}

fun PageEventNode.toPageEventRecord(sessionId: String): PageEventRecord {
    // nearest enclosing page node that is not the page this event belongs to
    var pageNode: DataNode? = this.parent
    // Pages named like this event are skipped, so an event named Home under Home inside Main
    // targets Main's id. Reaching the root leaves target_id null.
    while (pageNode != null && (pageNode !is PageNode || pageNode.name == this.name)) {
        pageNode = pageNode.parent
    }
    return PageEventRecord(
            id = id,
            sub_type = subType,
            name = name,
            gesid = Utils.nextGlobalEventId(),
            session = sessionId,
            origin = Tracer.getInstance().currentOrigin,
            time_stamp = timestamp,
            target_id = pageNode?.id,
            origin_name = originName,
            origin_id = originId
    )
}

fun ClickNode.toClickRecord(sessionId: String): ClickRecord {
    // The record's timestamp is the conversion time, not the node's construction time.
    return ClickRecord(id, sessionId, name = name, path_id = xpathId, page_id = pageId, gesid = Utils.nextGlobalEventId(), timestamp = System.currentTimeMillis())
}

fun SessionEventNode.toSessionEventRecord(sessionId: String): SessionEventRecord {
    val node = this
    return SessionEventRecord(
            recordId = node.id,
            subType = node.eventSubType,
            gesid = Utils.nextGlobalEventId(),
            session = sessionId,
            origin = Tracer.getInstance().currentOrigin.name,
            timeStamp = node.timestamp,
            originName = node.eventName
    )
}
