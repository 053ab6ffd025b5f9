/*
 * One post of a feed: ids, texts, urls, publisher, counts, video details, a recommendation reason
 * and featured comments. It is Serializable, and so are its nested types, so a whole post can be
 * written out with Java serialization. That only works while every field type stays serializable.
 * Setters exist for some fields only, so local edits, such as a new share count or a comment's
 * like state, change this object in place.
 */
package com.daltedex.veeu.network.bean;

import java.io.Serializable;
import java.util.List;

/** Server JSON bean (Gson maps the snake_case fields). */
public class VeeuPostBean implements Serializable {
    private String doc_id;
    private String title;
    private String content_type;
    private String content_url;
    private String video_url;
    private String share_url;
    private String source;
    /**
     * Gson fills List fields with ArrayList by default, which is serializable; null when the key
     * is missing.
     */
    private List<String> cover_img_urls;
    /**
     * Int, long, float and boolean fields keep 0 or false when their keys are absent, so a missing
     * value can't be told from a real zero.
     */
    private int editor_score;
    private Rec_reason rec_reason;
    private String publisher_name;
    private String publisher_profile_picture_url;
    private String user_id;
    private int duration;
    /**
     * Holds whatever integers the server sends, in order; null when the key is missing.
     */
    private List<Integer> video_ratio;
    private int like_count;
    private int comment_count;
    private int share_count;
    private boolean followed_by_ad;
    private String video_type;
    private String view_type;
    private float skip_seconds;
    /**
     * A long, so large values do not overflow as an int would.
     */
    private long publish_ts;
    private int status;
    private int user_scoring_percentage;
    /**
     * Null when the key is missing; callers check before iterating.
     */
    private List<Featured_comments> featured_comments;

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSource() {
        return source;
    }

    public List<String> getCover_img_urls() {
        return cover_img_urls;
    }

    public void setCover_img_urls(List<String> cover_img_urls) {
        this.cover_img_urls = cover_img_urls;
    }

    public int getEditor_score() {
        return editor_score;
    }

    public Rec_reason getRec_reason() {
        return rec_reason;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public String getPublisher_profile_picture_url() {
        return publisher_profile_picture_url;
    }

    public void setPublisher_profile_picture_url(String publisher_profile_picture_url) {
        this.publisher_profile_picture_url = publisher_profile_picture_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<Integer> getVideo_ratio() {
        return video_ratio;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    /**
     * Only the share count among the counts has a setter, so like and comment counts here are
     * read-only.
     */
    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public boolean isFollowed_by_ad() {
        return followed_by_ad;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getView_type() {
        return view_type;
    }

    public float getSkip_seconds() {
        return skip_seconds;
    }

    public long getPublish_ts() {
        return publish_ts;
    }

    public int getStatus() {
        return status;
    }

    public int getUser_scoring_percentage() {
        return user_scoring_percentage;
    }

    public List<Featured_comments> getFeatured_comments() {
        return featured_comments;
    }

    /**
     * Must be Serializable, or writing out the parent post would fail.
     */
    public static class Rec_reason implements Serializable {
        private String display;
        private String id;

        public String getDisplay() {
            return display;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * Must be Serializable for the same reason; its like state can be changed locally through the
     * two setters below.
     */
    public static class Featured_comments implements Serializable {
        private String id;
        private int like_count;
        private boolean is_liked;

        public String getId() {
            return id;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        /**
         * Not in bean style; Gson fills the field itself, so parsing is unaffected.
         */
        public boolean is_liked() {
            return is_liked;
        }

        public void setIs_liked(boolean is_liked) {
            this.is_liked = is_liked;
        }

    }

}
