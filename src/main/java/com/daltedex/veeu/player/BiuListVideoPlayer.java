/*
 * Extends the list player so that, after the base completion handling, the root view's background
 * is set to the feed-list placeholder color taken from the theme.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.util.AttributeSet;

import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ContextUtil;

public class BiuListVideoPlayer extends ListVideoPlayer {
    public BiuListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiuListVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // The theme attribute gives a color resource id, which getColor then turns into the actual
        // color.
        int bgColor = ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_item_placeholder);
        mRootView.setBackgroundColor(getContext().getResources().getColor(bgColor));
    }
}
