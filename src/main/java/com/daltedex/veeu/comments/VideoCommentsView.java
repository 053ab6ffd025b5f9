/*
 * Shows one document's comment list under an input box, fetches the list through
 * CommentsListPresenter, and posts new comments or replies. The constructor builds the layout and
 * an adapter over the shared dataList, then starts the fetch. The presenter's callbacks replace
 * the list's first element with fetched comments or a no-comment placeholder. A click on the post
 * button passes through ClickAspect before onClick_aroundBody0 runs. That handler either posts or
 * opens a login dialog whose result comes back through onActivityResult. Downward drags at the top
 * of the list are passed to CommentsTouchListener, and lifecycle calls set a state that decides
 * whether scrolling resumes or pauses a video in the first element.
 */
package com.daltedex.veeu.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.adapter.CommentsListAdapter;
import com.daltedex.veeu.comments.assist.StickyDecoration;
import com.daltedex.veeu.comments.assist.listener.GroupListener;
import com.daltedex.veeu.comments.assist.listener.OnGroupClickListener;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentContent;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.comments.model.item.CommentUser;
import com.daltedex.veeu.comments.model.item.CommentsList;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Acts as its own button listener and as both listeners of the adapter, so clicks inside comment
 * rows come back here.
 */
public class VideoCommentsView extends AbsCommentsView implements View.OnClickListener, CommentsListAdapter.ICommentClickListener, CommentsListAdapter.IItemClickListener {

    public static final String TAG = "VideoCommentsView";

    /**
     * Describes the execution of onClick; ajc$preClinit fills it once, and every onClick reuses it
     * to build a join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private RelativeLayout container;
    private RecyclerView mComments;
    private CommentsListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private String mDocId;
    private Activity context;
    private EditText mCommentInput;
    private Button mCommentPost;
    private CommentsListPresenter presenter;
    /**
     * Shared with the adapter's constructor. Index 0 is the slot that fetched comments, the
     * no-comment placeholder and new local posts replace or push down.
     */
    private List<Comment> dataList;
    private CommentsTouchListener mTouchListener;
    /**
     * Raw screen Y of the last ACTION_DOWN seen by onInterceptTouchEvent; onTouchEvent measures
     * drag distance from it.
     */
    private float downY;
    private VeeuConstant.FeedsType feedsType;
    /**
     * 0 after construction, then 1 to 4 as onResume, onPause, onStop and onDestroy run. The scroll
     * listener drives video only while it is 0 or 1.
     */
    private int currentActivityState;
    /**
     * Comment id the next post replies to. Null or empty sends a top-level comment on mDocId.
     * onReplyClick sets it and a post clears it.
     */
    private String replyCommentId;

    static {
        // Runs when the class loads, so ajc$tjp_0 is set before any onClick builds a join point.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VideoCommentsView.java", VideoCommentsView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.comments.VideoCommentsView", "android.view.View", "v", "", "void"), 122);
    }

    /**
     * Receives drag distances in pixels from onTouchEvent, measured from the touch-down point;
     * positive means the finger moved down.
     */
    interface CommentsTouchListener {
        void onPullDownEvent(int deltaY);

        void onTouchEnd(int deltaY);
    }

    /**
     * Fields are set first because initUIFramework passes dataList and context to the adapter, and
     * initPresenter starts the fetch for docId.
     */
    public VideoCommentsView(Activity context, String docId, ArrayList<Comment> dataList, CommentsTouchListener listener, VeeuConstant.FeedsType feedsType) {
        super(context);
        this.context = context;
        this.dataList = dataList;
        mDocId = docId;
        this.mTouchListener = listener;
        this.feedsType = feedsType;
        currentActivityState = 0;
        initUIFramework();
        initPresenter();
    }

    private void initUIFramework() {
        container = new RelativeLayout(getContext());
        // Inflated with no parent, then wrapped in container, which is added to fill this view (-1
        // is MATCH_PARENT).
        View container_view = LayoutInflater.from(getContext()).inflate(R.layout.view_imm_comments, null);
        container.addView(container_view);
        addView(container, -1, -1);

        mCommentInput = (EditText) container_view.findViewById(R.id.et_comments);
        // mWatcher is a field initializer, so it is assigned before the constructor body reaches
        // this call.
        mCommentInput.addTextChangedListener(mWatcher);
        mCommentPost = (Button) container_view.findViewById(R.id.btn_post_comment);
        mCommentPost.setOnClickListener(this);
        mComments = (RecyclerView) container_view.findViewById(R.id.rv_comments);
        // The listener reads mLinearLayoutManager only when a scroll happens, and it is assigned
        // just below.
        addScrollListener();
        mLinearLayoutManager = new LinearLayoutManager(context);
        mComments.setLayoutManager(mLinearLayoutManager);
        mComments.addItemDecoration(getDecoration());

        // This view is passed as both the comment-click and the item-click listener.
        mAdapter = new CommentsListAdapter(dataList, context, this, this);
        mAdapter.addGroups(dataList);
        mAdapter.notifyDataSetChanged();
        mComments.setAdapter(mAdapter);
    }

