/*
 * Loads one page of a feed on a worker thread and delivers it to the view through a handler on the
 * main looper. This presenter manages its own view and model fields and does no token check. A
 * failed connectivity check reports an error without starting any work. A null result from the
 * model is reported as an error.
 */
package com.daltedex.veeu.main.immersion.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.main.immersion.view.widget.ImmersiveListView;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImmersiveListPresenter {
    private static final String TAG = "ImmersiveListPresenter";

    /**
     * These codes are private to this class and are only read by its own handler.
     */
    private static final int FETCH_SUCCESS = 1001;
    private static final int FETCH_FAIL = 1002;
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private ImmersiveListView mView;
    private NewsAndAdFetchManager mModel;

    /**
     * Callbacks run on the UI thread and are dropped if the view is null.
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

    public ImmersiveListPresenter(ImmersiveListView view) {
        super();
        mView = view;
        mModel = new NewsAndAdFetchManager();
    }


    public void fetchData(final VeeuConstant.FeedsType type, final String uid, final int start, final int count, final HashMap<String, String> data) {

        // On failure, the error is posted rather than called directly, so the view is notified
        // asynchronously in both outcomes.
        if (!checkNetwork()) {
            TLog.e(TAG, "network available !!");
            mHandler.sendEmptyMessage(FETCH_FAIL);
            return;
        }

        // Every fetch is a separate pool task, so responses to overlapping calls are not ordered.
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

    /**
     * Returns false when there is no view, no context, or no connected network.
     */
    private boolean checkNetwork() {
        if (mView == null || mView.getContext() == null
                || !NetworkUtil.isConnected(mView.getContext())) {
            TLog.d(TAG, "network available !!");
            return false;
        }
        return true;
    }

}
