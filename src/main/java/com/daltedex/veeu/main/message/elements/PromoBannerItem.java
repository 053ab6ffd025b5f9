/*
 * Holds the fields of one promo banner; its nested builder is the only code that sets them, and
 * the item has no setters.
 */
package com.daltedex.veeu.main.message.elements;

public class PromoBannerItem {
    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    private int index;
    private String title;
    private String imageUrl;
    private String url;
    /**
     * Start and end times are stored as given; the shown code applies no unit or range checks.
     */
    private long startTime;
    private long endTime;

    /**
     * Each setter stores a value and returns the builder for chaining; any field never set keeps
     * its default, null for strings and 0 for numbers.
     */
    public static class PromoBannerItemBuilder {
        private int mIndex;
        private String mTitle;
        private String imageUrl;
        private String mUrl;
        private long startTime;
        private long endTime;

        public PromoBannerItemBuilder() {
        }

        public PromoBannerItemBuilder index(int index) {
            this.mIndex = index;
            return this;
        }

        public PromoBannerItemBuilder title(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Named image, yet it fills imageUrl on the built item.
         */
        public PromoBannerItemBuilder image(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Fills url on the built item.
         */
        public PromoBannerItemBuilder url(String url) {
            this.mUrl = url;
            return this;
        }

        public PromoBannerItemBuilder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public PromoBannerItemBuilder endTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * Each call makes a new item from the current values, so one builder can produce several
         * items.
         */
        public PromoBannerItem build() {
            PromoBannerItem item = new PromoBannerItem();
            item.index = this.mIndex;
            item.title = this.mTitle;
            item.imageUrl = this.imageUrl;
            item.url = this.mUrl;
            item.startTime = this.startTime;
            item.endTime = this.endTime;
            return item;
        }
    }
}
