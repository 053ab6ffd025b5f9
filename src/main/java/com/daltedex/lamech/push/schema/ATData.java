/*
 * A hand-written protobuf decoder for the push schema. Each message class reads its fields from a
 * Reader bounded to its own byte span and recurses into nested messages through sub-readers over
 * the same array. A tag varint packs the field number and wire type as (field << 3) | type, and a
 * switch on the whole tag picks out known fields; everything else, including a known field sent
 * with a different wire type, is skipped. Parsing is a single pass, the classes have no setters,
 * and absent messages read as shared EMPTY instances.
 */
package com.daltedex.lamech.push.schema;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push data schema: protobuf messages (wire format) that a pushed event's data parses into.
 * Field numbers are given beside each field; unknown fields are skipped, absent ones read as their
 * defaults.
 */
public final class ATData {
    /**
     * Serves only as a holder for the nested classes and is never instantiated.
     */
    private ATData() {
    }

    /**
     * Reads protobuf wire format: varints, length-delimited fields, and skips fixed-size ones.
     */
    private static final class Reader {
        /**
         * bytes is shared by every sub-reader. pos and end bound this reader's window within it,
         * so a nested reader never reads past its own field.
         */
        private final byte[] bytes;
        private int pos;
        private final int end;

        Reader(byte[] bytes, int from, int to) {
            this.bytes = bytes;
            this.pos = from;
            this.end = to;
        }

        boolean hasMore() {
            return pos < end;
        }

