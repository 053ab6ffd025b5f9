package com.daltedex.veeu.banner.holder;

import android.view.View;

/**
 * Holder循环器
 *
 */
public interface CBViewHolderCreator {

    /**
     * 创建Holder
     */
    public Holder createHolder(View itemView);

    /**
     * 获取布局
     */
    public int getLayoutId();
}
