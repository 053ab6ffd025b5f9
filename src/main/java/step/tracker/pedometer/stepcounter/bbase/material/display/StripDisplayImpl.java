/*
 * Puts a strip material into a container the caller supplies, clearing the container first.
 * Release empties the container and forgets it.
 */
package step.tracker.pedometer.stepcounter.bbase.material.display;

import android.view.ViewGroup;

import com.eldedor.android.mediation.api.IStripMaterial;

public class StripDisplayImpl implements IMaterialDisplay<IStripMaterial> {

	private ViewGroup mContainer;

	public StripDisplayImpl(ViewGroup container) {
		mContainer = container;
	}

	@Override
	public void display(IStripMaterial mSelectedMaterial) {
		if (mContainer != null && mSelectedMaterial != null) {
			// Clearing first leaves only the new strip in the container when display is called
			// again with another material.
			mContainer.removeAllViews();
			mSelectedMaterial.addStrip(mContainer);
		}
	}

	@Override
	public void release() {
		if (mContainer != null) {
			mContainer.removeAllViews();
			mContainer = null;
		}
	}
}
