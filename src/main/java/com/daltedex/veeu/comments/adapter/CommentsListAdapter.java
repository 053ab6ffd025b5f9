/*
 * Adapts a list of Comment groups to an expandable RecyclerView. Each top-level comment is a group
 * row drawn by CommentsHolder, and its items are child rows drawn by SubCommentViewHolder. Flat
 * adapter positions are mapped back to group and child indexes through the inherited
 * expandableList, and the title and id lookups depend on that mapping. The holders call back into
 * onCommentReply, onCommentLike and onVideoItemClicked, which forward to the two listeners given
 * at construction. Each group row takes its layout from the view type that its group reports.
 */
package com.daltedex.veeu.comments.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.comments.adapter.holder.CommentsHolder;
import com.daltedex.veeu.comments.adapter.holder.SubCommentViewHolder;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableGroup;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableListPosition;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableRecyclerViewAdapter;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.AnimationUtil;

import java.util.List;

public class CommentsListAdapter extends ExpandableRecyclerViewAdapter<CommentsHolder, SubCommentViewHolder, Comment, Comment> {
    private static final String TAG = "CommentsListAdapter";

    /**
     * Receives reply and like events. It may be null, and then those callbacks do nothing.
     */
    private ICommentClickListener commentClickListener;
    private IItemClickListener mOnItemClickListener;
    /**
     * Measured height of the parent's first child, recorded when a group holder was last created.
     * It stays 0 until a holder is created while the parent already has rows.
     */
    private int cellHeight;
    /**
     * Display size in pixels, read once in the constructor.
     */
    private int screenHeight;
    private int screenWith;
    private Activity mActivity;

    /**
     * groups goes to the base adapter. The activity is used only as the inflater context for group
     * rows.
     */
    public CommentsListAdapter(List<Comment> groups, Activity activity, ICommentClickListener itemClickListener, IItemClickListener onItemClickListener) {
        super(groups);
        getScreenDimension();
        commentClickListener = itemClickListener;
        mOnItemClickListener = onItemClickListener;
        mActivity = activity;
    }

    private void getScreenDimension() {
        // Uses the SDK's global context rather than the activity, so it works even though
        // mActivity has not been assigned yet at this point.
        WindowManager wm = (WindowManager) BiuSdk.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWith = dm.widthPixels;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // 999 marks a group row; its real view type comes from the group
        if(999 == type) {
            // Maps the flat position to its group so that the group can choose between the regular
            // and top-comment layouts.
            int groupPos = expandableList.getUnflattenedPosition(position).groupPos;
            type = ((ExpandableGroup) getGroups().get(groupPos)).getViewType();
        }
        return type;
    }

    @Override
    public CommentsHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // When the parent already holds rows, records the first row's measured height. With an
        // empty parent, cellHeight keeps its previous value.
        if(parent.getChildCount() > 0) {
            cellHeight = parent.getChildAt(0).getMeasuredHeight();
        }

        CommentsHolder holder;

