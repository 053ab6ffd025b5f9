/*
 * Click handler for one channel item in the community strip: it keeps the category and its display
 * name and, on click, opens the community center for that channel with its id, name, icon URL and
 * fan count.
 */
package com.daltedex.veeu.main.community;

import android.view.View;

import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.bean.CategoryBean;

class ChannelClickListener implements View.OnClickListener {
    final CommunityHorizontalView horizontalView;
    final CategoryBean.Category channel;
    final String channelName;
    ChannelClickListener(CommunityHorizontalView view, CategoryBean.Category channel, String channelName) {
        this.horizontalView = view;
        this.channel = channel;
        this.channelName = channelName;
    }

    @Override
    public void onClick(View v) {
        VeeuIntentMaker.startCommunityCenter(channel.getChannel_id(), channelName, channel.getChannel_icon_url(),channel.getFan_count());
    }
}
