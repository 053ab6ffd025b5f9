package com.daltedex.veeu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuWebActivity;
import com.daltedex.veeu.comments.assist.CommentsInfoHelper;
import com.daltedex.veeu.comments.model.item.CommentsList;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.RefreshHeader;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.network.bean.TaskBeanDeserializer;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;
import com.daltedex.veeu.network.bean.WatchVideoTaskBean;
import com.daltedex.veeu.reward.StorageManagerImpl;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.ui.RewardBallView;
import com.daltedex.veeu.reward.watchVideo.RewardCounter;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.database.PraiseNewsUtil;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.usage.UsageRecorder;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.StandInServer;
import standin.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feeds SDK through BiuSdk against the stand-in feeds server. */
@RunWith(RobolectricTestRunner.class)
public class VeeuFeedsTest {
    private static final String TOKEN = "veeu-test-token";
    private StandInServer server;
    private VeeuEndpoints.State state;
    private boolean loggedIn;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("veeu.server", server.baseUrl());
        state = VeeuEndpoints.state(server);
        Application app = RuntimeEnvironment.getApplication();
        // The host app starts the Facebook SDK before the feeds (its share kit does).
        if (!com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.FacebookSdk.setApplicationId("1");
            com.facebook.FacebookSdk.sdkInitialize(app);
        }
        BiuSdk.init(app, new HostCallback());
        BiuSdk.setLoginCallback(new IBiuLoginCallback() {
            @Override
            public boolean isLogin() {
                return loggedIn;
            }

            @Override
            public ThirdPartyInfo getThirdPartInfo() {
                return new ThirdPartyInfo("google", "gtoken");
            }

            @Override
            public void goLogin(Activity activity, int source, ILoginResultCallback callback) {
            }
        });
    }

    /** A link's page from outside the feeds server loads without the bridge; the server's own keeps it. */
    @Test
    public void webLinkGivesTheBridgeOnlyToTheFeedsServersPages() {
        for (String url : new String[]{"https://outside.example/page.html", server.baseUrl() + "/page/x.html"}) {
            Intent link = new Intent("veeu.intent.action.VIEW", Uri.parse("daltedex://veeu/web_page?url=" + Uri.encode(url)));
            WebView web = Robolectric.buildActivity(VeeuWebActivity.class, link).setup().get().findViewById(R.id.webview);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertEquals(url.startsWith(server.baseUrl()), shadowOf(web).getJavascriptInterface("VeeuJsHandler") != null);
        }
    }

    /** The banner's page gets the access token only when it is on the feeds server. */
    @Test
    public void bannerPageGetsTheTokenOnlyOnTheFeedsServer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshHeader header = new RefreshHeader(host);
        ReflectionHelpers.callInstanceMethod(header, "launchWebView", ReflectionHelpers.ClassParameter.from(String.class, "https://outside.example/b.html"));
        assertEquals("https://outside.example/b.html", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        ReflectionHelpers.callInstanceMethod(header, "launchWebView", ReflectionHelpers.ClassParameter.from(String.class, server.baseUrl() + "/b.html"));
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("url").startsWith(server.baseUrl() + "/b.html?access_token="));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T> Callback<T> into(List<T> out) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                out.add(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                out.add(null);
            }
        };
    }

    /** The feed loads from the stand-in, videos and articles by content type, one page at a time. */
    @Test
    public void feedLoadsAndPages() {
        ArrayList<FeedsBaseItem> first = BiuSdk.fetchDatas(new RequestItemBuilder().setFeedsType(VeeuConstant.FeedsType.FOR_YOU)
                .setId("").setCtn(5).setStart(0).createRequestItem());
        assertEquals(5, first.size());
        assertTrue(first.get(0) instanceof VeeuVideoItem);
        assertTrue(first.get(1) instanceof VeeuPicTextItem);
        assertEquals("Morning run by the river", ((VeeuVideoItem) first.get(0)).getPostBean().getTitle());
        ArrayList<FeedsBaseItem> second = BiuSdk.fetchDatas(new RequestItemBuilder().setFeedsType(VeeuConstant.FeedsType.FOR_YOU)
                .setId("").setCtn(5).setStart(5).createRequestItem());
        assertEquals(3, second.size());
        StandInServer.Request last = null;
        for (StandInServer.Request r : server.requests) {
            if (r.path.equals("/v1.0/docs")) {
                last = r;
            }
        }
        assertEquals("foryou", last.query.get("page_type"));
        assertEquals(TOKEN, last.query.get("access_token"));
    }

    /** The app's feed list (BiuListView, as its feeds tab makes it) fetches from the stand-in and shows the titles. */
    @Test
    public void feedListShowsTheServersItems() throws Exception {
        Activity activity = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        activity.setTheme(BiuSdk.getAppThemeId());
        com.daltedex.veeu.feeds.view.widget.BiuListView list = com.daltedex.veeu.feeds.view.widget.BiuListView.generate(activity,
                new RequestItemBuilder().setId("c_754").setFeedsType(VeeuConstant.FeedsType.FOR_YOU).createRequestItem());
        activity.setContentView(list);
        list.onResume();
        await(() -> texts(list).contains("Morning run by the river"));
        ((android.support.v7.widget.RecyclerView) list.findViewById(com.daltedex.veeu.sdk.R.id.recyclerview)).scrollToPosition(2);
        await(() -> texts(list).contains("Ten walking routes in the park"));
    }

    /** A channel's center page shows its header and the channel's feed from the stand-in. */
    @Test
    public void centerPageShowsHeaderAndFeed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.daltedex.veeu.main.usercenter.VeeuPersonalVideoActivity.class);
        intent.putExtra("user_id", "c_1");
        intent.putExtra("userName", "Walking");
        intent.putExtra("fanCount", 100);
        intent.putExtra("feedsType", VeeuConstant.FeedsType.CHANNEL);
        Activity activity = Robolectric.buildActivity(com.daltedex.veeu.main.usercenter.VeeuPersonalVideoActivity.class, intent).setup().get();
        android.view.View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("Walking") && texts(root).contains("Morning run by the river"));
    }

    /** A banner's channel page (the steps banner) opens on the channel's feed from the stand-in. */
    @Test
    public void bannerPageShowsTheChannelFeed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.daltedex.veeu.banner.VeeuBannerDetailActivity.class);
        intent.putExtra("user_id", "c_2");
        intent.putExtra("banner_image_url", server.baseUrl() + "/media/banner_1.png");
        intent.putExtra("banner_from", "steps");
        Activity activity = Robolectric.buildActivity(com.daltedex.veeu.banner.VeeuBannerDetailActivity.class, intent).setup().get();
        android.view.View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("Morning run by the river"));
    }

    /** A video under the top edge plays on while scrolled a little out, and stops once mostly out. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2500dp")
    public void videoStopsOnlyWhenMostlyScrolledOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.daltedex.veeu.banner.VeeuBannerDetailActivity.class);
        intent.putExtra("user_id", "c_2");
        intent.putExtra("banner_from", "steps");
        Activity activity = Robolectric.buildActivity(com.daltedex.veeu.banner.VeeuBannerDetailActivity.class, intent).setup().get();
        android.view.View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("Morning run by the river"));
        android.support.v7.widget.RecyclerView list = root.findViewById(com.daltedex.veeu.sdk.R.id.recyclerview);
        ArrayList<FeedsBaseItem> data = ((com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter) ReflectionHelpers.getField(list.getParent().getParent(), "mAdapter")).getData();
        // No video plays under Robolectric, so the first video item counts the stops it is told.
        int[] stops = {0};
        data.set(0, new VeeuVideoItem(((VeeuVideoItem) data.get(0)).getPostBean()) {
            @Override
            public void deActivate() {
                stops[0]++;
            }
        });
        int height = list.getChildAt(1).getHeight();
        list.scrollBy(0, 5);
        assertEquals(0, stops[0]);
        list.scrollBy(0, height / 2);
        assertEquals(1, stops[0]);
    }

    static List<String> texts(android.view.View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** A like, a comment and a report reach the stand-in, and the doc and its comments show them. */
    @Test
    public void likeCommentAndReportReachTheServer() throws Exception {
        TextView likes = new TextView(RuntimeEnvironment.getApplication());
        PraiseNewsUtil.processNewsPraiseEvent(true, "d_2", likes, 21);
        assertEquals("21", likes.getText().toString());
        assertTrue(PraiseNewsUtil.containsKey("d_2"));
        await(() -> state.likes.containsKey("d_2") && state.likes.get("d_2").contains(TOKEN));

        String id = CommentsInfoHelper.getInstance().submitComment("d_2", "{\"comment_content\":\"Nice route\"}");
        assertTrue(id.startsWith("cm_"));
        CommentsList list = CommentsInfoHelper.getInstance().fetchCommentList("d_2");
        assertEquals("Nice route", list.getAllCommentsList().get(0).getItem().getContent());

        List<com.daltedex.veeu.network.bean.VeeuDocListBean> doc = new ArrayList<>();
        VeeuApiService.getDocInfoById("d_2", into(doc));
        await(() -> !doc.isEmpty());
        assertEquals(21, doc.get(0).getDoc_list().get(0).getLike_count());
        assertEquals(1, doc.get(0).getDoc_list().get(0).getComment_count());

        List<Void> reported = new ArrayList<>();
        VeeuApiService.report("d_3", new DocReportRequest("porn"), into(reported));
        await(() -> !reported.isEmpty());
        JsonObject report = state.reports.get(state.reports.size() - 1);
        assertEquals("d_3", report.get("doc_id").getAsString());
        assertEquals("porn", report.get("reason").getAsString());

        PraiseNewsUtil.processNewsPraiseEvent(false, "d_2", likes, 20);
        await(() -> !state.likes.get("d_2").contains(TOKEN));
        assertFalse(PraiseNewsUtil.containsKey("d_2"));
    }

    /** A data push without push_type is still shown, and tapping it is handled without a crash. */
    @Test
    public void pushWithoutTypeIsShownAndTapped() throws Exception {
        Map<String, String> data = new java.util.HashMap<>();
        data.put("push_id", "p_1");
        data.put("message", "{\"doc_id\":\"d_1\",\"cover_img_url\":\"" + server.baseUrl()
                + "/media/cover_1.png\",\"title\":\"Morning run by the river\",\"display_style\":\"DISPLAY_BOTH\"}");
        // The host app makes itself known to the SDK core at start; notification channels need it.
        com.daltedex.business.bbase.Ext.attach(RuntimeEnvironment.getApplication());
        com.daltedex.veeu.bussiness.push.NotificationService service =
                Robolectric.setupService(com.daltedex.veeu.bussiness.push.NotificationService.class);
        // Pushes arrive on a worker thread, where the cover image is loaded blocking.
        Thread delivery = new Thread(() -> service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data, null)));
        delivery.start();
        await(() -> !delivery.isAlive());
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = org.robolectric.Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tapped = org.robolectric.Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        new com.daltedex.veeu.bussiness.push.NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), tapped);
    }

    /** Signing in stores the host user the server made; logging out drops it and tells the feeds. */
    @Test
    public void loginAndLogoutChangeTheHostUser() throws Exception {
        AtomicInteger broadcasts = new AtomicInteger();
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        broadcasts.incrementAndGet();
                    }
                }, new android.content.IntentFilter("INTENT_ACTION_LOGIN_SUCCESS"));
        FeedsLoginManager.sdkLoginSuccess("google", new ThirdPartyInfo("google", "gtoken"));
        await(() -> broadcasts.get() == 1);
        loggedIn = true;
        assertTrue(VeeuApiService.getHostUser().getUser().getNickname().startsWith("google user"));

        VeeuApiService.clearCaches();
        BiuSdk.notifyLogout();
        assertNull(VeeuApiService.getHostUser());
        assertFalse(SPUtils.getIns().getBoolean("LOGIN_STATUS"));
    }

    /** A full reward ball commits the ball task: the server counts it and the day's count goes up. */
    @Test
    public void fullRewardBallEarnsPoints() throws Exception {
        loggedIn = true;
        List<TaskListBean> tasks = new ArrayList<>();
        TaskManagerService.getService().requestTaskList(new TaskManagerService.TaskListWatcher() {
            @Override
            public void onSuccess(TaskListBean info) {
                tasks.add(info);
            }

            @Override
            public void onFail() {
                tasks.add(null);
            }
        });
        await(() -> !tasks.isEmpty());
        assertNotNull(TaskManagerService.getService().getTask(RewardCounter.TASK_NAME));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RewardCounter counter = new RewardCounter(activity, new RewardBallView(activity), c -> { });
        assertFalse(counter.onReward());
        counter.onStart();
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> TaskManagerService.getService().getAlreadyWatchingTimes() == 1);
        assertEquals(Integer.valueOf(1), state.completions.get(TOKEN).get(RewardCounter.TASK_NAME));
        assertEquals(Integer.valueOf(10), state.earned.get(TOKEN).get(RewardCounter.TASK_NAME));
        assertEquals(0, counter.getTotalWatchTimeInMillisecond() / 1000);
        counter.onDestroy(activity);
    }

    /** Tracker events travel through the usage recorder, sealed, and the stand-in opens them. */
    @Test
    public void trackerEventsReachTheServerEncrypted() throws Exception {
        BiuSdk.recordOnResume("feeds_test_page");
        assertTrue(UsageRecorder.isInitialized());
        await(() -> openPageEvent() != null);
        JsonObject event = openPageEvent();
        assertEquals("open_page", event.getAsJsonObject("data").get("event").getAsString());
    }

    private JsonObject openPageEvent() {
        for (JsonObject e : new ArrayList<>(state.usageEvents)) {
            JsonObject data = e.getAsJsonObject("data");
            if (VeeuApplicationTracker.USAGE_TYPE.equals(e.get("type").getAsString()) && data.has("page")
                    && "feeds_test_page".equals(data.get("page").getAsString())) {
                return e;
            }
        }
        return null;
    }

    /** Tasks are read into their kinds; day-scoped reward storage resets once on a new day; counts format. */
    @Test
    public void rewardRulesAndFormats() {
        TaskListBean list = TaskBeanDeserializer.createGson().fromJson(
                "{\"tasks\":[{\"task_name\":\"watch_video_01\",\"task_type\":\"watch_video\",\"completed_count\":1,"
                        + "\"upper_limit_count\":1,\"extra\":{\"complete_seconds\":30}},{\"task_name\":\"x\",\"task_type\":\"share\"}]}",
                TaskListBean.class);
        BaseTaskBean watch = list.getTasks().get(0);
        assertTrue(watch instanceof WatchVideoTaskBean);
        assertEquals(30, ((WatchVideoTaskBean) watch).getExtra().getComplete_seconds());
        assertTrue(watch.isComplete());
        assertTrue(list.getTasks().get(1) instanceof com.daltedex.veeu.network.bean.TaskBean);

        AtomicInteger resets = new AtomicInteger();
        StorageManagerImpl storage = new StorageManagerImpl(resets::incrementAndGet);
        SPUtils.getIns().putString("01234567890_date", "2000-01-01");
        storage.put("veeu_played_time", 5000L);
        assertEquals(1, resets.get());
        assertEquals(5000L, storage.get("veeu_played_time", 0L));
        assertEquals(1, resets.get());

        assertEquals("999", PraiseNewsUtil.formatPraiseCount(999));
        assertEquals("1.5K", PraiseNewsUtil.formatPraiseCount(1500));
        assertEquals("2.0M", PraiseNewsUtil.formatPraiseCount(2000000));
    }

    /** The host's side of BiuSdk: a fixed token, no sharing, default A/B values. */
    static class HostCallback implements IBiuCallback {
        @Override
        public String getToken() {
            return TOKEN;
        }

        @Override
        public void onTokenChanged(String newToken) {
        }

        @Override
        public void onTokenInvalid() {
        }

        @Override
        public boolean checkToken(ITokenCallback onResult) {
            return true;
        }

        @Override
        public void goFeedsTab(Activity activity) {
        }

        @Override
        public void shareToFB(Activity activity, String url, IShareCallback callback) {
        }

        @Override
        public Intent shareToTwitter(Context context, String tweetText, String url) {
            return null;
        }

        @Override
        public String getVersionName() {
            return "1.2.9";
        }

        @Override
        public int getVersionCode() {
            return 129;
        }

        @Override
        public String getExperimentMark() {
            return "";
        }

        @Override
        public String getHoroscopeName() {
            return "";
        }

        @Override
        public boolean needAds() {
            return false;
        }

        @Override
        public String getReportEmail() {
            return "";
        }

        @Override
        public boolean getABtestBoolValue(String key, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public String getABtestStringValue(String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public long getABtestLongValue(String key, long defaultValue) {
            return defaultValue;
        }

        @Override
        public int getABtestIntValue(String key, int defaultValue) {
            return defaultValue;
        }

        @Override
        public void usageRecord(String userAction, String tag, Map<String, Object> extra) {
        }

        @Override
        public void usageSend() {
        }
    }

    /** A reply's result reaches the listener with the replied row and comment, then the reply is cleared. */
    @Test
    public void replyResultNamesTheRepliedComment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        com.daltedex.veeu.comments.CommentsView view = new com.daltedex.veeu.comments.CommentsView(activity, new ArrayList<>(),
                new com.daltedex.veeu.comments.CommentsView.ICommentAction() {
                    public void onClickLike(boolean isLiked, String commentId) { }
                    public void onClickReply(int position, String replyCommentId, String userId, String userName, String userHead) { }
                    public void onReplyResult(int position, String replyCommentId, boolean isSuccess) {
                        results.add(position + " " + replyCommentId + " " + isSuccess);
                    }
                    public void onRequestSuccess(int hotCommentCount, int AllCommentCount) { }
                });
        view.onReplyClick("u_1", 3, "cm_1", "Ann", "");
        view.onPostFailure();
        view.onPostFailure();
        assertEquals("[3 cm_1 false, -1 null false]", results.toString());
    }

    /** Tapping reply on a video's comment and posting sends the text as a reply to that comment. */
    @Test
    public void videoCommentReplyGoesToTheTappedComment() throws Exception {
        loggedIn = true;
        SPUtils.getIns().putString("HOST_USER_INFO", "{\"user\":{\"nickname\":\"Ann\"}}");
        CommentsInfoHelper.getInstance().submitComment("d_1", "{\"comment_content\":\"Nice run\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<com.daltedex.veeu.comments.model.item.Comment> list = new ArrayList<>();
        list.add(new com.daltedex.veeu.comments.model.item.Comment("loading", new ArrayList<>(), com.daltedex.veeu.comments.model.item.Comment.ITEM_LOADING));
        com.daltedex.veeu.comments.VideoCommentsView view = new com.daltedex.veeu.comments.VideoCommentsView(activity, "d_1", list, null, VeeuConstant.FeedsType.CHANNEL);
        activity.setContentView(view);
        await(() -> view.findViewById(R.id.tv_reply) != null);
        view.findViewById(R.id.tv_reply).performClick();
        ((android.widget.EditText) view.findViewById(R.id.et_comments)).setText("Thanks");
        view.findViewById(R.id.btn_post_comment).performClick();
        List<JsonObject> top = state.comments.get("d_1");
        await(() -> top.size() > 1 || top.get(0).getAsJsonArray("reply_comments").size() > 0);
        assertEquals(1, top.size());
        assertEquals("Thanks", top.get(0).getAsJsonArray("reply_comments").get(0).getAsJsonObject().get("comment_content").getAsString());
    }

    /** A reply whose text holds mention brackets around plain words is shown as written. */
    @Test
    public void replyWithBracketsButNoMentionRenders() {
        android.view.View row = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.daltedex.veeu.sdk.R.layout.sub_comment, null);
        com.daltedex.veeu.comments.model.item.CommentItem item = new com.daltedex.veeu.comments.model.item.CommentItem();
        item.setUser(new com.daltedex.veeu.comments.model.item.CommentUser());
        item.getUser().setNickName("Ann");
        item.setContent("@<see you> at the park");
        com.daltedex.veeu.comments.model.item.Comment comment = new com.daltedex.veeu.comments.model.item.Comment("g", new ArrayList<>(), 0);
        comment.setItem(item);
        new com.daltedex.veeu.comments.adapter.holder.SubCommentViewHolder(row, null).render(comment);
        assertTrue(texts(row).toString().contains("Ann  @<see you> at the park"));
    }

    /** Deleting one's video with no connection keeps its row, as nothing was deleted. */
    @Test
    public void offlineDeleteKeepsTheRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.daltedex.veeu.main.usercenter.VeeuPersonalVideoActivity.class);
        intent.putExtra("user_id", "c_1");
        intent.putExtra("feedsType", VeeuConstant.FeedsType.CHANNEL);
        Activity activity = Robolectric.buildActivity(com.daltedex.veeu.main.usercenter.VeeuPersonalVideoActivity.class, intent).setup().get();
        android.view.View root = activity.getWindow().getDecorView();
        await(() -> root.findViewById(com.daltedex.veeu.sdk.R.id.post_options) != null);
        android.view.View options = root.findViewById(com.daltedex.veeu.sdk.R.id.post_options);
        android.view.ViewParent list = options.getParent();
        while (!(list instanceof android.support.v7.widget.RecyclerView)) {
            list = list.getParent();
        }
        int rows = ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount();
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        options.performClick();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.daltedex.veeu.sdk.R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(rows, ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount());
    }

    /** A retry within two seconds of a load error keeps the footer shown while it loads. */
    @Test
    public void retryAfterErrorKeepsTheFooterShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.daltedex.veeu.feeds.view.widget.RefreshFooter footer = new com.daltedex.veeu.feeds.view.widget.RefreshFooter(activity);
        activity.setContentView(footer);
        footer.setState(com.daltedex.veeu.feeds.view.widget.RefreshFooter.STATE_ERROR_NETWORK);
        footer.setState(com.daltedex.veeu.feeds.view.widget.RefreshFooter.STATE_LOADING);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, footer.getVisibility());
    }
}
