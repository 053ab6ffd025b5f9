/*
 * Runs each fetch on one background thread and posts the outcome to a main-looper Handler, which
 * calls back the view; fetches are handled one at a time in the order they were requested.
 */
package com.daltedex.veeu.main.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.base.VeeuBasePresenter;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsAndAdFetchManager;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.widget.IFeedsDetailView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches the recommended feeds under a detail page off the main thread and hands them to the view. */
public class FeedsDetailPresenter extends VeeuBasePresenter<IFeedsDetailView, NewsAndAdFetchManager> {
    private static final int FETCH_SUCCESS = 1;
    private static final int FETCH_FAIL = 2;
    /**
     * One thread only, so a second fetchData waits until the first has finished.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives while mView is null is dropped.
            if (mView == null) {
                return;
            }
            if (msg.what == FETCH_SUCCESS) {
                mView.onRecommendFeedsSuccess((NewsFeedsFlow) msg.obj);
            } else {
                mView.onRecommendFeedsFail();
            }
        }
    };

    public FeedsDetailPresenter(IFeedsDetailView view) {
        mView = view;
        mModel = new NewsAndAdFetchManager();
    }

    public void fetchData(final VeeuConstant.FeedsType type, final String uid, final int start, final int count,
                          final HashMap<String, String> data) {
        // The model is read into a local on the calling thread, so the task uses the model that
        // was current when fetchData was called.
        final NewsAndAdFetchManager model = mModel;
        mExecutorService.submit(() -> {
            NewsFeedsFlow flow = model.fetchData(type, uid, start, count, data);
            // A null flow is reported as a plain failure; the view is given no reason.
            if (flow != null) {
                mHandler.sendMessage(mHandler.obtainMessage(FETCH_SUCCESS, flow));
            } else {
                mHandler.sendEmptyMessage(FETCH_FAIL);
            }
        });
    }
}
