/*
 * Holds one promo message: content, sender, avatar, a timestamp and its formatted time, and a list
 * of sub items. The nested builder fills these, and build derives the formatted time from the
 * timestamp once.
 */
package com.daltedex.veeu.main.message.elements;

import com.daltedex.veeu.util.DateUtil;

import java.util.List;

public class PromoMessageItem {
    public String getContent() {
        return content;
    }

    public String getSender() {
        return sender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the same list reference the builder was given, so changes through either reference
     * show in both.
     */
    public List<com.daltedex.veeu.main.message.elements.PromoResponse.MessageItem.MessageSubItem> getList() {
        return list;
    }

    private String content;
    private String sender;
    private String avatarUrl;
    private long timestamp;
    /**
     * Set only in build from the timestamp; it is not recomputed later.
     */
    private String time;
    private List<com.daltedex.veeu.main.message.elements.PromoResponse.MessageItem.MessageSubItem> list;

    public static class PromoMessageItemBuilder {
        private String mContent;
        private String avatarUrl;
        private String mSender;
        private long timeStamp;
        private List<com.daltedex.veeu.main.message.elements.PromoResponse.MessageItem.MessageSubItem> subItemList;

        public PromoMessageItemBuilder()  {

        }

        public PromoMessageItemBuilder content(String content) {
            this.mContent = content;
            return this;
        }

        public PromoMessageItemBuilder avatar(String avatar)  {
            this.avatarUrl = avatar;
            return this;
        }

        public PromoMessageItemBuilder sender(String sender) {
            this.mSender = sender;
            return this;
        }

        /**
         * Stores the raw timestamp that build later formats; if never called, build formats 0.
         */
        public PromoMessageItemBuilder time(long timeStamp)  {
            this.timeStamp = timeStamp;
            return this;
        }

        /**
         * Keeps the caller's list reference rather than copying it.
         */
        public PromoMessageItemBuilder list(List<com.daltedex.veeu.main.message.elements.PromoResponse.MessageItem.MessageSubItem> list)  {
            this.subItemList = list;
            return this;
        }

        /**
         * Each call makes a new item; the formatted time is computed here, once per item.
         */
        public PromoMessageItem build() {
            PromoMessageItem item = new PromoMessageItem();
            item.content = mContent;
            item.avatarUrl = avatarUrl;
            item.sender = mSender;
            item.list = subItemList;
            item.timestamp = timeStamp;
            // DateUtil.formatDate turns the stored long into the display string returned by
            // getTime.
            item.time = DateUtil.formatDate(timeStamp);
            return item;
        }
    }
}
