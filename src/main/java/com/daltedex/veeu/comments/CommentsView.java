/*
 * Builds a swipe-to-dismiss comment panel: a RecyclerView list, a rotating loading indicator and
 * an empty-state text, all inside a SwipeBackLayout. Loader callbacks switch the panel between its
 * loading, empty and list states and fill the adapter with pinned top comments followed by all
 * other comments. Posting a reply takes several calls in order: onReplyClick stores the target id
 * and position, restoreCommentData stores the new comment and the top-comment count, then
 * onPostSuccess or onPostFailure consumes that state and onPostComment clears it. Like, reply and
 * result events are forwarded to an optional ICommentAction host.
 */
package com.daltedex.veeu.comments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.widget.SwipeBackLayout;
import com.daltedex.veeu.comments.adapter.CommentsListAdapter;
import com.daltedex.veeu.comments.assist.StickyDecoration;
import com.daltedex.veeu.comments.assist.listener.GroupListener;
import com.daltedex.veeu.comments.assist.listener.OnGroupClickListener;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentsList;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own swipe, click and adapter listener, so one instance owns both the list UI and the
 * pending-post state.
 */
public class CommentsView extends AbsCommentsView implements
        View.OnClickListener, SwipeBackLayout.SwipeBackListener, CommentsListAdapter.ICommentClickListener,
        CommentsListAdapter.IItemClickListener {
    public static final String TAG   = "CommentsView";
    /**
     * These three statuses are the only values switchCommentList acts on; any other value changes
     * nothing.
     */
    public static final int    STATUS_NO_COMMENT      = 1;
    public static final int    STATUS_HAS_COMMENT      = 2;
    public static final int    STATUS_LOADING_COMMENT      = 3;

    private List<Comment> dataList;
    private RelativeLayout container;
    /**
     * Lifecycle marker: 0 after construction, then 1 on resume, 2 on pause, 3 on stop and 4 on
     * destroy.
     */
    private int currentActivityState;
    private Activity         context;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mComments;
    private CommentsListAdapter mAdapter;
    private View loadingView;
    private View noCommentView;
    /**
     * The four fields below hold the comment being posted and its target; they are set before a
     * post result arrives and read when it does.
     */
    private Comment comment;
    private int adapterPosition;
    private String replyCommentId;
    private int topCommentCount;

    /**
     * Sizes of the top and general lists from the last successful load, passed on to the host.
     */
    private int mTopCommentCount = 0;
    private int mGeneralCommentCount = 0;

    /**
     * May be null; every call through it is guarded.
     */
    private ICommentAction commentReply;

    private SwipeBackLayout mSwipeLayout;
    private ImageView mShadow;

    /**
     * The given list is handed straight to the adapter as its initial data.
     */
    public CommentsView(Activity context, ArrayList<Comment> commentList, ICommentAction commentReply) {
        super(context);
        this.context = context;
        this.dataList = commentList;
        this.commentReply = commentReply;
        currentActivityState = 0;
        initUIFramework();
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

        // The shadow fades as the panel slides off; for example, a screen fraction of 0.25 gives
        // alpha 0.75.
        mShadow.setAlpha(1 - fractionScreen);
    }

    /**
     * Order matters: the inflated layout must be attached before the lookups below, and mComments
     * must be assigned before the scroll listener and layout manager are set.
     */
    private void initUIFramework() {
        container = new RelativeLayout(getContext());

        mSwipeLayout = new SwipeBackLayout(getContext());
        mSwipeLayout.setOnSwipeBackListener(this);
        mSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        mShadow = new ImageView(getContext());
        mShadow.setBackgroundColor(getResources().getColor(R.color.black_transparency_200));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mSwipeLayout);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_comments, null);
        mSwipeLayout.addView(view);

        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mComments = (RecyclerView) view.findViewById(R.id.rv_comments);
        // Uses this view's own findViewById, which finds the indicator only because the inflated
        // layout was attached on the line that adds the container.
        loadingView = findViewById(R.id.iv_comment_loading);
        noCommentView = findViewById(R.id.tv_no_comments);
        addScrollListener();
        mLinearLayoutManager = new LinearLayoutManager(context);
        mComments.setLayoutManager(mLinearLayoutManager);
        // The decoration is built before mAdapter is assigned; this is safe because its group
        // listener reads mAdapter only when headers are drawn.
        mComments.addItemDecoration(getDecoration());
        mAdapter = new CommentsListAdapter(dataList, context, this, this);
        mComments.setAdapter(mAdapter);
        // Zero durations and no change animations make adapter inserts appear at once.
        disableRecyclerItemAnimator(mComments);
        // The panel starts in the loading state until a loader callback arrives.
        switchCommentList(STATUS_LOADING_COMMENT);
    }

    private void disableRecyclerItemAnimator(RecyclerView recyclerView) {
        // The cast below assumes the default item animator, which is a SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Each known status leaves exactly one of list, spinner or empty text visible, and stops the
     * spinner's rotation whenever it is hidden.
     */
    private void switchCommentList(int status) {
        switch (status) {
            case STATUS_NO_COMMENT:
                mComments.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                AnimationUtil.stopRotateView(loadingView);
                noCommentView.setVisibility(View.VISIBLE);
                break;

            case STATUS_LOADING_COMMENT:
                mComments.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                AnimationUtil.rotateView(loadingView);
                noCommentView.setVisibility(View.GONE);
                break;

            case STATUS_HAS_COMMENT:
                mComments.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                AnimationUtil.stopRotateView(loadingView);
                noCommentView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void showNoComment() {
    }


    public RecyclerView getmCommentsView() {
        return mComments;
    }

    public CommentsListAdapter getCommentsAdapter() {
        return mAdapter;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the host activity.
        if (view.getId() == R.id.img_activity_back) {
            context.finish();
        }
    }

    /**
     * 对应{@code Activity}的{@link Activity#onActivityResult(int, int, Intent)}
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLog.w(TAG, "onActivityResult(request code = [%s], result code = [%s]) ", requestCode, resultCode);
        // The login result from the comment login dialog is only logged here.
        if (requestCode == VeeuConstant.LOGIN_WITH_DIALOG_FROM_COMMENT && data != null){
            boolean loginResult = data.getBooleanExtra("LOGIN_RESULT", false);
            TLog.i(TAG, "login result = [%s]", loginResult);
        }
    }

    /**
     * 对应{@code Activity}的{@link Activity#onResume()}
     */
    public void onResume() {
        TLog.w(TAG, "onResume");
        currentActivityState = 1;
    }

    /**
     * 对应{@code Activity}的{@link Activity#onPause()}
     */
    public void onPause() {
        TLog.w(TAG, "onPause");
        currentActivityState = 2;
    }

    /**
     * 对应{@code Activity}的{@link Activity#onStop()}
     */
    public void onStop() {
        TLog.w(TAG, "onStop");
        currentActivityState = 3;
    }

    /**
     * 对应{@code Activity}的{@link Activity#onDestroy()}
     */
    public void onDestroy() {
        TLog.w(TAG, "onDestroy");
        currentActivityState = 4;
        // Drops all child views, so the panel shows nothing after destroy.
        removeAllViews();
    }

    /**
     * The sticky headers take their titles from the adapter's group titles; positions outside 0 to
     * itemCount-1, such as -1, give null and so no title.
     */
    private RecyclerView.ItemDecoration getDecoration() {
        return StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int position) {
                //position在范围内时返回分组标题
                if (mAdapter.getItemCount() > position && position > -1) {
                    return mAdapter.getGroupTitle(position);
                } else {
                    return null;
                }
            }
        })
                //设置背景
                .setGroupBackground(Color.WHITE)
                //设置高度
                .setGroupHeight(DensityUtil.dp2px(36))
                //字体
                .setGroupTextColor(Color.BLACK)
                .setGroupTextSize(DensityUtil.sp2px(14))
                .setTextSideMargin(DensityUtil.dp2px(16))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                })
                .build();
    }

    @Override
    public void onCommentListSuccess(CommentsList commentsList) {
        TLog.d(TAG, "onCommentListSuccess size = [%s]", commentsList);
        switchCommentList(STATUS_HAS_COMMENT);
        // For example, 2 top and 10 general comments report (2, 10) to the host and put 12 items
        // in the list, with the top comments first.
        mTopCommentCount = commentsList.getTopCommentsList().size();
        mGeneralCommentCount = commentsList.getAllCommentsList().size();

        if (commentReply != null) {
            commentReply.onRequestSuccess(mTopCommentCount, mGeneralCommentCount);
        }

        List<Comment> dataList = new ArrayList<>();

        dataList.addAll(commentsList.getTopCommentsList());//锁定置顶评论

        dataList.addAll(commentsList.getAllCommentsList());

        if (mAdapter != null) {
            // Inserts the new groups at index 0, ahead of any existing items, then redraws the
            // whole list.
            mAdapter.addGroups(0, dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentListFailure() {
        TLog.d(TAG, "onCommentListFailure");
        switchCommentList(STATUS_NO_COMMENT);
    }

    @Override
    public void onCommentListEnd() {
        TLog.d(TAG, "onCommentListEnd");
        // Reaching the end of the list also shows the empty state.
        switchCommentList(STATUS_NO_COMMENT);
    }

    /**
     * The stored comment is inserted before the host is told and before onPostComment clears the
     * reply target, so this order must be kept.
     */
    @Override
    public void onPostSuccess(String commentId) {
        TLog.d(TAG, "onPostSuccess");
        ToastUtil.show(context, context.getResources().getString(R.string.post_comment_success));

        postComment(comment, commentId);

        if (commentReply != null) {
            commentReply.onReplyResult(adapterPosition, replyCommentId, true);
        }
        onPostComment(null, true);
    }

    @Override
    public void onPostFailure() {
        TLog.d(TAG, "onPostFailure");
        ToastUtil.show(context, context.getResources().getString(R.string.post_comment_failed));

        if (commentReply != null) {
            commentReply.onReplyResult(adapterPosition, replyCommentId, false);
        }
        onPostComment(null, false);
    }

    private void addScrollListener () {
        mComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The comment must be non-null, because getItem is called on it without a check.
     */
    public void postComment(Comment comment, String commentId) {
        if (mAdapter == null) {
            TLog.e("postComment", "CommentsView.postComment()  adapter is null");
            return;
        }
        if (comment.getItem() != null) {
            comment.getItem().setId(commentId);
        }
        // A reply becomes a child of the group at the stored position; otherwise the comment goes
        // in at topCommentCount, so with 3 pinned comments it lands at index 3, right after them.
        if (isReplayComment()) {
            mAdapter.addChild(adapterPosition, comment);
        } else {
            mAdapter.addGroup(topCommentCount, comment);
        }

    }

    /**
     * Must be called before a post result arrives, or postComment uses the previous or reset
     * values.
     */
    public void restoreCommentData(int topCommentCount, Comment comment) {
        this.topCommentCount = topCommentCount;
        this.comment = comment;
    }

    private boolean isReplayComment() {
        // A null or empty reply id means a top-level comment.
        return !TextUtils.isEmpty(replyCommentId);
    }

    /**
     * The host is notified first, then the target is stored for the coming post result.
     */
    @Override
    public void onReplyClick(String userId, int position, String replyCommentId, String userName, String userHead) {
        if (commentReply != null) {
            commentReply.onClickReply(position, replyCommentId, userId, userName, userHead);
        }

        this.replyCommentId = replyCommentId;
        this.adapterPosition = position;
    }

    @Override
    public void onLikeClick(boolean isLiked, String commentId) {
        if (commentReply != null) {
            commentReply.onClickLike(isLiked, commentId);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Callbacks to the host; onRequestSuccess receives the top and general counts from a
     * successful load.
     */
    public interface ICommentAction {
        void onClickLike(boolean isLiked, String commentId);
        void onClickReply(int position, String replyCommentId, String userId, String userName, String userHead);
        void onReplyResult(int position, String replyCommentId, boolean isSuccess);
        void onRequestSuccess(int hotCommentCount, int AllCommentCount);
    }

    /**
     * Records the post result with the tracker; the list is shown again only on success.
     */
    public void onPostComment(String commentId, boolean isSuccess) {
        EventLog.CommentData commentData = new EventLog.CommentData();
        commentData.comment_id = commentId;
        commentData.post_comment_result = isSuccess ? "success" : "failure";

        if (isSuccess) {
            switchCommentList(STATUS_HAS_COMMENT);
        }
        resetReplyData();

        VeeuApplicationTracker.getIns().postCommentResult(commentData, System.currentTimeMillis());
    }

    /**
     * adapterPosition -1 marks no reply target, and topCommentCount 0 puts the next top-level
     * comment at index 0 unless restoreCommentData is called again; the stored comment is kept.
     */
    private void resetReplyData() {

        replyCommentId = null;
        adapterPosition = -1;
        topCommentCount = 0;
    }
}
