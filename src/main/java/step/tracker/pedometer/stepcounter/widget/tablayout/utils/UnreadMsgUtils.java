/*
 * Sizes and fills a MsgView badge from an unread count, or sets its size directly. Both methods
 * cast the view's layout params to RelativeLayout.LayoutParams, so the MsgView must sit inside a
 * RelativeLayout. A null view is ignored.
 */
package step.tracker.pedometer.stepcounter.widget.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import step.tracker.pedometer.stepcounter.widget.tablayout.widget.MsgView;

public class UnreadMsgUtils {

    /**
     * 显示数字消息
     *
     * @param num 要显示的数字，小于等于0时显示圆点
     */
    public static void setMsgNum(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // Dimensions are dp scaled by density; at density 2 a dot is 10x10 px, with its border and
        // text cleared.
        if (num <= 0) {//圆点,设置默认宽高
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            // At density 2 the height is 36 px. A count of 5 gives a 36 px circle. A count of 42
            // wraps its width with 12 px side padding. A count of 150 shows "99+".
            lp.height = (int) (18 * dm.density);
            if (num > 0 && num < 10) {//圆
                lp.width = (int) (18 * dm.density);
                msgView.setText(num + "");
            } else if (num > 9 && num < 100) {//扁气球
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(num + "");
            } else {//超过99
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }

    /**
     * 设置内容显示的View大小
     */
    public static void setMsgViewSize(MsgView msgView, int widthAndHeight) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        // The value is used as raw pixels with no density scaling, and the same value is applied
        // to width and height.
        lp.width = widthAndHeight;
        lp.height = widthAndHeight;
        msgView.setLayoutParams(lp);
    }
}
