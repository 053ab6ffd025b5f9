/*
 * Fluent builder that collects feed request parameters and turns them into a RequestItem. Each
 * setter stores one value and returns the builder for chaining; createRequestItem passes the
 * collected values to the RequestItem constructor, with raidersEnable starting false and history
 * starting true.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.storage.pref.SPUtils;

public class RequestItemBuilder {
    private String id;
    private int ctn;
    private VeeuConstant.FeedsType feedsType;
    private int layout;
    private boolean visiable;
    private boolean communityEnable;
    private boolean rewardEnable;
    private boolean raidersEnable = false;
    private boolean history = true;
    private int start;

    public RequestItemBuilder() {
    }

    public RequestItemBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public RequestItemBuilder setCtn(int ctn) {
        this.ctn = ctn;
        return this;
    }

    public RequestItemBuilder setFeedsType(VeeuConstant.FeedsType feedsType) {
        this.feedsType = feedsType;
        return this;
    }

    public RequestItemBuilder setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public RequestItemBuilder setVisiable(boolean visiable) {
        this.visiable = visiable;
        return this;
    }

    public RequestItemBuilder setCommunityEnable(boolean communityEnable) {
        this.communityEnable = communityEnable;
        return this;
    }

    public RequestItemBuilder setRewardEnable(boolean rewardEnable) {
        this.rewardEnable = rewardEnable;
        // Side effect: the flag is written through SPUtils under WATCH_INCOME_FLOAT_SWITCH at
        // once, even if createRequestItem is never called.
        SPUtils.getIns().putBoolean("WATCH_INCOME_FLOAT_SWITCH", rewardEnable);
        return this;
    }

    public RequestItemBuilder setRaidersEnable(boolean raidersEnable) {
        this.raidersEnable = raidersEnable;
        return this;
    }

    public RequestItemBuilder setHistory(boolean history) {
        this.history = history;
        return this;
    }

    public RequestItemBuilder setStart(int start) {
        this.start = start;
        return this;
    }

    public RequestItem createRequestItem() {
        // Argument order must match the RequestItem constructor; unset ints arrive as 0, and an
        // unset id or feeds type as null.
        return
                new RequestItem(id, ctn, feedsType, layout, visiable, communityEnable, raidersEnable, history, start);
    }
}