        switch (viewType) {
            case Comment.ITEM_COMMENTS:
                View view = LayoutInflater.from(mActivity).inflate(R.layout.item_comment, parent, false);
                holder = new CommentsHolder(view, this);
                break;
            case Comment.ITEM_TOP_COMMENTS:
                View topView = LayoutInflater.from(mActivity).inflate(R.layout.item_top_comment, parent, false);
                holder = new CommentsHolder(topView, this);
                break;
            // Unknown view types fall back to the regular comment layout, so every group still
            // gets a holder.
            default:
                View defaultview = LayoutInflater.from(mActivity).inflate(R.layout.item_comment, parent, false);
                holder = new CommentsHolder(defaultview, this);
                break;
        }
        return holder;
    }

    @Override
    public SubCommentViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Child rows inflate from the parent's context, whereas group rows use the activity.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_comment, parent, false);
        return new SubCommentViewHolder(view, this);
    }

    @Override
    public void onBindChildViewHolder(SubCommentViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        List<Comment> comments = group.getItems();
        // A group with a null or empty item list binds nothing, and the recycled holder keeps
        // showing its previous content.
        if(null != comments && comments.size() > 0) {
            holder.render((Comment)comments.get(childIndex));
        }
    }

    @Override
    public void onBindGroupViewHolder(CommentsHolder holder, int flatPosition, ExpandableGroup group, boolean expanded) {
        // The group itself is the Comment. expanded decides whether the holder shows the show or
        // hide text on its switch.
        holder.render((Comment)group, expanded);
    }

    /**
     * Returns the title at a flat position. A child row gives the child's title; a group row, or
     * any other type, gives the group's title.
     */
    public String getGroupTitle(int flatPos) {
        ExpandableListPosition rawPos = (ExpandableListPosition)expandableList.getUnflattenedPosition(flatPos);
        expandableList.getExpandableGroup(rawPos);
        switch (rawPos.type) {
            case ExpandableListPosition.CHILD:
                return ((Comment)((Comment)getGroups().get(rawPos.groupPos)).getItems()
                        .get(rawPos.childPos)).getGroupTitle();
            case ExpandableListPosition.GROUP:
                return ((Comment)getGroups().get(rawPos.groupPos)).getGroupTitle();
            default:
                return ((Comment)getGroups().get(rawPos.groupPos)).getGroupTitle();
        }
    }

    /**
     * Only loading rows react here. Their spinner image, if the layout has one, is passed to
     * AnimationUtil.rotateView, and every other view type is left untouched.
     */
    public void render(int viewType, int position, RecyclerView.ViewHolder holder, Comment comment) {
        switch (viewType) {
            case Comment.ITEM_LOADING:
                ImageView commentLoadingMore = (ImageView) holder.itemView.findViewById(R.id.comments_loading);
                if(null != commentLoadingMore) {
                    AnimationUtil.rotateView(commentLoadingMore);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a flat position to its group and returns that group comment's id, even when the
     * position is a child row.
     */
    private String getCommentId(int flatPos) {
        ExpandableListPosition rawPos = (ExpandableListPosition)expandableList.getUnflattenedPosition(flatPos);
        return ((Comment)getGroups().get(rawPos.groupPos)).getItem().getId();
    }

    /**
     * Returns the author nickname of either the group comment or the child at childPos, chosen by
     * the position's type.
     */
    private String getCommentUserName(int flatPos) {
        ExpandableListPosition rawPos = (ExpandableListPosition)expandableList.getUnflattenedPosition(flatPos);
        if(999 == rawPos.type) {
            return ((Comment)getGroups().get(rawPos.groupPos)).getItem().getUser().getNickName();
        } else {
            return ((Comment)((ExpandableGroup)getGroups().get(rawPos.groupPos)).getItems()
                    .get(rawPos.childPos)).getItem().getUser().getNickName();
        }
    }

    /**
     * Forwards a reply tap. The listener receives, in this order: the prompt text, the flat
     * position, the id of the group comment at that position, the tapped user's name and the
     * caller's commentId.
     */
    public void onCommentReply(String text, int position, String userName, String commentId) {
        if(null != commentClickListener) {
            commentClickListener.onReplyClick(text, position, getCommentId(position), userName, commentId);
        }
    }

    /**
     * Forwards the new like state and the comment id. It is called after the holder has already
     * updated its own icon and count.
     */
    public void onCommentLike(boolean liked, String commentId) {
        if(null != commentClickListener) {
            commentClickListener.onLikeClick(liked, commentId);
        }
    }

    public void onVideoItemClicked(View view, int position) {
        if(null != mOnItemClickListener) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * Arguments arrive in the order that onCommentReply and onCommentLike pass them, whatever the
     * parameter names say.
     */
    public interface ICommentClickListener {
        void onReplyClick(String commentId, int groupPos, String curCommentId, String userName, String title);
        void onLikeClick(boolean liked, String commentId);
    }

    public interface IItemClickListener {
        void onItemClick(View view, int position);
    }
}
