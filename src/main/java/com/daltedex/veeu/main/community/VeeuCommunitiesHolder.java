/*
 * View holder for the communities row in the feed list. initView binds the see-all group and the
 * CommunityHorizontalView, and registers the group as the strip's root so that it is shown or
 * hidden with the fetch result. Each render fetches the channels again, and a tap on see-all is
 * reported to the owning FeedsListAdapter.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.TLog;

@Keep
public class VeeuCommunitiesHolder extends BaseViewHolder {
    ViewGroup seeAll;
    CommunityHorizontalView communityRecycleView;
    private String TAG = getClass().getSimpleName();

    public VeeuCommunitiesHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    void gotoCommunityActivity() {
        ((FeedsListAdapter) getAdapter()).onItemHolderClick(this);
    }

    @Override
    public void render(Context context, FeedsBaseItem baseItem) {
        super.render(context, baseItem);
        // Each render fetches the channel list again, so the strip reflects the latest result.
        communityRecycleView.reload();
        TLog.d(TAG, "render");
    }

    @Override
    public void initView() {
        seeAll = (ViewGroup) itemView.findViewById(R.id.following_see_all_commnuties);
        seeAll.setOnClickListener(v -> gotoCommunityActivity());
        communityRecycleView = (CommunityHorizontalView) itemView.findViewById(R.id.community_list);
        // The see-all group becomes the strip's root, so it is hidden when no channels are
        // available.
        communityRecycleView.setRootView(seeAll);
    }

    @Override
    public void bindClickListener() {

    }

}
