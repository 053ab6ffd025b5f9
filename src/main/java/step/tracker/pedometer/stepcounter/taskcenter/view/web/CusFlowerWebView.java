/*
 * Hosts the flower page as a plain WebView with no behaviour of its own.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the flower page in the task center (activity_task_center_opt).
 */
public class CusFlowerWebView extends WebView {

    public CusFlowerWebView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, so the view can be declared in XML.
     */
    public CusFlowerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
