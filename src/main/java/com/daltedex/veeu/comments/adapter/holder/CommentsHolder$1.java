/*
 * Handles a tap on a comment's like icon. onClick does no work itself: it builds a join point and
 * a closure and passes them to ClickAspect. The like logic in onClick_aroundBody0 runs when the
 * advice proceeds through CommentsHolder$1$AjcClosure1. That body asks a logged-out user to log
 * in. Otherwise it flips the icon and the item's liked flag, adjusts the count and its label, and
 * reports the change to CommentsListAdapter.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.adapter.CommentsListAdapter;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ContextUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CommentsHolder$1 implements View.OnClickListener {
    /**
     * The holder whose ivLike, tvLikes and adapter the click body reads and updates.
     */
    final CommentsHolder holder;

    /**
     * The item bound when this listener was created. Its liked flag and count are changed in
     * place.
     */
    final CommentItem item;

    private static JoinPoint.StaticPart onClickJoinPoint = null;

    CommentsHolder$1(CommentsHolder holder, CommentItem item) {
        this.holder = holder;
        this.item = item;
    }

    static {
        // Builds the static join point when the class loads, before any click can use it.
        initJoinPoints();
    }

    static final void onClick_aroundBody0(CommentsHolder$1 listener, View v, JoinPoint joinPoint) {
        // A logged-out user gets the login dialog, and nothing else changes: not the icon, the
        // count or the adapter.
        if (!(VeeuApiService.isLogIn())) {
            FeedsLoginManager.loginWithDialog(ContextUtil.getActivityFromView(listener.holder.ivLike), VeeuConstant.LOGIN_WITH_DIALOG_FROM_LIKE);
            return;
        }
        // The icon's selected state is the current like state, and the new state is its negation.
        boolean selected = listener.holder.ivLike.isSelected();
        listener.holder.ivLike.setSelected(!selected);
        listener.holder.ivLike.setImageResource(selected ? R.drawable.veeu_sdk_like : R.drawable.veeu_sdk_like_selected);
        listener.item.setLiked(!selected);
        String likesText = listener.holder.ivLike.getContext().getString(R.string.veeu_comment_likes);
        // The count moves by one from the item's stored value. For example, 3 while unliked
        // becomes 4, and 1 while liked becomes 0.
        int likeNum = !selected ? (listener.item.getLikeCount() + 1) : (listener.item.getLikeCount() - 1);
        listener.item.setLikeCount(likeNum);
        // A count of 0 or below hides the label instead of showing zero.
        if (likeNum > 0) {
            listener.holder.tvLikes.setVisibility(View.VISIBLE);
            listener.holder.tvLikes.setText(String.format(likesText, new Object[]{
                    String.valueOf(likeNum)}));
        } else {
            listener.holder.tvLikes.setVisibility(View.GONE);
        }
        ((CommentsListAdapter) listener.holder.adapter).onCommentLike(!selected, String.valueOf(listener.item.getId()));
    }

    @Override
    public void onClick(View v) {
        // Records this listener as both this and target, with the clicked view as the argument.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        CommentsHolder$1$AjcClosure1 closure = new CommentsHolder$1$AjcClosure1(new Object[]{this, v, joinPoint});
        // The closure's state order (this, v, joinPoint) must match the casts in
        // CommentsHolder$1$AjcClosure1.run.
        aspect.aroundViewClick(closure.linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommentsHolder.java", CommentsHolder$1.class);

        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.comments.adapter.holder.CommentsHolder$1", "android.view.View", "v", "", "void"), 117);
    }
}
