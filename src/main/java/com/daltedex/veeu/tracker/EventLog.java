/*
 * Plain public-field records filled by callers and by DocDataProvider. VeeuApplicationTracker
 * turns each one into a nested JSON object keyed by its simple class name, so renaming a class or
 * a field changes the logged output.
 */
package com.daltedex.veeu.tracker;

/** The data records the feeds tracker logs (VeeuApplicationTracker); Gson writes their fields as they are named. */
public class EventLog {

    /**
     * DocDataProvider fills every field here except article_length.
     */
    public static class DocData {
        /**
         * Unset string fields are left out of the logged JSON because Gson skips nulls by default,
         * while unset numbers log as 0.
         */
        public String doc_id;
        public String content_type;
        public String page_type;
        public String rec_reason;
        public int editor_score;
        public int position_at_list;
        public int height_pixels;
        public int width_pixels;
        public int video_duration;
        public double article_length;
    }

    public static class ShareInfo {
        public String shared_doc_id;
        public String share_platform;
        public String share_result;
        public int is_installed;
        public String failure_reason;
    }

    public static class PlayOrPageStayInfo {
        public long stay_time;
        public long buffer_time;
        public int video_play_progress_ratio;
        public double read_length;
    }

    public static class LoginData {
        public String login_result;
        public String login_platform;
        public String failure_reason;
        public String login_page_type;
    }

    public static class PushData {
        public String push_type;
        public String pushId;
    }

    public static class CommentData {
        public String comment_id;
        public String post_comment_result;
        public boolean featured_comment;
    }

    public static class VideoRatingData {
        public int score;
    }

    public static class RewardsIndicatorInfo {
        public String coordinate;
        public float progress_ratio;
        public int screen_height_pixels;
        public int screen_width_pixels;
    }

    public static class RewardsData {
        public String task_name;
        public int earned_coins;
    }

    public static class ProgressBarData {
        public long beginPosition;
        public long endPosition;
    }

    public static class FollowData {
        public String follow_type;
        public String target_id;
    }
}
