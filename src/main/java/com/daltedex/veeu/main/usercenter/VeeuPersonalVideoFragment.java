/*
 * Adapts the shared one-center screen to show one user's videos. The feed type comes from the
 * "feedsType" argument and falls back to USER. That same type is given to both the header item and
 * every post holder, so they agree. The inherited profile fields (uid, name, iconUrl, fanCnt) feed
 * the header item. The view-holder factory maps adapter view types to layouts. After the base
 * setup, onActivityCreated swaps the inherited back and refresh icons, and generateExtra tags
 * outgoing extras with history=false.
 */
package com.daltedex.veeu.main.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.EmptyPersonalCenterViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuPersonalVideoHeaderHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuPersonalVideoHolder;
import com.daltedex.veeu.feeds.view.widget.IViewHolder;
import com.daltedex.veeu.main.community.VeeuOneCenterFragment;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.HashMap;

public class VeeuPersonalVideoFragment extends VeeuOneCenterFragment {

    @Override
    public VeeuConstant.FeedsType getFeedsType() {
        // Arguments can be absent, for example when the activity creates this fragment with no
        // bundle, so this is checked before reading the key.
        if (getArguments() != null) {
            // A missing key or a null value leaves type null, which falls through to USER below.
            VeeuConstant.FeedsType type = ((VeeuConstant.FeedsType) getArguments().getSerializable("feedsType"));
            if (type != null) {
                return type;
            }
        }
        return VeeuConstant.FeedsType.USER;
    }

    @Override
    public VeeuOneCenterHeaderItem getVeeuOneCenterHeaderItem() {
        // getFeedsType is called again here, so the header uses the same argument-or-USER rule as
        // the post holders.
        return new VeeuCommunityCenterHeaderItem(uid, name, getFeedsType(), false, iconUrl,fanCnt);
    }

    @Override
    public IViewHolder getViewHolder() {
        return new IViewHolder() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                // Types 4, 1 and 8 get real layouts. Any other type, such as EmptyItem's 10, gets
                // a bare Space, so an unknown type still yields a holder rather than failing.
                switch (viewType) {
                    case 4:
                        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_community_center, parent, false);
                        return new VeeuPersonalVideoHeaderHolder(headerView, adapter);
                    case 1:
                        View singlePost = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_single_post, parent, false);
                        // The qualified this reaches the outer fragment from inside the anonymous
                        // IViewHolder, so each post holder gets the fragment's feed type.
                        return new VeeuPersonalVideoHolder(singlePost, adapter, VeeuPersonalVideoFragment.this.getFeedsType());
                    case 8:
                        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_center_no_data, parent, false);
                        return new EmptyPersonalCenterViewHolder(emptyView, adapter);
                    default:
                        Space space = new Space(parent.getContext());
                        return new DefaultViewHolder(space, adapter);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The superclass runs first, so its setup happens before the two inherited icons are
        // replaced.
        super.onActivityCreated(savedInstanceState);
        ivBack.setImageResource(R.drawable.biu_activity_back_white);
        ivRefresh.setImageResource(R.drawable.veeu_loading);
    }

    @Override
    public int getTitleId() {
        return R.id.community_center_name;
    }

    @Override
    protected  HashMap<String, String> generateExtra(HashMap<String, String> extra){
        // The caller's map is changed in place and the same instance is returned. The value is the
        // string "false", not a boolean.
        extra.put("history",String.valueOf(false));
        return extra;
    }
}
