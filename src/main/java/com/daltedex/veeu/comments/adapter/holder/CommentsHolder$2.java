/*
 * Handles a tap on a comment's reply label. It is routed, like the like button, through
 * ClickAspect and CommentsHolder$2$AjcClosure1 before its body runs. The body builds a prompt from
 * the reply-to string and the author's nickname. It then calls CommentsListAdapter.onCommentReply
 * with that prompt, the holder's current position and the group comment's title.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.comments.adapter.CommentsListAdapter;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.sdk.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CommentsHolder$2 implements View.OnClickListener {
    final CommentsHolder holder;

    final CommentItem item;

    final Comment comment;

    private static JoinPoint.StaticPart onClickJoinPoint = null;

    CommentsHolder$2(CommentsHolder holder, CommentItem item, Comment comment) {
        this.holder = holder;
        this.item = item;
        this.comment = comment;
    }

    static {
        initJoinPoints();
    }

    static final void onClick_aroundBody0(CommentsHolder$2 listener, View v, JoinPoint joinPoint) {
        // The prompt is the reply-to string, a colon and a space, then the nickname. A nickname of
        // Ann yields the string followed by ": Ann".
        String reply = v.getContext().getString(R.string.veeu_comment_reply_to);
        String userName = listener.item.getUser().getNickName();
        // The group comment's title, not the item's id, is what reaches the adapter as commentId.
        // The adapter position is read at click time, so it reflects any moves made since binding.
        String commentId = listener.comment.getGroupTitle();
        ((CommentsListAdapter) listener.holder.adapter).onCommentReply(reply + ": " + userName, listener.holder.getAdapterPosition(), userName, commentId);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        CommentsHolder$2$AjcClosure1 closure = new CommentsHolder$2$AjcClosure1(new Object[]{this, v, joinPoint});
        aspect.aroundViewClick(closure.linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommentsHolder.java", CommentsHolder$2.class);

        // Builds the join point for onClick once, when the class loads.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.comments.adapter.holder.CommentsHolder$2", "android.view.View", "v", "", "void"), 145);
    }
}
