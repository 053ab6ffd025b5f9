/*
 * Runs comment-list fetches and comment posts on a cached thread pool and hands every result back
 * to the attached AbsCommentsView on the main thread through mHandler's message codes. Each public
 * call first checks the view and the network, and when that fails it sends the failure message
 * directly without using the pool. Fetches also go through the SDK token check before starting.
 */
package com.daltedex.veeu.comments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.ITokenCallback;
import com.daltedex.veeu.comments.assist.CommentsInfoHelper;
import com.daltedex.veeu.comments.model.item.CommentsList;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommentsListPresenter {

    private static final String TAG = "CommentsListPresenter";
    public static final int POST_SUCCESS = 101;
    public static final int POST_FAIL = 102;
    public static final int FETCH_END = 1105;
    private AbsCommentsView mView;
    /**
     * Cached pool: each submitted task reuses an idle thread or gets a new one.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public CommentsListPresenter(AbsCommentsView view) {
        mView = view;
    }

    /**
     * Bound to the main looper, so view callbacks run on the UI thread whichever worker sent the
     * message. Codes 1 and 2 mean list success and list failure; every case checks mView for null
     * first.
     */
    private Handler mHandler = new Handler( Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (mView != null) {
                        mView.onCommentListFailure();
                    }
                    break;
                case 1:
                    CommentsList commentsList = (CommentsList) msg.obj;
                    if (mView != null) {
                        mView.onCommentListSuccess(commentsList);
                    }
                    break;
                case POST_SUCCESS:
                    String commentId = (String) msg.obj;
                    if (mView != null) {
                        mView.onPostSuccess(commentId);
                    }
                    break;
                case POST_FAIL:
                    if (mView != null) {
                        mView.onPostFailure();
                    }
                    break;
                case FETCH_END:
                    if (mView != null){
                        mView.onCommentListEnd();
                    }
                default:
                    break;

            }
        }
    };


    /**
     * If checkToken returns true, the fetch starts at once; otherwise it starts only when the
     * callback's onFetchSuccess fires.
     */
    public void fetchData(Context context, final String docId) {
        if (checkNetwork()) {
            ITokenCallback callback = new ITokenCallback() {
                @Override
                public void onFetchSuccess(String userToken) {
                    realFetchData(docId);
                }
            };
            if (BiuSdk.getBiuCallback().checkToken(callback)) {
                realFetchData(docId);
            }
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * A null comment list means failure (code 2). A count of zero sends FETCH_END, so the view
     * gets onCommentListEnd instead of an empty list; any other count goes out as code 1 with the
     * list.
     */
    private void realFetchData(final String docId) {
        mExecutorService.submit(()->{

            CommentsList list = CommentsInfoHelper.getInstance().fetchCommentList(docId);
            if (list.getAllCommentsList() != null) {
                if (list.getCommentsCount() == 0){
                    mHandler.sendEmptyMessage(FETCH_END);
                }else {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }

            } else {
                mHandler.sendEmptyMessage(2);
            }

        });
    }

    /**
     * A non-empty id from submitComment counts as success and is passed on; an empty or null id,
     * or no network, gives POST_FAIL.
     */
    public void postComment(final String docId, final String postComment) {
        if (checkNetwork()) {
            mExecutorService.submit(() -> {
                String commentId = CommentsInfoHelper.getInstance().submitComment(docId, postComment);
                if (!TextUtils.isEmpty(commentId)) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = commentId;
                    msg.what = POST_SUCCESS;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(POST_FAIL);
                }


            });
        } else {
            mHandler.sendEmptyMessage(POST_FAIL);
        }
    }

    /**
     * Same flow as postComment but replies to commentId. Success uses the same POST_SUCCESS code,
     * so the view cannot tell a reply's id from a top-level comment's.
     */
    public void postReplyComment(final String commentId, final String postComment) {
        if (checkNetwork()) {
            mExecutorService.submit(() -> {
                String id = CommentsInfoHelper.getInstance().submitReplyComment(commentId, postComment);
                if (!TextUtils.isEmpty(id)) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = id;
                    msg.what = POST_SUCCESS;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(POST_FAIL);
                }

            });
        } else {
            mHandler.sendEmptyMessage(POST_FAIL);
        }

    }


    /**
     * False when the view is gone, has no context, or NetworkUtil reports no connection; callers
     * then report failure without starting any work.
     */
    private boolean checkNetwork() {
        if (mView == null || mView.getContext() == null || !NetworkUtil.isConnected(mView.getContext())) {
            TLog.w(getClass().getSimpleName(), "network available !!");
            return false;
        } else {
            return true;
        }
    }
}
