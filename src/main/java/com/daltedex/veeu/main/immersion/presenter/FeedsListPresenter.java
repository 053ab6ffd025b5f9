/*
 * Loads one page of a feed on a worker thread and hands the result to the view on the main thread.
 * fetchData first checks that there is a view, a context and a network connection. It then asks
 * the SDK callback to check the token, which either lets the fetch run at once or defers it to the
 * token callback. realFetchData runs the model fetch on a thread pool and posts FETCH_SUCCESS with
 * the result, or FETCH_FAIL when the model returns null.
 */
package com.daltedex.veeu.main.immersion.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.ITokenCallback;
import com.daltedex.veeu.base.VeeuBasePresenter;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedsListPresenter extends VeeuBasePresenter<FeedsListView, NewsAndAdFetchManager> {
    /**
     * These are the message codes this presenter's handler understands.
     */
    public static final int FETCH_SUCCESS = 1;
    public static final int FETCH_FAIL = 2;
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * The handler is bound to the main looper, so view callbacks always run on the UI thread, and
     * each callback is skipped when the view is gone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FETCH_SUCCESS:
                    NewsFeedsFlow newsFeedsFlow = (NewsFeedsFlow) msg.obj;
                    if (mView != null) {
                        mView.onFeedsListSuccess(newsFeedsFlow);
                    }
                    break;
                case FETCH_FAIL:
                    if (mView != null) {
                        mView.onFeedsListError();
                    }
                    break;
            }
        }
    };

    public FeedsListPresenter(FeedsListView view) {
        super();
        mView = view;
        mModel = new NewsAndAdFetchManager();
    }

    public void fetchData(final VeeuConstant.FeedsType type, final String uid, final int start, final int count, final HashMap<String, String> data) {
        if (mView == null || mView.getContext() == null || !NetworkUtil.isConnected(mView.getContext())) {
            TLog.w(getClass().getSimpleName(), "network available !!");
            // Even this early failure is sent through the handler, so onFeedsListError always
            // arrives asynchronously.
            mHandler.sendEmptyMessage(FETCH_FAIL);
            return;
        }

        ITokenCallback mCallBack = new ITokenCallback() {
            @Override
            public void onFetchSuccess(String token) {
                realFetchData(type, uid, start, count, data);
            }
        };


        // A true result means the token is usable now. Otherwise the fetch happens only if the SDK
        // later calls onFetchSuccess.
        if (BiuSdk.getBiuCallback().checkToken(mCallBack)) {
            realFetchData(type, uid, start, count, data);
        }
    }

    public void realFetchData(final VeeuConstant.FeedsType type, final String uid, final int start, final int count, final HashMap<String, String> data) {

        // Each call submits its own task to a cached pool, so overlapping requests run in parallel
        // and may report back in any order.
        mExecutorService.submit(() -> {

            NewsFeedsFlow newsFeedsFlow = mModel.fetchData(type, uid, start, count, data);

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

}