    private void initPresenter() {
        presenter = new CommentsListPresenter(this);
        presenter.fetchData(context, mDocId);
    }

    /**
     * Static and taking the view as a parameter so the closure can call it. An empty input does
     * nothing. A logged-out user gets the login dialog with the comment request code, and the
     * typed text stays in the box so onActivityResult can post it.
     */
    static final void onClick_aroundBody0(VideoCommentsView commentsView, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.btn_post_comment) {
            if (!TextUtils.isEmpty(commentsView.mCommentInput.getText().toString())) {
                if (!VeeuApiService.isLogIn()) {
                    FeedsLoginManager.loginWithDialog(commentsView.context, VeeuConstant.LOGIN_WITH_DIALOG_FROM_COMMENT);
                } else {
                    commentsView.postComment();
                }
            }
        } else if (id == R.id.img_activity_back) {
            // The back button closes the hosting activity.
            commentsView.context.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // the click tracer runs around the actual handler above
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        // The order must match the indexes VideoCommentsView$AjcClosure1.run reads.
        Object[] closureState = {this, v, joinPoint};
        aspect.aroundViewClick(new VideoCommentsView$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }

    TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The background only signals whether there is text; the click handler checks
            // emptiness again before posting.
            if (s.length() > 0) {
                mCommentPost.setBackgroundResource(R.drawable.shape_post_bg);
            } else {
                mCommentPost.setBackgroundResource(R.drawable.shape_post_bg_disable);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // do nothing
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates keep the start point in screen terms, so the list's own
                // scrolling does not shift it.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - downY;
                // Example: down at 400 and a move to 410 gives 10, above the 5 px threshold. If
                // the list is already at its top, the gesture is taken from the RecyclerView and
                // the rest goes to onTouchEvent.
                if (deltaY > 5) {
                    if (!mComments.canScrollVertically(-1)) {
                        return true;
                    }
                }
                break;
        }

        // Down, up and small or upward moves stay with the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: down at 400 and a finger now at 520 reports 120 to the listener.
        int deltaY = (int) (event.getRawY() - downY);

        if (mTouchListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    mTouchListener.onTouchEnd(deltaY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    mTouchListener.onPullDownEvent(deltaY);
                    break;
            }
        }

        // Always consumes the event, so this view keeps receiving the move and up events of the
        // gesture it took.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLog.w(TAG, "onActivityResult(request code = [%s], result code = [%s]) ", requestCode, resultCode);
        // Only results of the comment login dialog are handled; a null Intent carries no result
        // and is ignored.
        if (requestCode == VeeuConstant.LOGIN_WITH_DIALOG_FROM_COMMENT && data != null) {
            boolean loginResult = data.getBooleanExtra("LOGIN_RESULT", false);
            TLog.i(TAG, "login result = [%s]", loginResult);
            if (loginResult) {
                // The click path never cleared the input, so this sends the text typed before
                // login.
                postComment();
            }
        }
    }

    public void onResume() {
        TLog.w(TAG, "onResume");
        currentActivityState = 1;
    }

    public void onPause() {
        TLog.w(TAG, "onPause");
        currentActivityState = 2;
    }

    public void onStop() {
        TLog.w(TAG, "onStop");
        currentActivityState = 3;
    }

    public void onDestroy() {
        TLog.w(TAG, "onDestroy");
        currentActivityState = 4;
        // Drops the inflated layout, list and input from this view.
        removeAllViews();
    }

