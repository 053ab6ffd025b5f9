package com.daltedex.veeu.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.usage.UsageRecorder;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorAssist {
    /**
     * Sent as client_log_version with every event, through both send and sendStat.
     */
    public static final String LOG_VERSION = "1.0.1";
    /**
     * Holds the doc ids from the last recorded impression window. It is replaced, not mutated,
     * after each window.
     */
    private static HashSet<String> sLastImpressionItemId = new HashSet<>();
    /**
     * A cached pool, so concurrent impression and location tasks each get a thread.
     */
    private static ExecutorService sExecutorService = Executors.newCachedThreadPool();
    /**
     * Used to move impression sends back onto the main thread.
     */
    private static Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    private static AppEventsLogger sLogger = AppEventsLogger.c(BiuSdk.getContext());

    /**
     * 通知事件
     */
    public static final String NOTIFICATION_RECEIVED = "notification_received";
    public static final String NOTIFICATION_LAUNCH_ACTIVITY = "notification_launch_activity";
    public static final String NOTIFICATION_SHOW_CONTENT = "notification_show_content";
    public static final String NOTIFICATION_REQUEST_FEEDS = "notification_request_feeds";
    public static final String NOTIFICATION_REQUEST_FEEDS_SUCCESS = "notification_request_feeds_success";
    public static final String NOTIFICATION_REQUEST_FEEDS_FAILED = "notification_request_feeds_failed";
    public static final String NOTIFICATION_REQUEST_FEEDS_INVALID_RESPONSE = "notification_request_feeds_invalid_response";
    public static final String NOTIFICATION_REQUEST_IMAGE = "notification_request_image";
    public static final String NOTIFICATION_LAUNCHED_IMMERSIVE = "notification_launched_immersive";
    public static final String NOTIFICATION_LAUNCHED_COMMENTS = "notification_launched_comments";
    public static final String NOTIFICATION_CLICKED = "notification_clicked";
    public static final String NOTIFICATION_FROM_TREASURE_BOX_SHOW = "notification_from_treasure_box_show";
    public static final String NOTIFICATION_FROM_TREASURE_BOX_CLICKED = "notification_from_treasure_box_clicked";

    public static final String LOCATION_PERMISSION_GRANTED = "location_permission_granted";
    public static final String LOCATION_PERMISSION_DENIED = "location_permission_denied";
    public static final String NO_GOOGLE_SERVICE = "no_google_service";
    public static final String NO_LOCATION_INFO = "no_location_info";
    public static final String NO_LOCATION_RESULT = "no_location_result";

    public static final String OPERATION_INFO_REQUEST_FAILED = "operation_info_request_failed";
    public static final String OPERATION_INFO_INVALID_RESPONSE = "operation_info_invalid_response";
    public static final String OPERATION_IMAGE_REQUEST_FAILED = "operation_image_request_failed";
    public static final String OPERATION_WEB_PAGE_LOAD_FIALED = "operation_web_page_load_fialed";

    /**
     * Pull distance labels passed to onPullDownFeedsList as pull_down_amount.
     */
    public static final String PULL_AMOUNT_16DP = "16DP";
    public static final String PULL_AMOUNT_48DP = "48DP";
    public static final String PULL_AMOUNT_360DP = "360DP";

    public static final String REQUEST_FAILED = "request_failed";
    public static final String NO_PERMISSION = "no_permission";

    /**
     * Format templates. The %s is filled with the response code or the error message.
     */
    public static final String RESPONSE_CODE = "response_code:%s";
    public static final String ERROR_MESSAGE = "error_message:%s";

    public static void logEventByFB(String event) {
        sLogger.a(event);
    }

    /**
     * Sends the event with an empty value map.
     */
    public static void logEventByAppsFlyer(String event) {
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(BiuSdk.getContext(), event, eventValues);
    }

    /**
     * Both the page name and the event name are required. If either is empty, nothing is sent.
     */
    public static void showEvent(String pageInstance, String pageName, String eventName, long stayTime, long pageStayTimeFromWatcher, long clientTimestamp) {
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventName))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("page_name", pageName);
            json.put("event_name", eventName);
            json.put("stay_time", stayTime);
            json.put("page_stay_time_from_watcher", pageStayTimeFromWatcher);
            json.put("client_timestamp", clientTimestamp);
            json.put("page_instance", pageInstance);
            json.put("action_type", "show");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("show", json, false);
        TLog.i("#MonitorAssist#show", "show = < %s >", json.toString());
    }

    /**
     * Click events are routed by the text of clicked.toString(). Video start taps and post beans
     * go to videoClickEvent, state icon taps go to videoManualClickEvent, and everything else is
     * sent as a plain click.
     */
    public static void clickEvent(Activity activity, Object clicked, long clientTimestamp) {
        // A missing clicked object fails loudly only in debug builds.
        if (clicked == null && TLog.DBG)
            throw new RuntimeException("clicked object need tag attribute !!");
        JSONObject json = new JSONObject();
        try {
            // With no activity, the tag is just the clicked text. Otherwise it is
            // "activity|clicked".
            json.put("view_tag", null == activity ? clicked.toString() : String.format("%s|%s", activity.toString(), clicked.toString()));
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The prefix is compared against a string resource, so the view tags must begin with that
        // exact resource text.
        if (clicked.toString().startsWith(BiuSdk.getContext().getString(R.string.video_player_start_tv))
                || clicked.toString().contains(VeeuPostBean.class.getSimpleName())) {
            videoClickEvent(activity, clicked, clientTimestamp);
        } else if(clicked.toString().startsWith(BiuSdk.getContext().getString(R.string.video_player_state_icon_iv))) {
            videoManualClickEvent(activity, clicked, clientTimestamp);
        } else{
            send("click", json, false);
            TLog.i("#MonitorAssist#click", "click = < %s >", json.toString());
        }
    }


    /**
     * This is sent immediately, unlike the plain click.
     */
    public static void videoClickEvent(Activity activity, Object clicked, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("view_tag", null == activity ? clicked.toString() : String.format("%s|%s", activity.toString(), clicked.toString()));
            if (clicked instanceof VeeuPostBean) {
                json.put("video_id", ((VeeuPostBean) clicked).getDoc_id());
            } else {
                // The video id is the text between the first and last '#'. For a tag
                // "start#abc123#x", the id is "abc123". The tag needs at least two '#' for this to
                // hold.
                json.put("video_id", clicked.toString().substring(clicked.toString().indexOf("#") + 1, clicked.toString().lastIndexOf("#")));
            }
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "video_click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("video_click", json, true);
        TLog.i("#MonitorAssist#video_click", "video_click = < %s >", json.toString());
    }

    /**
     * Sent immediately. The id is taken from the tag the same way as in videoClickEvent.
     */
    public static void videoManualClickEvent(Activity activity, Object clicked, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("view_tag", null == activity ? clicked.toString() : String.format("%s|%s", activity.toString(), clicked.toString()));
            // This uses the same first-to-last '#' slice, so "icon#v42#" yields "v42".
            json.put("video_id", clicked.toString().substring(clicked.toString().indexOf("#") + 1, clicked.toString().lastIndexOf("#")));
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "manual_click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("manual_click", json, true);
        TLog.i("#MonitorAssist#manual_click", "manual_click = < %s >", json.toString());
    }

    /**
     * Id and status are required. When an exception is given, its message and full trace are
     * attached as error_type and error_msg.
     */
    public static void videoActivityEvent(String videoId, String videoStatus, String noahPushId, int videoPlayProgressRatio, String entryType, int editorScore, Exception exception, long clientTimestamp) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(videoStatus))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("video_id", videoId);
            json.put("list_page_type", entryType);
            json.put("video_status", videoStatus);
            json.put("noah_push_id", noahPushId);
            json.put("video_play_progress_ratio", videoPlayProgressRatio);
            json.put("editor_score", editorScore);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "video_activity");
            if (exception != null) {
                json.put("error_type", exception.getMessage());
                json.put("error_msg", LogFileUtil.getExceptionAllinformation(exception));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("video_activity", json, false);
        TLog.i("#MonitorAssist#video_activity", "video_activity = < %s >", json.toString());
    }

    /**
     * A negative list position, empty id or empty page type drops the event.
     */
    public static void autoPlayEvent(String videoId, String entryType, int postIndexInList, VeeuPostBean.Rec_reason recReason, long clientTimestamp) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(entryType) || postIndexInList < 0)
            return;
        JSONObject json = new JSONObject();
        Gson gson = new Gson();
        // The reason is serialized to a JSON string and stored as a string value, not as a nested
        // object.
        String reason = gson.toJson(recReason);
        try {
            json.put("video_id", videoId);
            json.put("list_page_type", entryType);
            json.put("position_at_list", postIndexInList);
            json.put("rec_reason", reason);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "auto_play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("auto_play", json, false);
        TLog.i("#MonitorAssist#auto_play", "auto_play = < %s >", json.toString());
    }

    /**
     * Only "1" means load. Any other non-empty value, such as "0" or "2", is reported as refresh.
     */
    public static void listActivityEvent(String entryType, String eventType, long clientTimestamp) {
        if (TextUtils.isEmpty(entryType) || TextUtils.isEmpty(eventType))
            return;
        String listLoadType = "1".equals(eventType) ? "load" : "refresh";
        JSONObject json = new JSONObject();
        try {
            json.put("list_page_type", entryType);
            json.put("list_load_type", listLoadType);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "list_activity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("list_activity", json, false);
        TLog.i("#MonitorAssist#list_activity", "list_activity = < %s >", json.toString());
    }

    /**
     * 记录列表页面中可见视频Item的曝光
     */
    public static void onRecordItemShow(int start, int count, List<FeedsBaseItem> datalist, String listPageType, long clientTimestamp) {
        TLog.d("#MonitorAssist#", "onRecordItemShow");
        // Negative bounds are rejected outright.
        if (start < 0 || count < 0)
            return;
        // The window must fit inside the list. With size 10, start 8 and count 3, the end index 11
        // exceeds 10, so nothing is recorded.
        if (datalist == null || datalist.size() <= 0 || datalist.size() < start + count)
            return;

        // The loop runs on the cached thread pool. The caller's list and views are read from that
        // thread, not copied first.
        sExecutorService.submit(() -> {
            TLog.d("#MonitorAssist#onRecordItemShow", "firstIndex = [%s], count = [%s], datalist.size = [%s]", start, count, datalist.size());
            int[] videoCoordinates;
            int[] videoItemCoordinates;
            // This collects the ids seen in this window. It replaces the previous set at the end,
            // so duplication is judged only against the window just before.
            HashSet<String> currentItemIds = new HashSet<>();
            for (int i = start; i < start + count; i++) {
                // Non-video items are skipped. They neither produce an event nor enter the id set.
                if (datalist.get(i).isVideoItem()) {
                    VeeuVideoItem item = (VeeuVideoItem) datalist.get(i);
                    if (item != null) {
                        currentItemIds.add(item.getPostBean().getDoc_id());
                        int width = 0;
                        int height = 0;

                        // Coordinates stay (0, 0) when the player view is absent.
                        videoCoordinates = new int[2];
                        if (item.getVideoPlayer() != null) {
                            item.getVideoPlayer().getLocationOnScreen(videoCoordinates);
                        }
                        // Width, height and item coordinates stay 0 when the item view is absent.
                        videoItemCoordinates = new int[2];
                        if (item.getItemView() != null) {
                            item.getItemView().getLocationOnScreen(videoItemCoordinates);
                            width = item.getItemView().getMeasuredWidth();
                            height = item.getItemView().getMeasuredHeight();
                        }
                        Gson gson = new Gson();
                        String reason = gson.toJson(item.getPostBean().getRec_reason());
                        // For example, if the previous window held {A, B} and this one shows B and
                        // C, then B is sent with is_duplicated 1 and C with 0. The set becomes {B,
                        // C}.
                        listImpressionEvent(item.getPostBean().getDoc_id(), listPageType, item.getPostBean().getEditor_score(),
                                reason, width, height, videoCoordinates, videoItemCoordinates,
                                sLastImpressionItemId.contains(item.getPostBean().getDoc_id()), clientTimestamp);
                    }
                }
            }
            // The whole set is swapped rather than merged, so an id that leaves the window and
            // comes back later counts as new again.
            sLastImpressionItemId = currentItemIds;
        });
    }

    /**
     * Builds one impression event. The arrays must have at least two elements, since x is read
     * from index 0 and y from index 1.
     */
    private static void listImpressionEvent(String videoId, String entryType, int editorScore, String recommendationReason,
                                            int videoItemWidth, int videoItemHeight, int[] videoViewCoordinates, int[] videoItemCoordinates,
                                            boolean isDuplicated, long clientTimestamp) {
        // Events without an id or a page type are dropped. This happens before the send is posted.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(entryType))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("video_id", videoId);
            json.put("list_page_type", entryType);
            json.put("editor_score", editorScore);
            json.put("rec_reason", recommendationReason);
            json.put("is_duplicated", isDuplicated ? 1 : 0);
            json.put("screen_width_pixels", DensityUtil.getDisplayMetrics().widthPixels);
            json.put("screen_height_pixels", DensityUtil.getDisplayMetrics().heightPixels);
            json.put("screen_density_dpi", DensityUtil.getDisplayMetrics().densityDpi);
            json.put("video_item_width_pixels", videoItemWidth);
            json.put("video_item_height_pixels", videoItemHeight);
            // Coordinates are sent as text like "(120, 480)", not as numbers.
            json.put("video_coordinate", String.format("(%s, %s)", videoViewCoordinates[0], videoViewCoordinates[1]));
            json.put("video_item_coordinate", String.format("(%s, %s)", videoItemCoordinates[0], videoItemCoordinates[1]));
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "list_impression");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The send is posted to the main looper. The JSON is built on the worker thread, but the
        // upload call starts from the UI thread.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                send("list_impression", json, true);
                TLog.i("#MonitorAssist#list_impression", "list_impression = < %s >", json.toString());
            }
        });
    }

    /**
     * All map keys must be strings because of the cast below. action_type is written first, so a
     * map key of the same name replaces it.
     */
    public static void videoPlayInfo(HashMap map) {
        if (map == null || map.size() < 1)
            return;
        Iterator iterator = map.entrySet().iterator();
        JSONObject json = new JSONObject();
        try {
            json.put("action_type", "video_play_info");
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                json.put((String) entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent immediately, unlike most events here.
        send("video_play_info", json, true);
        TLog.i("#MonitorAssist#video_play_info", "video_play_info = < %s >", json.toString());
    }

    /**
     * An empty result drops the event. An empty contentType or extra does not.
     */
    public static void uploadResult(String contentType, String result, String extra, long clientTimestamp) {
        if (TextUtils.isEmpty(result))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("content_type", contentType);
            json.put("result", result);
            json.put("extra", extra);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "upload");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("upload", json, false);
        TLog.i("#MonitorAssist#upload", "upload = < %s >", json.toString());
    }

    /**
     * Negative platform codes and empty results are rejected. Platform 0 is accepted.
     */
    public static void loginResult(int loginPlatform, String loginResult, String extra, long clientTimestamp) {
        if (loginPlatform < 0 || TextUtils.isEmpty(loginResult))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("login_platform", loginPlatform);
            json.put("login_result", loginResult);
            json.put("extra", extra);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("login", json, false);
        TLog.i("#MonitorAssist#login", "login =[%s]", json.toString());
    }

    /**
     * The same rule as loginResult applies: the platform must be zero or more and the result
     * non-empty. isInstalled is sent as 1 or 0.
     */
    public static void shareResult(int sharePlatform, String shareResult, String extra, boolean isInstalled, long clientTimestamp) {
        if (sharePlatform < 0 || TextUtils.isEmpty(shareResult))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("share_platform", sharePlatform);
            json.put("share_result", shareResult);
            json.put("is_installed", isInstalled ? 1 : 0);
            json.put("extra", extra);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "thirdparty_share");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("thirdparty_share", json, false);
        TLog.i("#MonitorAssist#thirdparty_share", "thirdparty_share = < %s >", json.toString());
    }

    /**
     * Sends device build fields together with the caller's probe results. There is no guard, so
     * every call is recorded.
     */
    public static void antiSpam(boolean bluetooth, boolean sensor, boolean deviceResult) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_bluetooth", bluetooth);
            json.put("device_light_sensor", sensor);
            json.put("device_fingerprint", Build.FINGERPRINT);
            json.put("device_model", Build.MODEL);
            json.put("device_manufacture", Build.MANUFACTURER);
            json.put("device_brand", Build.BRAND);
            json.put("device_device", Build.DEVICE);
            json.put("device_product", Build.PRODUCT);
            json.put("device_result", deviceResult);
            json.put("action_type", "anti_spam");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("anti_spam", json, false);
        TLog.d("#MonitorAssist#antiSpam", "antiSpam =[%s]", json.toString());
    }

    /**
     * The event is queued under the key "image_info" while its action_type reads "reading_ratio".
     * Both names matter to whatever reads them.
     */
    public static void readingRatio(String id, String readType, String viewType, long troughTime, long startTime, double troughDistance, double height) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", System.currentTimeMillis());
            json.put("action_type", "reading_ratio");
            json.put("article_id", id);
            json.put("content_type", readType);
            json.put("ready_time", startTime);
            json.put("stay_time", troughTime);
            json.put("view_type", viewType);
            json.put("read_length", troughDistance);
            json.put("image_lengh", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("image_info", json, false);
        TLog.d("#MonitorAssist#image_info", "image_info =[%s]", json.toString());
    }

    /**
     * Both values are sent as text, "true" or "false" and the button label, not as booleans.
     */
    public static void uploadGuideBtnClicked(boolean isConfirm, boolean isVeeuInstalled) {
        JSONObject json = new JSONObject();
        try {
            json.put("confirm_btn_txt", isVeeuInstalled ? "open veeu" : "install now");
            json.put("is_confirm", isConfirm ? "true" : "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("upload_guide_btn_clicked", json, false);
        TLog.d("#MonitorAssist#upload_guide_btn_clicked", "upload_guide_btn_clicked =[%s]", json.toString());
    }

    public static void entryShow(String pageTitle) {
        JSONObject json = new JSONObject();
        try {
            json.put("page_name", pageTitle);
            json.put("client_timestamp", System.currentTimeMillis());
            json.put("action_type", "entry_show");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("entry_show", json, false);
        TLog.d("#MonitorAssist#entry_show", "entry_show =[%s]", json.toString());
    }

    public static void entryClick(String pageTitle, String sessionId) {
        JSONObject json = new JSONObject();
        try {
            json.put("page_name", pageTitle);
            json.put("request_session_id", sessionId);
            json.put("client_timestamp", System.currentTimeMillis());
            json.put("action_type", "entry_click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("entry_click", json, false);
        TLog.d("#MonitorAssist#entry_click", "entry_click =[%s]", json.toString());
    }

    /**
     * An empty task name drops the event.
     */
    public static void rewardTask(String taskName, String extra, long clientTimestamp) {
        if (TextUtils.isEmpty(taskName))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("reward_task", taskName);
            json.put("extra", extra);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "reward_task");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("reward_task", json, false);
        TLog.i("#MonitorAssist#rewardTask", "rewardTask = < %s >", json.toString());
    }

    /**
     * Same payload as adEvent plus ad_show_time. The id must be positive, and the caller's
     * actionType is used both as the queue key and as action_type.
     */
    public static void adShowEvent(int id, String listPageType, int positionAtList, String actionType, int adsPlatform, String bannerUrl, long clientTimestamp, long adShowTime) {
        if (id <= 0 || TextUtils.isEmpty(actionType))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("ads_id", id);
            json.put("video_type", "ads");
            json.put("list_page_type", listPageType);
            json.put("position_at_list", positionAtList);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", actionType);
            json.put("ads_platform", adsPlatform);
            json.put("banner_url", bannerUrl);
            json.put("ad_show_time", adShowTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(actionType, json, true);
        TLog.i("#MonitorAssist#adEvent", "adEvent = < %s >", json.toString());
    }

    /**
     * The id must be positive and actionType non-empty. Sent immediately.
     */
    public static void adEvent(int id, String listPageType, int positionAtList, String actionType, int adsPlatform, String bannerUrl, long clientTimestamp) {
        if (id <= 0 || TextUtils.isEmpty(actionType))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("ads_id", id);
            json.put("video_type", "ads");
            json.put("list_page_type", listPageType);
            json.put("position_at_list", positionAtList);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", actionType);
            json.put("ads_platform", adsPlatform);
            json.put("banner_url", bannerUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(actionType, json, true);
        TLog.i("#MonitorAssist#adEvent", "adEvent = < %s >", json.toString());
    }

    public static void backgroundActive(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "background_active");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("background_active", json, false);
        TLog.i("#MonitorAssist#background_active", "background_active = < %s >", json.toString());
    }

    public static void invalidVideoInfo(String detail, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_fingerprint", Build.FINGERPRINT);
            json.put("device_model", Build.MODEL);
            json.put("device_manufacture", Build.MANUFACTURER);
            json.put("device_brand", Build.BRAND);
            json.put("device_device", Build.DEVICE);
            json.put("device_product", Build.PRODUCT);
            json.put("detail_info", detail);
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "invalid_video_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("invalid_video_info", json, false);
        TLog.i("#MonitorAssist#invalid_video_info", "invalid_video_info = < %s >", json.toString());
    }

    public static void clickEarnMoreToInviteFriends(String enterPage, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("page_name", enterPage);
            json.put("action_type", "click_earn_more_to_invite_friends");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("click_earn_more_to_invite_friends", json, false);
        TLog.i("#MonitorAssist#EarnMoreToInviteFriends", "EarnMoreToInviteFriends = < %s >", json.toString());
    }

    /**
     * fwLocation needs at least two elements, x then y. It is sent as text "(x, y)".
     */
    public static void clickIncentiveFloatWindow(int[] fwLocation, float progress, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("float_window_location", String.format("(%s, %s)", fwLocation[0], fwLocation[1]));
            json.put("current_progress", progress);
            json.put("action_type", "click_incentive_float_window");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("click_incentive_float_window", json, false);
        TLog.i("#MonitorAssist#incentiveFloatWindow", "incentiveFloatWindow = < %s >", json.toString());
    }

    public static void clickNextVideo(String videoId, int position, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("video_id", videoId);
            json.put("position_at_list", position);
            json.put("action_type", "click_next_video");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("click_next_video", json, false);
        TLog.i("#MonitorAssist#NextVideo", "NextVideo = < %s >", json.toString());
    }

    public static void logout(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "log_out");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("log_out", json, false);
        TLog.i("#MonitorAssist#log_out", "log_out = < %s >", json.toString());
    }

    public static void tokenInvalidFromServer(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "token_invalid_from_server");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("token_invalid_from_server", json, false);
        TLog.i("#MonitorAssist#token_invalid_from_server", "token_invalid_from_server = < %s >", json.toString());
    }

    public static void needLoginFromServer(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "need_login_from_server");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("need_login_from_server", json, false);
        TLog.i("#MonitorAssist#need_login_from_server", "need_login_from_server = < %s >", json.toString());
    }

    /**
     * reportIds is stored under "dialog_title", which is the key the payload uses for it.
     */
    public static void clickFeedbackButton(String feedbackType, String reportIds, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("feed_back_button", feedbackType);
            json.put("dialog_title", reportIds);
            json.put("action_type", "click_feed_back_button");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("click_feed_back_button", json, false);
        TLog.i("#MonitorAssist#FeedbackButton", "FeedbackButton = < %s >", json.toString());
    }

    public static void onLinkShorten(String result, String domain, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("extra_message", domain);
            json.put("shorten_result", result);
            json.put("action_type", "link_shorten");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("link_shorten", json, false);
        TLog.i("#MonitorAssist#LinkShorten", "LinkShorten = < %s >", json.toString());
    }

    public static void clickTreasureBox(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "click_treasure_box");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("click_treasure_box", json, false);
        TLog.i("#MonitorAssist#TreasureBox", "TreasureBox = < %s >", json.toString());
    }

    public static void onNotificationSwitchChanged(boolean isNotificationOn, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("switch_status", isNotificationOn ? "on" : "off");
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "notification_switch_changed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("notification_switch_changed", json, false);
        TLog.i("#MonitorAssist#SwitchChanged", "SwitchChanged = < %s >", json.toString());
    }

    public static void onDiscardFragmentEvent(String operation, String message, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("page_name", operation);
            json.put("event_name", message);
            json.put("action_type", "discard_fragment_event");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("discard_fragment_event", json, false);
        TLog.i("#MonitorAssist#DiscardFragmentEvent", "DiscardFragmentEvent = < %s >", json.toString());
    }

    /**
     * Reports the accumulated upload counters. sendStat clears them once the report is accepted.
     */
    public static void uploadLogDataResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", System.currentTimeMillis());
            json.put("success", SPUtils.getIns().getInt("LOG_UPLOAD_SUCCESS", 0));
            json.put("failure", SPUtils.getIns().getInt("LOG_UPLOAD_FAILURE", 0));
            json.put("action_type", "log_upload");
            // sendStat is called inside the try, so if a put fails the report is skipped entirely
            // rather than sent half-built.
            sendStat("log_upload", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logUploadFailed(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", System.currentTimeMillis());
            json.put("failure_message", message);
            json.put("action_type", "log_upload_failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("log_upload_failed", json, false);
        TLog.i("#MonitorAssist#logUploadFailed", "logUploadFailed = < %s >", json.toString());
    }

    public static void requestLocate(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "request_locate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("request_locate", json, false);
        TLog.i("#MonitorAssist#requestLocate", "requestLocate = < %s >", json.toString());
    }

    /**
     * Serialization runs on the executor. Every field of LocationInfo becomes a top-level key, and
     * client_timestamp and action_type are added beside them, replacing same-named fields.
     */
    public static void onLocateSuccess(LocationInfo info, long clientTimestamp) {
        sExecutorService.submit(() -> {
            try {
                Gson gson = new Gson();
                String locatingInfo = gson.toJson(info);
                JSONObject json = new JSONObject(locatingInfo);
                json.put("client_timestamp", clientTimestamp);
                json.put("action_type", "locate_success");
                send("locate_success", json, false);
                TLog.i("#MonitorAssist#onLocateSuccess", "onLocateSuccess = < %s >", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Built the same way as onLocateSuccess, with a different action type.
     */
    public static void onReportLocationSuccess(LocationInfo info, long clientTimestamp) {
        sExecutorService.submit(() -> {
            try {
                Gson gson = new Gson();
                String locatingInfo = gson.toJson(info);
                JSONObject json = new JSONObject(locatingInfo);
                json.put("client_timestamp", clientTimestamp);
                json.put("action_type", "report_location_success");
                send("report_location_success", json, false);
                TLog.i("#MonitorAssist#onReportLocationSuccess", "onReportLocationSuccess = < %s >", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public static void onRequestLocationFailed(String errorMessage, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("locate_error_message", errorMessage);
            json.put("action_type", "locate_failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("locate_failed", json, false);
        TLog.i("#MonitorAssist#RequestLocationFailed", "RequestLocationFailed = < %s >", json.toString());
    }

    public static void onSubmitInviteCode(String inviteCode, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("invite_code", inviteCode);
            json.put("action_type", "submit_invite_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("submit_invite_code", json, false);
        TLog.i("#MonitorAssist#SubmitInviteCode", "SubmitInviteCode = < %s >", json.toString());
    }

    /**
     * Reports the accumulated feeds request counters. They are reset by sendStat only on an
     * accepted upload.
     */
    public static void uploadFeedsRequestResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", SPUtils.getIns().getInt("feeds_request_success", 0));
            json.put("failure", SPUtils.getIns().getInt("feeds_request_failure", 0));
            json.put("client_timestamp", System.currentTimeMillis());
            json.put("action_type", "request_feeds");
            // This sits inside the try for the same reason: a failed put means nothing is sent.
            sendStat("request_feeds", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onFeedsRequestFailed(String errorMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", System.currentTimeMillis());
            json.put("failure_message", errorMessage);
            json.put("action_type", "feeds_request_failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("feeds_request_failed", json, false);
        TLog.i("#MonitorAssist#FeedsRequestFailed", "FeedsRequestFailed = < %s >", json.toString());
    }

    public static void onReceivedNotification(String event, String pushType, String pushId) {
        long clientTimestamp = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("notification_event", event);
            json.put("push_type", pushType);
            json.put("push_id", pushId);
            json.put("action_type", "notification_received");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("notification_received", json, false);
        TLog.i("#MonitorAssist#ReceivedNotification", "ReceivedNotification = < %s >", json.toString());
    }

    public static void onReceivedNotificationFromTreasureBox(String event) {
        long clientTimestamp = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("notification_event", event);
            json.put("action_type", "notification_from_treasure_box");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("notification_from_treasure_box", json, false);
        TLog.i("#MonitorAssist#NotificationFromTreasureBox", "NotificationFromTreasureBox = < %s >", json.toString());
    }

    public static void onPullDownFeedsList(String pushId, boolean hasPicture, String pullAmount, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", pushId);
            json.put("has_image", hasPicture ? 1 : 0);
            json.put("pull_down_amount", pullAmount);
            json.put("action_type", "pull_down_feeds_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("pull_down_feeds_list", json, false);
        TLog.i("#MonitorAssist#PullDownFeedsList", "PullDownFeedsList = < %s >", json.toString());
    }

    public static void autoDisplayOperationImage(String pushId, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", pushId);
            json.put("action_type", "auto_display_operation_image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("auto_display_operation_image", json, false);
        TLog.i("#MonitorAssist#DisplayOperationImage", "DisplayOperationImage = < %s >", json.toString());
    }

    public static void requestOperationInfo(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "request_operation_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("request_operation_info", json, false);
        TLog.i("#MonitorAssist#requestOperationInfo", "requestOperationInfo = < %s >", json.toString());
    }

    public static void requestOperationInfoResult(String pushId, boolean isSuccess, String message, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", pushId);
            json.put("request_result", isSuccess ? "success" : "failure");
            json.put("failure_message", message);
            json.put("action_type", "request_operation_info_result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("request_operation_info_result", json, false);
        TLog.i("#MonitorAssist#requestOperationInfoResult", "requestOperationInfoResult = < %s >", json.toString());
    }

    /**
     * The image URL is stored under "push_id".
     */
    public static void requestOperationImage(String imageUrl, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", imageUrl);
            json.put("action_type", "request_operation_image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("request_operation_image", json, false);
        TLog.i("#MonitorAssist#requestOperationImage", "requestOperationImage = < %s >", json.toString());
    }

    public static void requestOperationImageResult(String pushId, boolean isSuccess, String message, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", pushId);
            json.put("request_result", isSuccess ? "success" : "failure");
            json.put("failure_message", message);
            json.put("action_type", "request_operation_image_result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("request_operation_image_result", json, false);
        TLog.i("#MonitorAssist#requestOperationImageResult", "requestOperationImageResult = < %s >", json.toString());
    }

    public static void clickToEnterOperatingPage(String pushId, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", pushId);
            json.put("action_type", "click_to_enter_operation_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The queue key uses "operating" while action_type uses "operation". Both strings are kept
        // as they are.
        send("click_to_enter_operating_page", json, false);
        TLog.i("#MonitorAssist#EnterOperatingPage", "clickToEnterOperatingPage = < %s >", json.toString());
    }

    public static void autoEnterOperatingPage(String pushId, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", pushId);
            json.put("action_type", "auto_enter_operation_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same naming split as clickToEnterOperatingPage applies here.
        send("auto_enter_operating_page", json, false);
        TLog.i("#MonitorAssist#EnterOperatingPage", "autoEnterOperatingPage = < %s >", json.toString());
    }

    public static void onOperatingPageLoadingFailed(String pushId, String message, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("push_id", pushId);
            json.put("failure_message", message);
            json.put("action_type", "operating_page_loading_failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("operating_page_loading_failed", json, false);
        TLog.i("#MonitorAssist#OperatingPageLoadingFailed", "OperatingPageLoadingFailed = < %s >", json.toString());
    }

    public static void onWebActivityShow(String operation, long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("page_launcher", operation);
            json.put("action_type", "open_web_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("open_web_page", json, false);
        TLog.i("#MonitorAssist#WebActivityShow", "WebActivityShow = < %s >", json.toString());
    }

    public static void onDisplayTreasureBoxNotification(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "on_display_treasure_box_notification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("on_display_treasure_box_notification", json, false);
        TLog.i("#MonitorAssist#DisplayTreasureBoxNotification", "DisplayTreasureBoxNotification = < %s >", json.toString());
    }

    public static void onClearTreasureBoxNotification(long clientTimestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_timestamp", clientTimestamp);
            json.put("action_type", "on_clear_treasure_box_notification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("on_clear_treasure_box_notification", json, false);
        TLog.i("#MonitorAssist#ClearTreasureBoxNotification", "ClearTreasureBoxNotification = < %s >", json.toString());
    }


    /**
     * 记录接口请求返回的耗时
     *
     * @param cost_time 耗时
     * @param request   请求
     * @param response  返回
     */
    public static void recordInterface(long cost_time, Request request, Response response) {
        JSONObject json = new JSONObject();
        try {
            json.put("action_type", "api_request_result");
            json.put("network_type", NetworkUtil.getNetworkTypeName(BiuSdk.getContext()));
            json.put("duration", cost_time);
            json.put("method", request.method());
            json.put("status_code", response.code());
            json.put("url", request.url());
            json.put("client_timestamp", System.currentTimeMillis());
            if (!response.isSuccessful()) {
                // toString on the body object is used, not its content.
                json.put("message", response.body().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("api_request_result", json, false);
        TLog.i("#MonitorAssist#RecordingInterface", "RecordingInterface = < %s >", json.toString());
    }


    /**
     * Always queued under "launch_open_page", whatever actionType the caller passes. The duration
     * is sent as text.
     */
    public static void recordStartTime(long subtraction_stay_time, String actionType) {
        JSONObject json = new JSONObject();
        try {
            json.put("action_type", actionType);
            json.put("network_type", NetworkUtil.getNetworkTypeName(BiuSdk.getContext()));
            json.put("subtraction_stay_time", subtraction_stay_time + "");
            json.put("client_timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.i("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", e.toString());
        }
        send("launch_open_page", json, false);
        TLog.i("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", json.toString());
    }

    /**
     * The duration is sent as text. An empty videoId or url leaves that key out entirely.
     */
    public static void recordLoadTime(long subtraction_stay_time, String actionName, String videoId, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("action_type", actionName);
            json.put("network_type", NetworkUtil.getNetworkTypeName(BiuSdk.getContext()));
            json.put("duration", subtraction_stay_time + "");
            json.put("client_timestamp", System.currentTimeMillis());
            if (!"".equals(videoId)) {
                json.put("video_id", videoId);
            }
            if (!url.equals("")) {
                json.put("url", url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.i("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", e.toString());
        }
        send(actionName, json, false);
        TLog.i("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", json.toString());
    }


    /**
     * The caller's event name becomes the queue key, while action_type is always "click".
     */
    public static void recordClickCount(String event_name, String viewId) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", event_name);
            json.put("view_tag", viewId);
            json.put("action_type", "click");
            json.put("client_timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.i("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", e.toString());
        }
        send(event_name, json, false);
        TLog.i("#MonitorAssist#RecordStartTime", "RecordStartTime = < %s >", json.toString());
    }


    /**
     * Every event goes through here. It adds the shared fields, then either uploads the event at
     * once or hands it to UsageRecorder. If immediately is false and UsageRecorder is not
     * initialized, the event is dropped without any trace.
     */
    public static void send(String actionType, JSONObject json, boolean immediately) {
        JSONArray jsonArray = new JSONArray();

        try {
            // When no session has been stored, the session id falls back to an empty string, so
            // events sent before a session exists still carry the key.
            json.put("request_session_id", SPUtils.getIns().getString("session_id", ""));
            json.put("client_timezone", DateUtil.getTimezoneName());
            json.put("utm_source", SPUtils.getIns().getString("UTM_SOURCE"));
            json.put("te", BiuSdk.getBiuCallback().getExperimentMark());

            json.put("client_log_version", LOG_VERSION);
            json.put("client_app_version", 1750);
            // A fresh UUID is made per call, so two events with identical payloads can still be
            // told apart on the server.
            json.put("event_uuid", UUID.randomUUID().toString());

            // sendLog takes an array, so a single event is wrapped as a one-element array.
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Immediate sends update the LOG_UPLOAD_SUCCESS and LOG_UPLOAD_FAILURE counters, which
        // uploadLogDataResult later reports. Deferred sends never touch them.
        if (immediately) {
            VeeuApiService.sendLog(jsonArray, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure counts as one upload failure. The event is then passed
                    // to UsageRecorder so it can still go out through that path when the recorder
                    // is ready.
                    SPUtils.getIns().putInt("LOG_UPLOAD_FAILURE", SPUtils.getIns().getInt("LOG_UPLOAD_FAILURE") + 1);
                    if (UsageRecorder.isInitialized()) {
                        UsageRecorder.record(actionType, json);
                    }
                    if (e != null) {
                        // logUploadFailed calls send with immediately set to false, so reporting a
                        // failure never triggers another network upload and cannot loop.
                        logUploadFailed(String.format(ERROR_MESSAGE, e.getMessage() != null ? e.getMessage() : ""));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        SPUtils.getIns().putInt("LOG_UPLOAD_SUCCESS", SPUtils.getIns().getInt("LOG_UPLOAD_SUCCESS") + 1);
                    } else {
                        // A non-2xx reply counts as a failure too. Unlike a transport failure, the
                        // event is not handed to UsageRecorder here.
                        SPUtils.getIns().putInt("LOG_UPLOAD_FAILURE", SPUtils.getIns().getInt("LOG_UPLOAD_FAILURE") + 1);
                        logUploadFailed(String.format(RESPONSE_CODE, response.code()));
                    }
                }
            });
        } else {
            if (UsageRecorder.isInitialized()) {
                UsageRecorder.record(actionType, json);
            }
        }
    }

    /**
     * Converts JSONArray to a Map
     *
     * @param jsonArray                  Json Array which is of {@link JSONArray} type
     * @return Converted Map of {@link Map} from JsonArray
     */
    private static Map<String, Object> jsonToMap(JSONArray jsonArray) {
        Map<String, Object> map = new HashMap<>();
        if (jsonArray == null || jsonArray.length() <= 0) return map;
        try {
            for (int i = 0; i < jsonArray.length(); i ++) {
                // Each element must be a JSONObject. A failure partway keeps the keys read so far.
                JSONObject object = (JSONObject) jsonArray.get(i);
                Iterator<String> keysItr = object.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    Object value = object.get(key);

                    if(value instanceof JSONArray) {
                        value = toList((JSONArray) value);
                    }

                    else if(value instanceof JSONObject) {
                        value = toMap((JSONObject) value);
                    }
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Converts JSONObject to a Map
     *
     * @param object                  Json Object which is of {@link JSONObject} type
     * @return Converted Map of {@link Map} from JsonObject
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Converts JSONArray to a List
     *
     * @param array                  Json Array which is of {@link JSONArray} type
     * @return Converted List of {@link List} from JSONArray
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * This is a slimmer variant of send used for the counter reports. It leaves out session id,
     * utm_source and the experiment mark, and it never falls back to UsageRecorder.
     */
    public static void sendStat(final String actionType, JSONObject json) {

        try {
            json.put("client_timezone", DateUtil.getTimezoneName());
            json.put("client_log_version", LOG_VERSION);
            json.put("client_app_version", 1750);
            json.put("event_uuid", UUID.randomUUID().toString());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            VeeuApiService.sendLog(jsonArray, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Counters are reset to zero only after the server accepts the report. Each
                    // report therefore covers the outcomes since the last accepted one. For
                    // example, 7 successes and 2 failures are reported, accepted, and both reset
                    // to 0.
                    if (response.isSuccessful()) {
                        // actionType picks which pair of counters to reset. Any other value resets
                        // nothing.
                        if ("request_feeds".equals(actionType)) {
                            SPUtils.getIns().putInt("feeds_request_success", 0);
                            SPUtils.getIns().putInt("feeds_request_failure", 0);
                        }
                        if ("log_upload".equals(actionType)) {
                            SPUtils.getIns().putInt("LOG_UPLOAD_SUCCESS", 0);
                            SPUtils.getIns().putInt("LOG_UPLOAD_FAILURE", 0);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
