/*
 * Loads banner feed data away from the main thread and reports the outcome to a BannerView on the
 * main thread. fetchData first requires a view, a context and a connected network, and then a
 * token check; realFetchData runs the model fetch on a pooled worker thread. The worker posts
 * FETCH_SUCCESS with the NewsFeedsFlow, or FETCH_FAIL, to a main-looper handler. The handler calls
 * onFeedsBannerSuccess or onFeedsBannerError on the view, and only if the view is still non-null
 * when the message arrives.
 */
package com.daltedex.veeu.bussiness.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.ITokenCallback;
import com.daltedex.veeu.base.VeeuBasePresenter;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedsBannerPresenter extends VeeuBasePresenter<BannerView, NewsAndAdFetchManager> {

    /**
     * A cached pool starts threads as needed, so overlapping fetches run in parallel and their
     * results can arrive in any order.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public static final int FETCH_SUCCESS = 101;
    public static final int FETCH_FAIL = 102;

    public FeedsBannerPresenter(BannerView view) {
        super();
        this.mView = view;
        mModel = new NewsAndAdFetchManager();
    }

    /**
     * Bound to the main looper, so view callbacks run on the UI thread whichever worker sends the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FETCH_SUCCESS:
                    NewsFeedsFlow result = (NewsFeedsFlow) msg.obj;
                    if (mView != null) {
                        mView.onFeedsBannerSuccess(result);
                    }
                    break;
                case FETCH_FAIL:
                    if (mView != null) {
                        mView.onFeedsBannerError();
                    }
                    break;
            }
        }
    };

    public void fetchData(final VeeuConstant.FeedsType type, final String uid, final int start,
                          final int count, final HashMap<String, String> data) {
        // Without a view, a context or a network connection, the failure is still delivered
        // through the handler, so the view hears of it on the main thread.
        if (mView != null && mView.getContext() != null && NetworkUtil.isConnected(mView.getContext())) {
            ITokenCallback callback = new ITokenCallback() {
                @Override
                public void onFetchSuccess(String worthy) {
                    //After refresh token, refresh data immdiatlely.
                    realFetchData(type, uid, start, count, data);
                }
            };

            // A true result means the token is usable and the fetch starts now; on false, the
            // fetch starts only if the token callback's onFetchSuccess is later invoked.
            if (BiuSdk.getBiuCallback().checkToken(callback)) {
                realFetchData(type, uid, start, count, data);
            }
            return;
        }
        TLog.w(getClass().getSimpleName(), "network available !!");
        mHandler.sendEmptyMessage(FETCH_FAIL);
    }

    public void realFetchData(final VeeuConstant.FeedsType type, final String uid, final int start,
                              final int count, final HashMap<String, String> data) {
        mExecutorService.submit(() -> {
            // A null result from the model is reported as FETCH_FAIL rather than passed to the
            // view.
            NewsFeedsFlow result = mModel.fetchData(type, uid, start, count, data);
            if (result != null) {
                Message message = Message.obtain();
                message.what = FETCH_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(FETCH_FAIL);
            }
        });
    }
}
