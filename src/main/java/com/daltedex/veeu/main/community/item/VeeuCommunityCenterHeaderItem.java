/*
 * Extends the one-center header with an icon URL and a fan count fixed at construction; the id,
 * name, feed type and follow flag go up to VeeuOneCenterHeaderItem unchanged.
 */
package com.daltedex.veeu.main.community.item;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;

/** The header row of a user's or channel's center: name, avatar and fan count. View type 4. */
public class VeeuCommunityCenterHeaderItem extends VeeuOneCenterHeaderItem {
    private final String iconUrl;
    private final int fanCount;

    public VeeuCommunityCenterHeaderItem(String uid, String userName, VeeuConstant.FeedsType feedsType, boolean follow,
                                         String iconUrl, int fanCount) {
        super(uid, userName, feedsType, follow);
        this.iconUrl = iconUrl;
        this.fanCount = fanCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getFanCount() {
        return fanCount;
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public int getItemViewType() {
        // Keeps header rows apart from the communities (6), empty (8), error (12) and banner (17)
        // rows.
        return 4;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }
}
