/*
 * Binds one top-level comment row: avatar, nickname, relative post time, text, the show/hide
 * switch, the like icon and count, and the reply action. Views are looked up once in initView from
 * the constructor. render then fills them on each bind and installs fresh listeners, so each
 * listener captures the most recently bound item. Like and reply taps go through CommentsHolder$1
 * and CommentsHolder$2, which reach back into ivLike, tvLikes and adapter. Nickname and avatar
 * taps open the author's user center page.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.GroupViewHolder;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.glide.GlideCircleTransform;

public class CommentsHolder extends GroupViewHolder {
    public static final String TAG = "CommentsHolder";

    private ImageView mProfile;
    private View mProfileContainer;
    private TextView mNickName;
    private TextView mPostTime;
    private TextView mContent;
    private TextView tvSubCommentSwitch;
    private View rlSubCommentSwitch;
    /**
     * Package-visible because the like listener reads and changes them, as render does.
     */
    ImageView ivLike;
    TextView tvLikes;
    private TextView tvReply;
    /**
     * The click listeners cast this to CommentsListAdapter.
     */
    RecyclerView.Adapter adapter;

    public CommentsHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        initView(itemView);
    }


    public void render(final Comment comment, boolean expand) {
        // A null comment, item or user returns early, and the row keeps whatever a previous bind
        // set.
        if(null == comment){
            return;
        }
        final CommentItem item = comment.getItem();

        if (item == null || item.getUser() == null) {
            return;
        }
        // The avatar loads from the author's profile URL, cropped to a circle, and shows a default
        // icon while loading.
        Glide.with(BiuSdk.getContext())
                .load(item.getUser().getProfileUrl())
                .crossFade()
                .placeholder(R.drawable.veeu_default_user_icon)
                .bitmapTransform(new GlideCircleTransform(BiuSdk.getContext()))
                .into(mProfile);

        mNickName.setText(item.getUser().getNickName());
        mPostTime.setText(DateUtil.formatDateFromNow(item.getDateTime()));
        mContent.setText(item.getContent());
        mNickName.setOnClickListener((view) -> {
            startUserCenter(item);
        });
        // Stores the author's id as a string tag on the avatar container.
        mProfileContainer.setTag(String.valueOf(item.getUser().getUserId()));
        mProfileContainer.setOnClickListener((view) -> {
            startUserCenter(item);
        });
        int itemCount = comment.getItemCount();
        // The switch shows only when there are at least two items, and its label counts itemCount
        // minus one. For example, 4 items collapsed read as 3.
        if(itemCount > 1) {
            rlSubCommentSwitch.setVisibility(View.VISIBLE);
            if(!expand) {
                String show = itemView.getContext().getString(R.string.veeu_comment_swtich_show);
                tvSubCommentSwitch.setText(String.format(show, String.valueOf(itemCount - 1)));
            } else {
                String hide = itemView.getContext().getString(R.string.veeu_comment_swtich_hide);
                tvSubCommentSwitch.setText(hide);
            }
        } else {
            // Layouts without the switch view give null here.
            if(null != rlSubCommentSwitch) {
                rlSubCommentSwitch.setVisibility(View.GONE);
            }
        }

        // Only layouts that contain a like icon get the like state, the count and a click
        // listener.
        if(null != ivLike) {
            if(item.isLiked()) {
                ivLike.setImageResource(R.drawable.veeu_sdk_like_selected);
                ivLike.setSelected(true);
            } else {
                ivLike.setImageResource(R.drawable.veeu_sdk_like);
                ivLike.setSelected(false);
            }
            String likesText = ivLike.getContext().getString(R.string.veeu_comment_likes);
            int likeNum = item.getLikeCount();
            if(likeNum > 0) {
                tvLikes.setVisibility(View.VISIBLE);
                tvLikes.setText(String.format(likesText, String.valueOf(likeNum)));
            } else {
                tvLikes.setVisibility(View.GONE);
            }
            // A new listener on each bind captures this item, so a recycled row never changes the
            // comment it showed before.
            ivLike.setOnClickListener(new CommentsHolder$1(this, item));
        }

        if(null != tvReply) {
            tvReply.setOnClickListener(new CommentsHolder$2(this, item, comment));
        }
    }

    public void initView(View view) {
        mProfile = (ImageView) view.findViewById(R.id.img_profile_picture);
        mProfileContainer = view.findViewById(R.id.img_profile_picture_container);
        mNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        mPostTime = (TextView) view.findViewById(R.id.tv_post_time);
        mContent = (TextView) view.findViewById(R.id.tv_comment_content);
        tvSubCommentSwitch = (TextView) view.findViewById(R.id.tv_sub_comment_switch);
        rlSubCommentSwitch = view.findViewById(R.id.rl_sub_comment_switch);
        ivLike = (ImageView) view.findViewById(R.id.iv_like);
        tvReply = (TextView) view.findViewById(R.id.tv_reply);
        tvLikes = (TextView) view.findViewById(R.id.tv_likes);
        // The switch gets this holder as its click listener only if it is visible at inflation. A
        // switch hidden in the layout stays without a listener even when render later shows it.
        if(null != rlSubCommentSwitch && rlSubCommentSwitch.getVisibility() == View.VISIBLE) {
            rlSubCommentSwitch.setOnClickListener(this);
        }
    }

    /**
     * Opens the user center through an implicit intent that carries the author's id and nickname,
     * and does nothing if no activity resolves it. NEW_TASK is required because the global context
     * is used to start the activity.
     */
    private void startUserCenter(final CommentItem item) {
        Context c = BiuSdk.getContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/user_center_page"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("user_id", item.getUser().getUserId());
        intent.putExtra("userName", item.getUser().getNickName());
        if (c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            c.startActivity(intent);
        }
    }
}
