/*
 * Every public method forwards to track with a fixed event name, so all events share one JSON
 * shape: event, page, client_time and one entry per record. String and number records go under
 * "value". Other records are turned into JSON by Gson and put under their simple class name, such
 * as "DocData" or "ShareInfo". The finished object goes to UsageRecorder under USAGE_TYPE, and
 * nothing is buffered here, so events sent before the recorder is ready are lost.
 */
package com.daltedex.veeu.tracker;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.usage.UsageRecorder;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feeds' behaviour tracker: each call becomes one event (its name, the page, the client time
 * and the records it is given) in the usage recorder.
 */
public class VeeuApplicationTracker {
    public static final String USAGE_TYPE = "veeu_tracker";
    /**
     * Created eagerly; getIns always returns this one instance.
     */
    private static final VeeuApplicationTracker sIns = new VeeuApplicationTracker();
    /**
     * One Gson with default settings is shared by all calls, so null fields of a record are left
     * out.
     */
    private final Gson mGson = new Gson();

    public static VeeuApplicationTracker getIns() {
        return sIns;
    }

    private void track(String event, String page, long time, Object... records) {
        // Drops the event instead of queueing it when the recorder is not ready.
        if (!UsageRecorder.isInitialized()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            // Under org.json's put rules a null page removes the key, so events without a page log
            // no page field at all.
            json.put("page", page);
            json.put("client_time", time);
            for (Object record : records) {
                if (record instanceof String || record instanceof Number) {
                    // There is only one "value" slot, so a second String or Number record would
                    // overwrite the first; the callers here pass at most one.
                    json.put("value", record);
                } else if (record != null) {
                    // Round-trips through a Gson string into a JSONObject so the record nests as
                    // an object, not as a quoted string. Example: like(doc, "home", t) logs event,
                    // page, client_time and a "DocData" object. Two records of the same class
                    // would share a key, and the later one would win.
                    json.put(record.getClass().getSimpleName(), new JSONObject(mGson.toJson(record)));
                }
            }
        } catch (JSONException e) {
            // A JSON error drops the whole event, so nothing partial is recorded.
            return;
        }
        UsageRecorder.record(USAGE_TYPE, json);
    }

    public void loginResult(EventLog.LoginData loginData, long time) {
        // Events built with a null page, like this one, carry no page key.
        track("login_result", null, time, loginData);
    }

    public void undoLike(EventLog.DocData docData, String page, long time) {
        track("undo_like", page, time, docData);
    }

    public void like(EventLog.DocData docData, String page, long time) {
        track("like", page, time, docData);
    }

    public void clickShare(EventLog.ShareInfo shareInfo, String page, long time) {
        track("click_share", page, time, shareInfo);
    }

    public void shareResult(EventLog.ShareInfo shareInfo, long time) {
        track("share_result", null, time, shareInfo);
    }

    public void clickToImmersion(EventLog.DocData docData, String page, long time) {
        track("click_to_immersion", page, time, docData);
    }

    public void openPage(String page, long time) {
        // Logs only the common fields, with no record.
        track("open_page", page, time);
    }

    public void closePage(long duration, String page, long time) {
        // The duration is a Number, so it lands under "value".
        track("close_page", page, time, duration);
    }

    public void report(EventLog.DocData docData, String page, long time) {
        track("report", page, time, docData);
    }

    public void openPageToStartPlay(EventLog.DocData docData, String page, long time) {
        track("open_page_to_start_play", page, time, docData);
    }

    public void clickComment(EventLog.DocData docData, String page, long time) {
        track("click_comment", page, time, docData);
    }

    public void clickToReadArticle(EventLog.DocData docData, String page, long time) {
        track("click_to_read_article", page, time, docData);
    }

    public void logout(long time) {
        // Logout carries neither a page nor a record.
        track("logout", null, time);
    }

    public void shareToFacebook(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String page, long time) {
        // DocData and ShareInfo sit side by side under their own class-name keys in one event; the
        // other share events below have the same shape.
        track("share_to_facebook", page, time, docData, shareInfo);
    }

    public void shareToWhatsApp(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String page, long time) {
        track("share_to_whats_app", page, time, docData, shareInfo);
    }

    public void notInterested(EventLog.DocData docData, String page, long time) {
        track("not_interested", page, time, docData);
    }

