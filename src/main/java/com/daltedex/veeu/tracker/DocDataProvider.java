/*
 * Copies post fields into a new DocData. The video variant also adds the list position, the video
 * size and the page type from the item, while the picture-text variant carries post fields only.
 */
package com.daltedex.veeu.tracker;

import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.google.gson.Gson;

/** Builds the tracker's DocData from a feed item. */
public class DocDataProvider {

    public static EventLog.DocData getDocData(VeeuVideoItem item) {
        EventLog.DocData docData = fromBean(item.getPostBean());
        docData.position_at_list = item.getAdapterPos();
        docData.height_pixels = item.getVideoHeight();
        docData.width_pixels = item.getVideoWidth();
        // A null page type stays null rather than becoming the text "null".
        docData.page_type = item.getPageType() == null ? null : item.getPageType().toString();
        return docData;
    }

    public static EventLog.DocData getDocData(VeeuPicTextItem item) {
        return fromBean(item.getPostBean());
    }

    private static EventLog.DocData fromBean(VeeuPostBean bean) {
        EventLog.DocData docData = new EventLog.DocData();
        // With no post bean the record keeps its defaults: null strings and zero numbers.
        if (bean != null) {
            docData.doc_id = bean.getDoc_id();
            docData.content_type = bean.getContent_type();
            // The reason object is stored as a JSON string, not as a nested object; Gson writes a
            // null reason as "null".
            docData.rec_reason = new Gson().toJson(bean.getRec_reason());
            docData.editor_score = bean.getEditor_score();
            docData.video_duration = bean.getDuration();
        }
        return docData;
    }
}
