/*
 * Bundles a feed request's settings into final fields set once in the constructor, with plain
 * getters and no setters, so an instance never changes after it is built.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant;

/** What a feed list asks for: which feed, from where, how many, and how the list shows (RequestItemBuilder makes it). */
public class RequestItem {
    private final String id;
    private final int ctn;
    private final VeeuConstant.FeedsType feedsType;
    private final int layout;
    private final boolean visiable;
    private final boolean communityEnable;
    private final boolean raidersEnable;
    private final boolean history;
    private final int start;

    /**
     * Arguments are positional, and four booleans sit side by side (visiable, communityEnable,
     * raidersEnable, history), so swapping two of them still compiles; keep callers in this exact
     * order.
     */
    public RequestItem(String id, int ctn, VeeuConstant.FeedsType feedsType, int layout, boolean visiable,
                       boolean communityEnable, boolean raidersEnable, boolean history, int start) {
        // The constructor checks nothing: a null id or feedsType and a negative ctn or start are
        // stored as given.
        this.id = id;
        this.ctn = ctn;
        this.feedsType = feedsType;
        this.layout = layout;
        this.visiable = visiable;
        this.communityEnable = communityEnable;
        this.raidersEnable = raidersEnable;
        this.history = history;
        this.start = start;
    }

    public String getId() {
        return id;
    }

    public int getCtn() {
        return ctn;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public int getLayout() {
        return layout;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public boolean isCommunityEnable() {
        return communityEnable;
    }

    public boolean isRaidersEnable() {
        return raidersEnable;
    }

    public boolean isHistory() {
        return history;
    }

    public int getStart() {
        return start;
    }
}