    public void scrollToStopPlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String page, long time) {
        // The stay and buffer record goes under "PlayOrPageStayInfo" next to "DocData".
        track("scroll_to_stop_play", page, time, docData, playOrPageStayInfo);
    }

    public void clickToStopPlay(EventLog.DocData docData, String page, EventLog.PlayOrPageStayInfo playOrPageStayInfo, long time) {
        // The page comes before the stay info in this signature, unlike scrollToStopPlay; the
        // logged event has the same shape either way.
        track("click_to_stop_play", page, time, docData, playOrPageStayInfo);
    }

    public void clickToStartPlay(EventLog.DocData docData, String page, long time) {
        track("click_to_start_play", page, time, docData);
    }

    public void scrollToStartPlay(EventLog.DocData docData, String page, long time) {
        track("scroll_to_start_play", page, time, docData);
    }

    public void pushImpression(EventLog.PushData pushData, long time) {
        // Push events carry no page; the record logs under "PushData" with its field names exactly
        // as declared.
        track("push_impression", null, time, pushData);
    }

    public void displayPageEntry(String page, long time) {
        track("display_page_entry", page, time);
    }

    public void entryClick(String page, long time) {
        track("entry_click", page, time);
    }

    public void shareToTwitter(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String page, long time) {
        track("share_to_twitter", page, time, docData, shareInfo);
    }

    public void shareToLine(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String page, long time) {
        track("share_to_line", page, time, docData, shareInfo);
    }

    public void copyLink(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String page, long time) {
        track("copy_link", page, time, docData, shareInfo);
    }

    public void shareToSms(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String page, long time) {
        track("share_to_sms", page, time, docData, shareInfo);
    }

    public void shareToEmail(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String page, long time) {
        track("share_to_email", page, time, docData, shareInfo);
    }

    public void bufferStart(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String page, long time) {
        track("buffer_start", page, time, docData, playOrPageStayInfo);
    }

    public void bufferEndAndStartPlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String page, long time) {
        track("buffer_end_and_start_play", page, time, docData, playOrPageStayInfo);
    }

    public void playErrorAndStopPlay(EventLog.DocData docData, String page, EventLog.PlayOrPageStayInfo playOrPageStayInfo, long time) {
        track("play_error_and_stop_play", page, time, docData, playOrPageStayInfo);
    }

    public void finishPlay(EventLog.DocData docData, String page, EventLog.PlayOrPageStayInfo playOrPageStayInfo, long time) {
        track("finish_play", page, time, docData, playOrPageStayInfo);
    }

    public void dragProgressBar(EventLog.DocData docData, EventLog.ProgressBarData progressBarData, String page, long time) {
        // Adds a "ProgressBarData" object with the drag's begin and end positions.
        track("drag_progress_bar", page, time, docData, progressBarData);
    }

    public void closePageToStopPlay(EventLog.DocData docData, String page, EventLog.PlayOrPageStayInfo playOrPageStayInfo, long time) {
        track("close_page_to_stop_play", page, time, docData, playOrPageStayInfo);
    }

    public void enterFullScreen(EventLog.DocData docData, String page, long time) {
        track("enter_full_screen", page, time, docData);
    }

    public void exitFullScreen(EventLog.DocData docData, String page, long time) {
        track("exit_full_screen", page, time, docData);
    }

    public void clickToMute(EventLog.DocData docData, String page, long time) {
        track("click_to_mute", page, time, docData);
    }

    public void clickToUnmute(EventLog.DocData docData, String page, long time) {
        track("click_to_unmute", page, time, docData);
    }

    public void clickToPlayNext(EventLog.DocData docData, String page, long time) {
        track("click_to_play_next", page, time, docData);
    }

    public void clickToRefresh(EventLog.DocData docData, String page, long time) {
        track("click_to_refresh", page, time, docData);
    }

    public void clickToReplay(EventLog.DocData docData, String page, long time) {
        track("click_to_replay", page, time, docData);
    }

    public void clickFromPlayToPause(EventLog.DocData docData, String page, EventLog.PlayOrPageStayInfo playOrPageStayInfo, long time) {
        track("click_from_play_to_pause", page, time, docData, playOrPageStayInfo);
    }

    public void clickFromPauseToPlay(EventLog.DocData docData, String page, long time) {
        track("click_from_pause_to_play", page, time, docData);
    }

    public void switchPageToPausePlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String page, long time) {
        track("switch_page_to_pause_play", page, time, docData, playOrPageStayInfo);
    }

    public void follow(EventLog.DocData docData, EventLog.FollowData followData, String page, long time) {
        // Adds a "FollowData" object with the follow type and the target id.
        track("follow", page, time, docData, followData);
    }

    public void clickFeaturedComment(EventLog.CommentData commentData, EventLog.DocData docData, String page, long time) {
        // The comment record is passed first here, but order does not matter because each record
        // has its own key.
        track("click_featured_comment", page, time, commentData, docData);
    }

    public void clickHomePageToRefresh(String page, String feedsType, long time) {
        // The feeds type is a String, so it is logged under "value"; scrollToRefreshPage and
        // loadPage do the same.
        track("click_home_page_to_refresh", page, time, feedsType);
    }

    public void scrollToRefreshPage(String page, String feedsType, long time) {
        track("scroll_to_refresh_page", page, time, feedsType);
    }

    public void loadPage(String page, String feedsType, long time) {
        track("load_page", page, time, feedsType);
    }

    public void bufferEndAndStartShow(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String page, long time) {
        track("buffer_end_and_start_show", page, time, docData, playOrPageStayInfo);
    }

    public void clickToStopReadingArticle(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String page, long time) {
        track("click_to_stop_reading_article", page, time, docData, playOrPageStayInfo);
    }

    public void clickRewardsIndicator(EventLog.RewardsIndicatorInfo rewardsIndicatorInfo, String page, long time) {
        // Carries only the indicator record, with no DocData.
        track("click_rewards_indicator", page, time, rewardsIndicatorInfo);
    }

    public void showVideoRatingWindow(EventLog.DocData docData, String page, long time) {
        track("show_video_rating_window", page, time, docData);
    }

    public void clickToShowVideoRatingWindow(EventLog.DocData docData, String page, long time) {
        track("click_to_show_video_rating_window", page, time, docData);
    }

    public void closeVideoRatingWindow(EventLog.DocData docData, String page, long time) {
        track("close_video_rating_window", page, time, docData);
    }

    public void rateVideo(EventLog.VideoRatingData videoRatingData, EventLog.DocData docData, String page, long time) {
        // The score goes into a "VideoRatingData" object, not under "value".
        track("rate_video", page, time, videoRatingData, docData);
    }

    public void goToDoTask(EventLog.RewardsData rewardsData, String page, long time) {
        // Logs a "RewardsData" object with the task name and the coins.
        track("go_to_do_task", page, time, rewardsData);
    }

    public void getTaskRewards(EventLog.RewardsData rewardsData, String page, long time) {
        track("get_task_rewards", page, time, rewardsData);
    }

    public void postCommentResult(EventLog.CommentData commentData, long time) {
        // Comment result events carry no page.
        track("post_comment_result", null, time, commentData);
    }

    public void clickPushNotification(EventLog.PushData pushData, long time) {
        track("click_push_notification", null, time, pushData);
    }


    /** The doc ids of the rows shown, in list order. */
    public void onRecordItemShow(int first, int count, List<FeedsBaseItem> items, String page, long time) {
        JSONArray ids = new JSONArray();
        // Walks from first, raised to 0 if negative, for count rows and stops early at the end of
        // the list; a null list gives an empty array. Example: first -2 and count 5 with 10 items
        // reads rows 0 to 2.
        for (int i = Math.max(0, first); items != null && i < first + count && i < items.size(); i++) {
            FeedsBaseItem item = items.get(i);
            // Only video and picture-text items have a post bean; other rows, and rows without a
            // bean, add no id.
            VeeuPostBean bean = item instanceof VeeuVideoItem ? ((VeeuVideoItem) item).getPostBean()
                    : item instanceof VeeuPicTextItem ? ((VeeuPicTextItem) item).getPostBean() : null;
            if (bean != null) {
                ids.put(bean.getDoc_id());
            }
        }
        // The array is passed as its JSON text, which is a String, so it is logged under "value"
        // rather than as a nested array.
        track("record_item_show", page, time, ids.toString());
    }
}
