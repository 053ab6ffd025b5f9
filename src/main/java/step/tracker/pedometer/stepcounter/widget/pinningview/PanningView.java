/*
 * Shows an image that the view pans by handing it to an attacher object, with the image always
 * drawn through a matrix. The constructor reads a pan duration from XML attributes before it
 * builds the attacher with that value. Each way of setting a new image refreshes the attacher and
 * keeps a running pan going. Detaching from the window cleans up the attacher.
 */
package step.tracker.pedometer.stepcounter.widget.pinningview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import step.tracker.pedometer.stepcounter.R;

public class PanningView extends AppCompatImageView {
	private final PanningViewAttacher attacher;
	private int duration;

	public PanningView(Context context) {
		this(context, null);
	}

	public PanningView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PanningView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
		// The superclass setter is called because this class's own setScaleType override always
		// throws.
		super.setScaleType(ScaleType.MATRIX);
		// The attacher is built last, because it needs the duration that initAttributes has just
		// read.
		attacher = new PanningViewAttacher(this, duration);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PanningView);

		try {
			// Reads the first PanningView styleable attribute, or 5000 if it is not set.
			duration = ta.getInt(0, 5000);
		} finally {
			ta.recycle();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		reset();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		reset();
	}

	// Refreshes the attacher for the new image and resumes panning if it was running.
	private void reset() {
		// The attacher is still null while the superclass constructor runs, and that constructor
		// can set an image from XML attributes before the field is assigned.
		if (attacher != null) {
			boolean wasPanning = attacher.isPanning();
			attacher.stopPanning();
			attacher.update();
			if (wasPanning) {
				attacher.startPanning();
			}
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		throw new UnsupportedOperationException("only matrix scaleType is supported");
	}

	@Override
	protected void onDetachedFromWindow() {
		// The attacher is cleaned up before the superclass detaches.
		attacher.cleanup();
		super.onDetachedFromWindow();
	}

	public void start() {
		attacher.startPanning();
	}

	public void stop() {
		attacher.stopPanning();
	}
}
