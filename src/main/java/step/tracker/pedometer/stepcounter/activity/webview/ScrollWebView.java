/*
 * WebView that forwards every scroll change, as horizontal and vertical offset, to one listener
 * held through a weak reference, so a listener such as an activity is not kept alive by the view.
 */
package step.tracker.pedometer.stepcounter.activity.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class ScrollWebView extends WebView {

	/**
	 * Null until a listener is set; the two null checks in onScrollChanged make a missing or
	 * collected listener a no-op, and setting null stops callbacks.
	 */
	private WeakReference<OnScrollListener> scrollListener;

	public interface OnScrollListener {
		/**
		 * 滚动中调用
		 */
		void onScrollChanged(int l, int t);
	}

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener == null) return;
		OnScrollListener onScrollListener = scrollListener.get();
		if (onScrollListener == null) return;
		onScrollListener.onScrollChanged(l, t);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = new WeakReference<>(listener);
	}
}
