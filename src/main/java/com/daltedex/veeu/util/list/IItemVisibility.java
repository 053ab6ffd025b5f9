package com.daltedex.veeu.util.list;

import android.view.View;

/**
 * Interface for Active item in List.
 */

public interface IItemVisibility {

    boolean isValidForVisibilityCalculate();//是否需要计算可见度

    void setActive();//置为激活视频控件

    void deActivate();//去激活

    int getVisibilityPercents(View view);//可见百分比
}
