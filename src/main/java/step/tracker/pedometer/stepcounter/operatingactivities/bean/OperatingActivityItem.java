/*
 * Serializable description of one operating activity: display texts and their colors, image links,
 * a redirect target, a popup mode and integer time and version bounds.
 */
package step.tracker.pedometer.stepcounter.operatingactivities.bean;

import java.io.Serializable;

public class OperatingActivityItem implements Serializable {


    public String title;            //标题
    public String desc1;            //描述1
    public String desc2;            //描述2
    public String redirect_url;     //跳转链接
    public String icon_img_url;     //icon
    public String bg_img_url;       //背景
    public String dialog_img_url;   //弹框图片
    public String title_color;
    public String desc1_color;
    public String desc2_color;
    public int dialog_show_type;
    public int x_day_after_show;
    public int start_time;
    public int end_time;
    public int min_version;
    public int max_version;
    public String groups;
    public String id;

    /**
     * These popup mode values are static but not final, so any code can reassign them and
     * comparisons read the current value.
     */
    public static int NONE = 0;        //不弹框
    public static int ONCE = 1;        //弹一次
    public static int ONCE_A_DAY = 2;  //每天弹一次
}