        /**
         * Each byte contributes its seven low bits, least significant group first, and a set top
         * bit means another byte follows. For bytes 0xAC 0x02, 0x2C plus (0x02 shifted left by 7)
         * gives 300. Ten bytes cover 64 bits; an eleventh continuation byte throws, as does
         * running out of bytes.
         */
        long readVarint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) throw new IOException("truncated varint");
                byte b = bytes[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) return result;
            }
            throw new IOException("malformed varint");
        }

        Reader readMessage() throws IOException {
            // The cast keeps only the low 32 bits, so a huge length can become negative. That case
            // and a length running past end both throw before any sub-reader is created.
            int length = (int) readVarint();
            if (length < 0 || pos + length > end) throw new IOException("truncated field");
            Reader sub = new Reader(bytes, pos, pos + length);
            // Moving the parent past the span lets the caller read the next field whether or not
            // the sub-reader is ever consumed.
            pos += length;
            return sub;
        }

        String readString() throws IOException {
            Reader sub = readMessage();
            // Decodes the span directly from the shared array as UTF-8; the sub-reader is used
            // only for its bounds.
            return new String(bytes, sub.pos, sub.end - sub.pos, StandardCharsets.UTF_8);
        }

        /**
         * Wire types 0 (varint), 1 (fixed 64-bit), 2 (length-delimited) and 5 (fixed 32-bit) are
         * the protobuf types with a known length. Types 3 and 4, the group markers, and any larger
         * value throw.
         */
        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0: readVarint(); break;
                case 1: pos += 8; break;
                case 2: readMessage(); break;
                case 5: pos += 4; break;
                default: throw new IOException("unsupported wire type " + wireType);
            }
            // The fixed-size cases move pos without checking bounds, so this check catches a field
            // that runs past the window.
            if (pos > end) throw new IOException("truncated field");
        }
    }

    /** Field 1 notification, 2 data, 3 config, 4 localeDiff (repeated). */
    public static final class RecommendAndroidPushSchemaV1 {
        private AndroidNotification notification;
        private AndroidCustomData data;
        private AndroidConfig config;
        /**
         * Entries are appended as they occur, so a repeated field keeps every entry in wire order.
         * For singular fields the last occurrence wins instead.
         */
        private final List<LegacySchema> localeDiff = new ArrayList<>();

        private RecommendAndroidPushSchemaV1(Reader in) throws IOException {
            while (in.hasMore()) {
                // Example: (1 << 3) | 2 is 10, field 1 as a length-delimited message, and field 4
                // gives 34. The low three bits, tag & 7, are the wire type passed to skip.
                int tag = (int) in.readVarint();
                switch (tag) {
                    // A repeated notification field replaces the earlier object instead of merging
                    // into it.
                    case (1 << 3) | 2: notification = new AndroidNotification(in.readMessage()); break;
                    case (2 << 3) | 2: data = new AndroidCustomData(in.readMessage()); break;
                    case (3 << 3) | 2: config = new AndroidConfig(in.readMessage()); break;
                    case (4 << 3) | 2: localeDiff.add(new LegacySchema(in.readMessage())); break;
                    default: in.skip(tag & 7);
                }
            }
        }

        /**
         * Parses the whole array. Malformed input throws IOException, and a null array throws
         * NullPointerException.
         */
        public static RecommendAndroidPushSchemaV1 parseFrom(byte[] bytes) throws IOException {
            return new RecommendAndroidPushSchemaV1(new Reader(bytes, 0, bytes.length));
        }

        /**
         * hasNotification tells an absent field apart from one sent empty, which getNotification
         * cannot do because it falls back to EMPTY.
         */
        public boolean hasNotification() { return notification != null; }
        public AndroidNotification getNotification() { return notification != null ? notification : AndroidNotification.EMPTY; }
        public AndroidCustomData getData() { return data != null ? data : AndroidCustomData.EMPTY; }
        public AndroidConfig getConfig() { return config != null ? config : AndroidConfig.EMPTY; }
        /**
         * Returns a read-only view, so callers cannot change the parsed list.
         */
        public List<LegacySchema> getLocaleDiffList() { return Collections.unmodifiableList(localeDiff); }

        /** The schema for one language: field 1 language, 2 notification, 3 data, 4 config. */
        public static final class LegacySchema {
            /**
             * Starts as an empty string, so getLanguage never returns null even when field 1 is
             * missing.
             */
            private String language = "";
            private AndroidNotification notification;
            private AndroidCustomData data;
            private AndroidConfig config;

            private LegacySchema(Reader in) throws IOException {
                while (in.hasMore()) {
                    int tag = (int) in.readVarint();
                    switch (tag) {
                        // Field numbers here differ from the outer message: notification is field
                        // 2 here but field 1 there, so the two switches are not interchangeable.
                        case (1 << 3) | 2: language = in.readString(); break;
                        case (2 << 3) | 2: notification = new AndroidNotification(in.readMessage()); break;
                        case (3 << 3) | 2: data = new AndroidCustomData(in.readMessage()); break;
                        case (4 << 3) | 2: config = new AndroidConfig(in.readMessage()); break;
                        default: in.skip(tag & 7);
                    }
                }
            }

            public String getLanguage() { return language; }
            public AndroidNotification getNotification() { return notification != null ? notification : AndroidNotification.EMPTY; }
            public AndroidCustomData getData() { return data != null ? data : AndroidCustomData.EMPTY; }
            public AndroidConfig getConfig() { return config != null ? config : AndroidConfig.EMPTY; }
        }
    }

    /** Field 1 title, 2 body, 3 icon, 4 color, 5 sound. */
    public static final class AndroidNotification {
        /**
         * The shared fallback the getters use when no notification was sent. It has no setters, so
         * every caller sees the same defaults.
         */
        static final AndroidNotification EMPTY = new AndroidNotification();

        private String title = "";
        private String body = "";
        /**
         * Only icon starts as null, so hasIcon can tell a missing icon from one sent as an empty
         * string. The other strings default to empty and cannot make that distinction.
         */
        private String icon;
        private String color = "";
        private String sound = "";

        private AndroidNotification() {
        }

        private AndroidNotification(Reader in) throws IOException {
            while (in.hasMore()) {
                int tag = (int) in.readVarint();
                switch (tag) {
                    case (1 << 3) | 2: title = in.readString(); break;
                    case (2 << 3) | 2: body = in.readString(); break;
                    case (3 << 3) | 2: icon = in.readString(); break;
                    case (4 << 3) | 2: color = in.readString(); break;
                    case (5 << 3) | 2: sound = in.readString(); break;
                    default: in.skip(tag & 7);
                }
            }
        }

        public String getTitle() { return title; }
        public String getBody() { return body; }
        public boolean hasIcon() { return icon != null; }
        public String getIcon() { return icon != null ? icon : ""; }
        public String getColor() { return color; }
        public String getSound() { return sound; }
    }

    /** Field 1 priority. */
    public static final class AndroidConfig {
        static final AndroidConfig EMPTY = new AndroidConfig();

        /**
         * Null both when the field is missing and when its number matches no Priority, because
         * forNumber returns null in that case.
         */
        private Priority priority;

        private AndroidConfig() {
        }

        private AndroidConfig(Reader in) throws IOException {
            while (in.hasMore()) {
                int tag = (int) in.readVarint();
                // Tag 8 is field 1 as a varint. The same field number sent length-delimited is
                // skipped instead.
                if (tag == ((1 << 3) | 0)) {
                    // A negative int32 arrives as a ten-byte varint of its 64-bit form, and the
                    // int cast restores it. For example, -2 is sent as 0xFFFFFFFFFFFFFFFE, whose
                    // low 32 bits cast to -2 and map to PRIORITY_MIN.
                    priority = Priority.forNumber((int) in.readVarint());
                } else {
                    in.skip(tag & 7);
                }
            }
        }

        public boolean hasPriority() { return priority != null; }
        /**
         * Falls back to PRIORITY_DEFAULT for both missing and unknown values.
         */
        public Priority getPriority() { return priority != null ? priority : Priority.PRIORITY_DEFAULT; }

        /** A notification's priority, numbered as NotificationCompat numbers it. */
        public enum Priority {
            PRIORITY_MIN(-2), PRIORITY_LOW(-1), PRIORITY_DEFAULT(0), PRIORITY_HIGH(1), PRIORITY_MAX(2);

            private final int number;

            Priority(int number) {
                this.number = number;
            }

            public int getNumber() { return number; }

            /**
             * A linear search over the five constants. It returns null, not a default, for a
             * number that has no constant.
             */
            public static Priority forNumber(int number) {
                for (Priority p : values()) {
                    if (p.number == number) return p;
                }
                return null;
            }
        }
    }

    /** Field 1 action, 2 extension, 3 show, 4 content. */
    public static final class AndroidCustomData {
        static final AndroidCustomData EMPTY = new AndroidCustomData();

        private Action action;
        /**
         * extension is kept as a raw string with its own has-method. show and content have no
         * has-method, so their absence shows only as the EMPTY defaults.
         */
        private String extension;
        private Show show;
        private Content content;

        private AndroidCustomData() {
        }

        private AndroidCustomData(Reader in) throws IOException {
            while (in.hasMore()) {
                int tag = (int) in.readVarint();
                switch (tag) {
                    case (1 << 3) | 2: action = new Action(in.readMessage()); break;
                    case (2 << 3) | 2: extension = in.readString(); break;
                    case (3 << 3) | 2: show = new Show(in.readMessage()); break;
                    case (4 << 3) | 2: content = new Content(in.readMessage()); break;
                    default: in.skip(tag & 7);
                }
            }
        }

        public boolean hasAction() { return action != null; }
        public Action getAction() { return action != null ? action : Action.EMPTY; }
        public boolean hasExtension() { return extension != null; }
        public String getExtension() { return extension != null ? extension : ""; }
        public Show getShow() { return show != null ? show : Show.EMPTY; }
        public Content getContent() { return content != null ? content : Content.EMPTY; }

        /** Field 1 actionType, 2 actionUrl. */
        public static final class Action {
            static final Action EMPTY = new Action();

            private ActionType actionType;
            private String actionUrl;

            private Action() {
            }

            private Action(Reader in) throws IOException {
                while (in.hasMore()) {
                    int tag = (int) in.readVarint();
                    switch (tag) {
                        // Sending 0 sets UNKNOWN and makes hasActionType true. Sending 9 leaves
                        // the field null, so getActionType also gives UNKNOWN but hasActionType is
                        // false.
                        case (1 << 3) | 0: actionType = ActionType.forNumber((int) in.readVarint()); break;
                        case (2 << 3) | 2: actionUrl = in.readString(); break;
                        default: in.skip(tag & 7);
                    }
                }
            }

            public boolean hasActionType() { return actionType != null; }
            public ActionType getActionType() { return actionType != null ? actionType : ActionType.UNKNOWN; }
            public boolean hasActionUrl() { return actionUrl != null; }
            /**
             * Gives an empty string when absent; hasActionUrl separates that case from a URL that
             * was sent empty.
             */
            public String getActionUrl() { return actionUrl != null ? actionUrl : ""; }

            public enum ActionType {
                UNKNOWN(0), CUSTOM_TAB(1), WEBVIEW(2), DEEPLINK(3), STORE_LINK(4), PKG_NAME(5), BROWSER(6);

                private final int number;

                ActionType(int number) {
                    this.number = number;
                }

                public int getNumber() { return number; }

                /** Null for a number no type has. */
                public static ActionType forNumber(int number) {
                    for (ActionType t : values()) {
                        if (t.number == number) return t;
                    }
                    return null;
                }
            }
        }

        /** Field 1 notShowAlive, 2 onlyShowIcon. */
        public static final class Show {
            static final Show EMPTY = new Show();

            private boolean notShowAlive;
            private boolean onlyShowIcon;

            private Show() {
            }

            private Show(Reader in) throws IOException {
                while (in.hasMore()) {
                    int tag = (int) in.readVarint();
                    switch (tag) {
                        // Any non-zero varint counts as true, so 2 reads as true just like 1, and
                        // absent flags stay false.
                        case (1 << 3) | 0: notShowAlive = in.readVarint() != 0; break;
                        case (2 << 3) | 0: onlyShowIcon = in.readVarint() != 0; break;
                        default: in.skip(tag & 7);
                    }
                }
            }

            public boolean getNotShowAlive() { return notShowAlive; }
            public boolean getOnlyShowIcon() { return onlyShowIcon; }
        }

        /** Field 1 largeImage. */
        public static final class Content {
            static final Content EMPTY = new Content();

            private String largeImage;

            private Content() {
            }

            private Content(Reader in) throws IOException {
                while (in.hasMore()) {
                    int tag = (int) in.readVarint();
                    // Tag 10 is field 1 as length-delimited; every other field is skipped.
                    if (tag == ((1 << 3) | 2)) {
                        largeImage = in.readString();
                    } else {
                        in.skip(tag & 7);
                    }
                }
            }

            public boolean hasLargeImage() { return largeImage != null; }
            public String getLargeImage() { return largeImage != null ? largeImage : ""; }
        }
    }
}
