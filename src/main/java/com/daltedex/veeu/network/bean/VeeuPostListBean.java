/*
 * One feed page: its posts plus a session id, two flags and a fresh count that callers read.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/** Server JSON bean (Gson maps the snake_case fields). */
public class VeeuPostListBean {
    /**
     * Each entry is a VeeuPostBean; null when the page has no doc_list.
     */
    private List<VeeuPostBean> doc_list;
    private String session_id;
    /**
     * False when the key is missing, as is clear_cache.
     */
    private boolean stream_end;
    private boolean clear_cache;
    /**
     * Zero when the key is missing.
     */
    private int fresh_count;

    public List<VeeuPostBean> getDoc_list() {
        return doc_list;
    }

    public String getSession_id() {
        return session_id;
    }

    public boolean isStream_end() {
        return stream_end;
    }

    public boolean isClear_cache() {
        return clear_cache;
    }

    public int getFresh_count() {
        return fresh_count;
    }

}
