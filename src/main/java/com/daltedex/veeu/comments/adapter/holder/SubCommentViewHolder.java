/*
 * Binds one reply row of an expandable comments list. render fills the avatar, a styled text line,
 * the post time and the like state and count, and it wires the click handlers. Comment text may
 * start with a mention written as '@<' JSON '>'; unpackNicknameAndComment splits it out before
 * render bolds the author name and colors the '@mention'. Like and reply taps change the shared
 * CommentItem and are passed to the owning adapter, which must be a CommentsListAdapter. Tapping
 * the avatar opens a user-center screen through an implicit intent.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.adapter.CommentsListAdapter;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ChildViewHolder;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.glide.GlideCircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubCommentViewHolder extends ChildViewHolder {
    private ImageView ivProfile;
    private TextView tvComment;
    private TextView tvPostTime;
    private TextView tvReply;
    private TextView tvLikes;
    private FrameLayout container;

    private ImageView ivLike;

    /**
     * The like and reply handlers cast this adapter to CommentsListAdapter, so any other adapter
     * type throws ClassCastException on the first tap.
     */
    private RecyclerView.Adapter adapter;

    public SubCommentViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        initView(itemView);
    }

    /**
     * Looks up each child view once, from the constructor. Because render null-checks ivLike and
     * tvReply, layouts without them still bind.
     */
    private void initView(View itemView) {
        ivProfile = itemView.findViewById(R.id.img_profile_picture);
        tvComment = itemView.findViewById(R.id.tv_comment_content);
        tvPostTime = itemView.findViewById(R.id.tv_post_time);
        tvReply = itemView.findViewById(R.id.tv_reply);
        ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
        tvLikes = itemView.findViewById(R.id.tv_likes);
        container = itemView.findViewById(R.id.img_profile_picture_container);
    }

    // Splits "@<{json nickname}>comment" into the mentioned nickname and the remaining text
    private String[] unpackNicknameAndComment(String src) {
        String[] result = new String[2];
        // The non-greedy group stops at the first '>' after '@<', so a nickname JSON that contains
        // '>' is cut short and fails to parse.
        Pattern pattern = Pattern.compile("@<(.*?)>");
        Matcher matcher = pattern.matcher(src);
        if (matcher.find()) {
            String nicknameStr = matcher.group(1);
            Gson gson = new Gson();
            Nickname nickname;
            try {
                nickname = gson.fromJson(nicknameStr, Nickname.class);
            } catch (JsonSyntaxException e) {
                nickname = null;
            }
            // Brackets that hold no JSON object are no mention: the text is shown as written.
            result[0] = nickname == null ? null : nickname.nickname;
            // The cut length is the bracketed text plus the three marker characters, counted from
            // index 0. For example, '@<{"nickname":"Bob"}>hi' leaves 'hi'. This assumes the
            // mention opens the content.
            result[1] = nickname == null ? src : src.substring(nicknameStr.length() + "@<>".length());
        } else {
            result[0] = null;
            result[1] = src;
        }
        return result;
    }

    /**
     * Returns without touching any view when the comment, its item or its user is null, so the row
     * keeps whatever it showed before it was recycled.
     */
    public void render(final Comment comment) {
        if (comment == null) {
            return;
        }
        final CommentItem item = comment.getItem();
        if (item == null || item.getUser() == null) {
            return;
        }
        // The avatar loads through the SDK context rather than the view's context. It is cropped
        // to a circle and shows a default icon until it loads.
        Glide.with(BiuSdk.getContext())
                .load(item.getUser().getProfileUrl())
                .crossFade()
                .placeholder(R.drawable.veeu_default_user_icon)
                .bitmapTransform(new GlideCircleTransform(BiuSdk.getContext()))
                .into(ivProfile);

        String[] nicknameAndComment = unpackNicknameAndComment(item.getContent());
        String nickName = item.getUser().getNickName();

        // Builds 'author @mention text'. For example, author Ann with content
        // '@<{"nickname":"Bob"}>hi' gives 'Ann @Bob hi'.
        StringBuffer commentContentBuilder = new StringBuffer(nickName + " ");
        if (nicknameAndComment != null) {
            if (nicknameAndComment[0] != null) {
                commentContentBuilder.append("@" + nicknameAndComment[0]);
            }
            if (nicknameAndComment[1] != null) {
                commentContentBuilder.append(" " + nicknameAndComment[1]);
            }
        }

        final String commentContent = commentContentBuilder.toString();
        // This is the first '@' in the combined string; for 'Ann @Bob hi' it is 4.
        final int start = commentContent.indexOf("@");

        Spannable spannable = new SpannableStringBuilder(commentContent);
        // Bolds the author name, characters 0 up to nickName.length().
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nickName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (nicknameAndComment[0] != null) {
            final int length = nicknameAndComment[0].length();
            // The colored range covers the '@' plus the mention: for '@Bob' it starts at 4 and
            // ends at 4+3+1 = 8.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#003569")), start, start + length+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvComment.setText(spannable);
        tvPostTime.setText(DateUtil.formatDateFromNow(item.getDateTime()));

        container.setTag(String.valueOf(item.getUser().getUserId()));
        // Tapping the avatar opens that user's profile page.
        container.setOnClickListener(view -> {
            startUserCenter(item);
        });

        if (ivLike != null) {
            // The icon and the selected flag mirror item.isLiked(). The click handler later reads
            // isSelected() as the current state, so the two must stay in step.
            if (item.isLiked()) {
                ivLike.setImageResource(R.drawable.veeu_sdk_like_selected);
                ivLike.setSelected(true);
            } else {
                ivLike.setImageResource(R.drawable.veeu_sdk_like);
                ivLike.setSelected(false);
            }

            final String likesFormatStr = ivLike.getContext().getString(R.string.veeu_comment_likes);
            int likeCount = item.getLikeCount();
            // A count of zero or less hides the label; otherwise the count is formatted into the
            // localized likes string.
            if (likeCount > 0) {
                tvLikes.setVisibility(View.VISIBLE);
                tvLikes.setText(String.format(likesFormatStr, String.valueOf(likeCount)));
            } else {
                tvLikes.setVisibility(View.GONE);
            }

            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in gets the login dialog, and nothing is toggled.
                    if (!VeeuApiService.isLogIn()) {
                        FeedsLoginManager.loginWithDialog(ContextUtil.getActivityFromView(ivLike), VeeuConstant.LOGIN_WITH_DIALOG_FROM_LIKE);
                        return;
                    }
                    // Toggles before the adapter is told: the view, the item flag and the count
                    // all change first. For example, a liked comment with 3 likes becomes unliked
                    // with 2, and the adapter then receives false and the item id.
                    final boolean selected = ivLike.isSelected();
                    ivLike.setSelected(!selected);
                    ivLike.setImageResource(selected ? R.drawable.veeu_sdk_like : R.drawable.veeu_sdk_like_selected);
                    // Update comment item itself
                    item.setLiked(!selected);
                    final int likeCount = selected ? item.getLikeCount() - 1 : item.getLikeCount() + 1;

                    item.setLikeCount(likeCount);
                    if (likeCount > 0) {
                        tvLikes.setVisibility(View.VISIBLE);
                        tvLikes.setText(String.format(likesFormatStr, String.valueOf(likeCount)));
                    } else {
                        tvLikes.setVisibility(View.GONE);
                    }

                    ((CommentsListAdapter) adapter).onCommentLike(!selected, String.valueOf(item.getId()));
                }
            });
        }

        if (tvReply != null) {
            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the reply hint as '<reply-to label>: nickname'. It passes the adapter
                    // this row's current position and the group title so the adapter can target
                    // the reply.
                    String forText = v.getContext().getString(R.string.veeu_comment_reply_to);
                    String nickname = item.getUser().getNickName();
                    String groupTitle = comment.getGroupTitle();
                    String text = forText + ": " + nickname;
                    ((CommentsListAdapter) adapter).onCommentReply(text, getAdapterPosition(), nickname, groupTitle);
                }
            });
        }
    }

    /**
     * Gson fills this from the bracketed mention JSON; only its 'nickname' key is read.
     */
    class Nickname {
        String nickname;

        public Nickname(String nickname) {
            this.nickname = nickname;
        }
    }

/**
 * Opens the user-center screen through an implicit intent that carries user_id and userName.
 * NEW_TASK lets it start from a non-activity context. The resolveActivity check skips the start
 * when no activity matches, which avoids ActivityNotFoundException.
 */
private void startUserCenter( CommentItem item){
    Context context = BiuSdk.getContext();
    Intent intent = new Intent("veeu.intent.action.VIEW");
    intent.setData(Uri.parse("daltedex://veeu/user_center_page"));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("user_id",item.getUser().getUserId());
    intent.putExtra("userName",item.getUser().getNickName());
    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
        context.startActivity(intent);
    }
}

}
