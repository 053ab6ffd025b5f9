/*
 * Base feed item for ads, holding an AdUnit given at construction and a feeds type set separately.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.base.VeeuConstant;

public abstract class AdBaseItem extends FeedsBaseItem {
    protected AdUnit mAdUnit;
    private VeeuConstant.FeedsType type;

    public AdUnit getmAdUnit() {
        return mAdUnit;
    }

    public void setmAdUnit(AdUnit adUnit) {
        mAdUnit = adUnit;
    }

    public VeeuConstant.FeedsType getType() {
        return type;
    }

    public void setType(VeeuConstant.FeedsType type) {
        this.type = type;
    }

    public AdBaseItem(AdUnit adUnit) {
        mAdUnit = adUnit;
    }

    /**
     * Same field as getmAdUnit; both return whatever the constructor or setmAdUnit stored last.
     */
    public AdUnit getAdUnit() {
        return mAdUnit;
    }

    @Override
    public boolean isSend() {
        return false;
    }
}
