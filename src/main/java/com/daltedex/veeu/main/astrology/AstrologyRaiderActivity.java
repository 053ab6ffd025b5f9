/*
 * Shows an astrology guide screen with three collapsible guide sections, a countdown to the next
 * of three fixed target times, and two video previews taken from a channel feed. onCreate inflates
 * the layout, wires the views and starts the countdown in initUI, then getData asks for two feed
 * items. The fetch runs on a cached thread pool and its result comes back as a FETCH_SUCCESS or
 * FETCH_FAIL message to mHandler on the main looper. A background thread lowers lastTime every
 * second and posts COUNT_DOWN so that computeTime redraws the day, hour, minute and second fields
 * on the main thread. onDestroy interrupts that thread and drops pending COUNT_DOWN messages.
 */
package com.daltedex.veeu.main.astrology;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.ITokenCallback;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AstrologyRaiderActivity extends VeeuActivity implements View.OnClickListener {

    /**
     * Message codes shared by the worker threads and mHandler: the fetch codes come from fetchData
     * or realFetchData, and COUNT_DOWN comes from the countdown thread.
     */
    public static final int FETCH_SUCCESS = 101;
    public static final int FETCH_FAIL = 102;
    public static final int COUNT_DOWN = 201;

    /**
     * Runs each feed request off the main thread, and the pool creates threads as they are needed.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * Toggle state of each guide section, which onClick flips after it swaps that section's icon
     * and text.
     */
    Boolean expandFirst = false;
    Boolean expandSecond = false;
    Boolean expandThird = false;
    private ImageView ivBack;

    private NewsAndAdFetchManager newsAndAdFetchManager;

    private ImageView ivMoreFirst;
    private ImageView ivMoreSecond;
    private ImageView ivMoreThird;
    private TextView tvGuideFirst;
    private TextView tvGuideSecond;
    private TextView tvGuideThird;
    private TextView tvPlayerFirst;
    private TextView tvPlayerSecond;
    private ImageView imgDeatailIcon;
    private ImageView playerFirst;
    private ImageView playerSecond;
    /**
     * Unit sizes that computeTime uses to split lastTime into days, hours, minutes and seconds.
     */
    long millisPerDay = 24 * 60 * 60 * 1000;
    long millisPerHour = 60 * 60 * 1000;
    long millisPerMinute = 60 * 1000;
    long millisPerSecond = 1000;
    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSecond;
    private int day;
    private int hour;
    private int min;
    private int second;
    /**
     * Target instants in epoch milliseconds, parsed in initUI; lastTime holds the milliseconds
     * left until the first of them that is still in the future.
     */
    private long scorpioTime;
    private long piscesTime;
    private long leoCancerTime;
    /**
     * Written by the countdown thread and read by computeTime on the main thread.
     */
    private long lastTime;
    private Thread countDownThread;

    /**
     * Items shown in the two player slots. They stay null until a fetch delivers them, and
     * gotoImmersion ignores null, so taps made before then do nothing.
     */
    private VeeuVideoItem veeuVideoItem0 = null;
    private VeeuVideoItem veeuVideoItem1 = null;

    /**
     * Bound to the main looper so that view updates from fetch results and countdown ticks run on
     * the UI thread, whichever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FETCH_SUCCESS:
                    NewsFeedsFlow newsFeedsFlow = (NewsFeedsFlow) msg.obj;
                    List<?> itemList = newsFeedsFlow.getNewsItemList();
                    // An empty or missing list leaves both slots with their layout defaults.
                    if (null == itemList || itemList.size() == 0) {
                        return;
                    }
                    TLog.d("VeeuActivity", "onFeedsListSuccess() -->  items =  " + itemList.size());

                    // The slot index matches the item index: item 0 goes to playerFirst and item 1
                    // to playerSecond.
                    List<ImageView> images = new ArrayList<>();
                    images.clear();
                    images.add(playerFirst);
                    images.add(playerSecond);

                    if (null != itemList && itemList.size() > 0) {
                        veeuVideoItem0 = (VeeuVideoItem) itemList.get(0);
                        ImageView imageView = images.get(0);
                        tvPlayerFirst.setText(veeuVideoItem0.getPostBean().getTitle());
                        List<String> urls = veeuVideoItem0.getPostBean().getCover_img_urls();
                        String str = null;
                        // Only the first cover URL is used, so an item without covers gets its
                        // title but no image.
                        if (urls != null && urls.size() > 0) {
                            str = urls.get(0);
                        }
                        if (!TextUtils.isEmpty(str)) {
                            Glide.with(BiuSdk.getContext()).load(str).into(imageView);
                        }
                        // With a single item the second slot keeps its default content and
                        // veeuVideoItem1 stays null.
                        if (itemList.size() <= 1) {
                            return;
                        }
                        veeuVideoItem1 = (VeeuVideoItem) itemList.get(1);
                        imageView = images.get(1);
                        tvPlayerSecond.setText(veeuVideoItem1.getPostBean().getTitle());
                        urls = veeuVideoItem1.getPostBean().getCover_img_urls();
                        str = null;
                        if (urls != null && urls.size() > 0) {
                            str = urls.get(0);
                        }
                        if (!TextUtils.isEmpty(str)) {
                            Glide.with(BiuSdk.getContext()).load(str).into(imageView);
                        }
                    }
                    break;
                // A failure has no visible effect and the player slots stay as laid out.
                case FETCH_FAIL:
                    break;
                // Each tick works out all four fields again from lastTime instead of counting them
                // down one by one.
                case COUNT_DOWN:
                    computeTime();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astrology_raider);
        // Created before getData runs, because the worker in realFetchData uses it.
        newsAndAdFetchManager = new NewsAndAdFetchManager();
        initUI();
        getData();
    }

    /**
     * The ticker sleeps before each decrement, so the first redraw after the first computeTime
     * comes one second later. For example, 90,000 ms left shows 1 min 30 s, and the next tick
     * shows 1 min 29 s.
     */
    private void startRun() {
        countDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // keeps ticking after an exception, until the thread is interrupted
                while (true) {
                    try {
                        for (; ; ) {
                            Thread.sleep(1000);
                            lastTime -= 1000;
                            Message message = Message.obtain();
                            message.what = COUNT_DOWN;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // An interrupt from onDestroy is the only way out of the loop. Any other
                        // exception is printed, and the outer loop starts the inner one again.
                        if (e instanceof InterruptedException) {
                            return;
                        }
                        e.printStackTrace();
                    }
                }
            }
        });
        countDownThread.start();
    }

    @Override
    protected void onDestroy() {
        // The interrupt wakes the sleeping ticker so that it returns. Removing queued COUNT_DOWN
        // messages stops computeTime from touching the views after destruction.
        if (countDownThread != null) {
            countDownThread.interrupt();
            countDownThread = null;
        }
        mHandler.removeMessages(COUNT_DOWN);
        super.onDestroy();
    }

    /**
     * Worked example: lastTime = 93,784,000 ms gives 1 day (86,400,000), which leaves 7,384,000
     * ms, so 2 hours (7,200,000). That leaves 184,000 ms, so 3 minutes, and the last 4,000 ms give
     * 4 seconds.
     */
    private void computeTime() {
        day = (int) (lastTime / millisPerDay);
        hour = (int) (lastTime % millisPerDay / millisPerHour);
        min = (int) (lastTime % millisPerDay % millisPerHour / millisPerMinute);
        second = (int) (lastTime % millisPerDay % millisPerHour % millisPerMinute / millisPerSecond);
        tvDay.setText(day + "");
        tvHour.setText(hour + "");
        tvMin.setText(min + "");
        tvSecond.setText(second + "");
    }

    private void getData(){
        // Asks for the first two entries (start 0, count 2) of one fixed channel, one for each
        // player slot.
        RequestItem requestItem = new RequestItemBuilder()
                .setId("c_774")
                .setFeedsType(VeeuConstant.FeedsType.CHANNEL)
                .createRequestItem();

        fetchData(requestItem.getFeedsType(), requestItem.getId(), 0, 2, null);
    }

    private void initUI() {
        playerFirst = findViewById(R.id.iv_player_first);
        playerSecond = findViewById(R.id.iv_player_second);
        RelativeLayout rlPlayerFirst = findViewById(R.id.rl_player_first);
        RelativeLayout rlPlayerSecond = findViewById(R.id.rl_player_second);
        tvDay = findViewById(R.id.tv_day);
        tvHour = findViewById(R.id.tv_hour);
        tvMin = findViewById(R.id.tv_min);
        tvSecond = findViewById(R.id.tv_second);
        tvGuideFirst = findViewById(R.id.tv_guide_first);
        tvGuideSecond = findViewById(R.id.tv_guide_second);
        tvGuideThird = findViewById(R.id.tv_guide_third);
        tvPlayerFirst = findViewById(R.id.tv_player_title_first);
        tvPlayerSecond = findViewById(R.id.tv_player_title_second);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMoreFirst = (ImageView) findViewById(R.id.iv_more_first);
        ivMoreSecond = (ImageView) findViewById(R.id.iv_more_second);
        ivMoreThird = (ImageView) findViewById(R.id.iv_more_third);
        ImageView ivExpand = (ImageView) findViewById(R.id.iv_expand);
        ivBack.setOnClickListener(this);
        ivMoreFirst.setOnClickListener(this);
        ivMoreSecond.setOnClickListener(this);
        ivMoreThird.setOnClickListener(this);
        imgDeatailIcon = (ImageView) findViewById(R.id.iv_detail);
        // The detail icon opens RaidersDetailActivity on top of this screen.
        imgDeatailIcon.setOnClickListener(v -> {
            goRaiderDetailPage();
        });

        // Each tap reads the item field when the click happens, so it opens whichever item the
        // last FETCH_SUCCESS stored.
        rlPlayerFirst.setOnClickListener(v -> {
            gotoImmersion(veeuVideoItem0);
        });

        rlPlayerSecond.setOnClickListener(v -> {
            gotoImmersion(veeuVideoItem1);
        });

        ivExpand.setOnClickListener(v -> {
            VeeuIntentMaker.startCommunityCenter("c_774", "Mercury Retrograde", "http://news.cdn.example/news/icon/cea405988e55a0fc6b6161dc87cb43c5.jpeg", 267);
        });

        // The targets are checked in the order listed, and the first one still ahead of the
        // current time is the one counted down to. Once all three have passed, lastTime is 0 and
        // no ticker starts.
        scorpioTime = DateUtil.getStringToDate("2018-11-20", "yyyy-MM-dd");
        piscesTime = DateUtil.getStringToDate("2019-05-05", "yyyy-MM-dd");
        leoCancerTime = DateUtil.getStringToDate("2019-7-08", "yyyy-MM-dd");
        long current = System.currentTimeMillis();
        if (current < scorpioTime) {
            lastTime = scorpioTime - current;
        } else if (current < piscesTime) {
            lastTime = piscesTime - current;
        } else if (current < leoCancerTime) {
            lastTime = leoCancerTime - current;
        } else {
            lastTime = 0;
        }

        // computeTime runs once here so the fields show the remaining time at once instead of
        // after the first tick.
        if (lastTime != 0) {
            computeTime();
            startRun();
        }
    }

    @Override
    public void onClick(View v) {
        // For each guide section, the branch is picked by the flag's value before the flip. The
        // first tap (flag false) sets the hide icon and the show_* text and makes the flag true,
        // and the next tap sets them back to the more icon and the hide_* text.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_more_first) {
            if (expandFirst) {
                ivMoreFirst.setImageResource(R.drawable.veeu_astrology_more);
                tvGuideFirst.setText(R.string.veeu_astrology_hide_first);
            } else {
                ivMoreFirst.setImageResource(R.drawable.veeu_astrology_hide);
                tvGuideFirst.setText(R.string.veeu_astrology_show_first);
            }
            expandFirst = !expandFirst;
        } else if (id == R.id.iv_more_second) {
            if (expandSecond) {
                ivMoreSecond.setImageResource(R.drawable.veeu_astrology_more);
                tvGuideSecond.setText(R.string.veeu_astrology_hide_second);
            } else {
                ivMoreSecond.setImageResource(R.drawable.veeu_astrology_hide);
                tvGuideSecond.setText(R.string.veeu_astrology_show_second);
            }
            expandSecond = !expandSecond;
        } else if (id == R.id.iv_more_third) {
            if (expandThird) {
                ivMoreThird.setImageResource(R.drawable.veeu_astrology_more);
                tvGuideThird.setText(R.string.veeu_astrology_hide_third);
            } else {
                ivMoreThird.setImageResource(R.drawable.veeu_astrology_hide);
                tvGuideThird.setText(R.string.veeu_astrology_show_third);
            }
            expandThird = !expandThird;
        }
    }

    private void goRaiderDetailPage() {
        Intent intent = new Intent(this, RaidersDetailActivity.class);
        startActivity(intent);
    }

    /**
     * With no connection, FETCH_FAIL is posted at once and nothing is requested. Otherwise
     * realFetchData runs right away when checkToken returns true, and the callback's
     * onFetchSuccess also calls realFetchData when it fires.
     */
    public void fetchData(final VeeuConstant.FeedsType type, final String uid, final int start, final int count, final HashMap<String, String> data) {
        if (!NetworkUtil.isConnected(BiuSdk.getContext())) {
            TLog.w(this.getClass().getSimpleName(), "network available !!");
            mHandler.sendEmptyMessage(FETCH_FAIL);
            return;
        }
        ITokenCallback tokenCallback = new ITokenCallback() {
            @Override
            public void onFetchSuccess(String token) {
                realFetchData(type, uid, start, count, data);
            }
        };

        if (BiuSdk.getBiuCallback().checkToken(tokenCallback)) {
            realFetchData(type, uid, start, count, data);
        }

    }

    /**
     * The blocking fetch runs on a pool thread. A null result becomes FETCH_FAIL, and a non-null
     * result goes to mHandler as msg.obj with FETCH_SUCCESS so it can be drawn on the main thread.
     */
    public void realFetchData(final VeeuConstant.FeedsType type, final String uid, final int start, final int count, final HashMap<String, String> data) {
        mExecutorService.submit(() -> {
            NewsFeedsFlow newsFeedsFlow = newsAndAdFetchManager.fetchData(type, uid, start, count, data);
            if (newsFeedsFlow != null) {
                Message message = Message.obtain();
                message.what = FETCH_SUCCESS;
                message.obj = newsFeedsFlow;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(FETCH_FAIL);
            }
        });

    }

    /**
     * A null item means the slot never got one, so the tap is ignored. Otherwise the item opens in
     * full-screen playback with the RELATED_CHANNEL type, and the click is recorded with the
     * current time.
     */
    void gotoImmersion(VeeuVideoItem item) {
        if (item != null) {
            VeeuIntentMaker.goFullScreenImmersion(this, item, VeeuConstant.FeedsType.RELATED_CHANNEL);
            VeeuApplicationTracker.getIns().clickToImmersion(DocDataProvider.getDocData(item), getClass().getName(), System.currentTimeMillis());
        }
    }

}