    private RecyclerView.ItemDecoration getDecoration() {
        RecyclerView.ItemDecoration itemDecoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        return null;
                    }
                })
                .setGroupBackground(Color.WHITE)
                .setGroupHeight(DensityUtil.dp2px(36))
                .setDivideColor(context.getResources().getColor(R.color.comment_bg))
                .setDivideHeight(DensityUtil.dp2px(1))
                .setGroupTextColor(Color.BLACK)
                .setGroupTextSize(DensityUtil.sp2px(14))
                .setTextSideMargin(DensityUtil.dp2px(16))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int pos, int id) {
                        // do nothing
                    }
                })
                .build();

        return itemDecoration;
    }

    @Override
    public void onCommentListSuccess(CommentsList dataList) {
        TLog.d(TAG, "onCommentListSuccess size = [%s]", dataList);
        mComments.setVisibility(View.VISIBLE);
        if (this.dataList != null) {
            // Replaces the first element, the placeholder, with the fetched comments, kept in
            // order at the top.
            this.dataList.remove(0);
            this.dataList.addAll(0, dataList.getAllCommentsList());
        }

        if (mAdapter != null) {
            // The adapter is updated on its own, and notifyDataSetChanged redraws every row.
            mAdapter.addGroups(0, dataList.getAllCommentsList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentListFailure() {
        TLog.d(TAG, "onCommentListFailure");
        showNoComment();
    }

    @Override
    public void onCommentListEnd() {
        TLog.d(TAG, "onCommentListEnd");
        showNoComment();
    }

    private void showNoComment() {
        mComments.setVisibility(View.VISIBLE);
        // Placeholder of type ITEM_NO_COMMENTS with no item; failure and end of list both put it
        // in the first slot.
        Comment comment = new Comment("noccomment", new ArrayList<>(), Comment.ITEM_NO_COMMENTS);
        comment.setItem(null);
        if (dataList != null) {
            dataList.remove(0);
            dataList.add(0, comment);
        }

        if (mAdapter != null) {
            mAdapter.addGroup(0, comment);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPostSuccess(String comment_id) {
        TLog.d(TAG, "onPostSuccess");
        // The top is where postComment inserted the local copy.
        mComments.scrollToPosition(0);
        ToastUtil.show(context, context.getResources().getString(R.string.post_comment_success));
    }

    @Override
    public void onPostFailure() {
        TLog.d(TAG, "onPostFailure");
        ToastUtil.show(context, context.getResources().getString(R.string.post_comment_failed));
    }

    /**
     * Sends the post, as a reply when onReplyClick kept a target, and inserts a local copy at the
     * top without waiting for the server's reply.
     * Nothing happens when HOST_USER_INFO is empty. The input text is read twice, and it must
     * still be intact when it is copied into the local item, so it is cleared only at the end.
     */
    private void postComment() {
        // Checked before the keyboard is hidden, so when offline the keyboard and text stay as
        // they were.
        if (!NetworkUtil.isConnected(BiuSdk.getContext())) {
            ToastUtil.show(context, context.getResources().getString(R.string.post_comment_failed));
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentInput.getWindowToken(), 0);
        // JSON of the signed-in user, parsed below into HostUserInfo to fill the local copy's
        // author.
        String userInfoJson = SPUtils.getIns().getString("HOST_USER_INFO");
        if (!TextUtils.isEmpty(userInfoJson)) {
            CommentContent comment_content = new CommentContent();
            comment_content.setComment_content(mCommentInput.getText().toString());
            if (TextUtils.isEmpty(replyCommentId)) {
                // The body is the Gson JSON of a CommentContent holding the input text.
                presenter.postComment(mDocId, new Gson().toJson(comment_content));
            } else {
                presenter.postReplyComment(replyCommentId, new Gson().toJson(comment_content));
            }
            HostUserInfo userInfo = new Gson().fromJson(userInfoJson, HostUserInfo.class);
            Comment data = new Comment("new comment", new ArrayList<>(), Comment.ITEM_COMMENTS);
            CommentItem item = new CommentItem();
            CommentUser user = new CommentUser();
            user.setNickName(userInfo.getUser().getNickname());
            user.setUserId(userInfo.getUser().getUser_id());
            user.setProfileUrl(userInfo.getUser().getProfile_picture_url());
            item.setUser(user);
            item.setDateTime(new Date(System.currentTimeMillis()));
            item.setContent(mCommentInput.getText().toString());
            data.setItem(item);
            if (this.dataList != null) {
                int type = this.dataList.get(0).getViewType();
                // drop the "no comment" (1100) or loading (2011) placeholder
                if (type == Comment.ITEM_NO_COMMENTS || type == Comment.ITEM_LOADING) {
                    this.dataList.remove(0);
                }
                // The new comment goes on top. A real comment already there stays and moves down
                // one place.
                this.dataList.add(0, data);
            }

            if (mAdapter != null) {
                // The adapter only gets the item when it already has rows.
                if (mAdapter.getItemCount() > 0) {
                    mAdapter.addGroup(0, data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Clearing text, reply target and hint together makes the next post a top-level
            // comment again.
            mCommentInput.setText("");
            replyCommentId = null;
            mCommentInput.setHint(null);
        }
    }

    private void addScrollListener() {
        mComments.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is 0 only when the first element is entirely on screen.
                int firstCompletelyVisibleItem = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (dataList != null) {
                    // Video is only driven while the screen is created or resumed, not after
                    // onPause.
                    if (currentActivityState <= 1) {
                        Object headerItem = dataList.get(0).getItem();
                        if (headerItem instanceof VeeuVideoItem) {
                            VeeuVideoItem item = (VeeuVideoItem) headerItem;
                            // Example: scroll until row 0 is partly hidden and the video pauses;
                            // scroll back until it is fully visible and it resumes.
                            if (firstCompletelyVisibleItem == 0) {
                                item.resumeVideo();
                            } else {
                                item.pauseVideo();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onReplyClick(String hint, int docPos, String replyToId, String userName, String replyDoc) {
        // If focus is refused, the keyboard, hint and reply target all stay unchanged.
        if (mCommentInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as if the user had not explicitly requested it.
            imm.showSoftInput(mCommentInput, InputMethodManager.SHOW_IMPLICIT);
            mCommentInput.setHint(hint);
            // The reply target is kept until the next post is sent.
            this.replyCommentId = replyToId;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
    }

    @Override
    public void onLikeClick(boolean checked, String commentId) {
    }
}
