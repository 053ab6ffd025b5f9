/*
 * Gives the banner video area size in pixels by converting fixed dp values, 320 wide and 180 high,
 * through DensityUtil.
 */
package com.daltedex.veeu.bussiness.banner;

import com.daltedex.veeu.util.DensityUtil;

public class BannerConstant {

    private static final int BANNER_VIDEO_AREA_WIDTH = 320;


    public static int getVideoAreaWith() {
        return DensityUtil.dp2px(BANNER_VIDEO_AREA_WIDTH);
    }

    public static int getVideoAreaHeight() {
        return DensityUtil.dp2px(180.0F);
    }

}
