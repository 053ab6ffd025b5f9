/*
 * Holds promo data as three banner lists and one message list, with nested types for banners and
 * for messages with their sub items. Nothing in the shown code sets these fields, so any list that
 * is never filled stays null. MessageSubItem is Parcelable, so it can be passed between Android
 * components.
 */
package com.daltedex.veeu.main.message.elements;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PromoResponse {
    /**
     * Getters return these lists as stored, with no copies and no empty defaults.
     */
    private List<BannerItem> discoverBanner;
    private List<BannerItem> messageBanner;
    private List<BannerItem> taskBanner;
    private List<MessageItem> messageText;

    public List<BannerItem> getDiscoverBanner() {
        return discoverBanner;
    }

    public List<BannerItem> getMessageBanner() {
        return messageBanner;
    }

    public List<BannerItem> getTaskBanner() {
        return taskBanner;
    }

    public List<MessageItem> getMessageText() {
        return messageText;
    }

    @Override
    public String toString() {
        // Prints the discover banner, message banner and message lists only; taskBanner is left
        // out.
        return "PromoResponse{" +
                "discover_banner=" + discoverBanner +
                "'message_banner=" + messageBanner +
                "'message_text=" + messageText +
                '}';
    }

    /**
     * One banner's data; nothing in the shown code sets its fields, and it offers only getters and
     * toString.
     */
    public static class BannerItem {
        private int index;
        private String title;
        private String image;
        private String link;
        private long startTime;
        private long endTime;

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public String toString() {
            // Fields are joined with a quote mark, not a comma; change both sides together if this
            // text is ever parsed.
            return "banner{" +
                    "index=" + index +
                    "'title=" + title +
                    "'image=" + image +
                    "'link=" + link +
                    "'start_time=" + startTime +
                    "'end_time=" + endTime +
                    '}';
        }
    }

    /**
     * One message: a sender and avatar plus a list of sub items, each with its own index,
     * timestamp and content.
     */
    public static class MessageItem {
        public static class MessageSubItem implements Parcelable {
            private int index;
            private long timestamp;
            private String content;
            /**
             * Android uses this to rebuild sub items from a Parcel and to size arrays of them.
             */
            public static final Creator<MessageSubItem> CREATOR = new Creator<MessageSubItem>() {
                @Override
                public MessageSubItem createFromParcel(Parcel in) {
                    return new MessageSubItem(in);
                }

                @Override
                public MessageSubItem[] newArray(int size) {
                    return new MessageSubItem[size];
                }
            };

            public int getIndex() {
                return index;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getContent() {
                return content;
            }

            /**
             * Reads in the order writeToParcel writes: int, then string, then long; changing one
             * order without the other scrambles the values.
             */
            protected MessageSubItem(Parcel in) {
                index = in.readInt();
                content = in.readString();
                timestamp = in.readLong();
            }

            @Override
            public int describeContents() {
                // Zero tells Android that the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order must stay index, content, timestamp to match the Parcel constructor.
                dest.writeInt(index);
                dest.writeString(content);
                dest.writeLong(timestamp);
            }

            @Override
            public String toString() {
                return "MessageSubItem{" +
                        "index=" + index +
                        ", timestamp=" + timestamp +
                        ", content='" + content + '\'' +
                        '}';
            }
        }

        private List<MessageSubItem> subItems;
        private String sender;
        private String avatar;

        public List<MessageSubItem> getSubItems() {
            return subItems;
        }

        public String getSender() {
            return sender;
        }

        public String getAvatar() {
            return avatar;
        }

        @Override
        public String toString() {
            return "message{" +
                    "subItems=" + subItems +
                    "'sender=" + sender +
                    "'avatar=" + avatar +
                    '}';
        }
    }
}
