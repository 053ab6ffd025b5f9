/*
 * Base view that the comments presenter drives, declaring one callback per fetch or post outcome.
 */
package com.daltedex.veeu.comments;

import android.content.Context;
import android.widget.RelativeLayout;

import com.daltedex.veeu.comments.model.item.CommentsList;

public abstract class AbsCommentsView extends RelativeLayout {
    public AbsCommentsView(Context context) {
        super(context);
    }

    public abstract void onCommentListSuccess(CommentsList commentsList);

    public abstract void onCommentListFailure();

    /**
     * Called when a fetch returns zero comments, instead of onCommentListSuccess.
     */
    public abstract void onCommentListEnd();

    public abstract void onPostSuccess(String commentId);

    public abstract void onPostFailure();
}
