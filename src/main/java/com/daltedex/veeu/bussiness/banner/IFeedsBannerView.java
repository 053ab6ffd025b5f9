/*
 * Callbacks a banner view implements to receive a loaded feed flow or a load failure.
 */
package com.daltedex.veeu.bussiness.banner;

import com.daltedex.veeu.feeds.model.NewsFeedsFlow;

public interface IFeedsBannerView {
    void onFeedsBannerSuccess(NewsFeedsFlow mNewsFeedsFlow);

    void onFeedsBannerError();
}
