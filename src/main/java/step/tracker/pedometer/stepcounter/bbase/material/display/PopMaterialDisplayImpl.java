/*
 * Shows popup materials by asking each material to show itself as a popup. It holds no views, so
 * release has nothing to free.
 */
package step.tracker.pedometer.stepcounter.bbase.material.display;

import com.eldedor.android.mediation.api.IPopupMaterial;

public class PopMaterialDisplayImpl implements IMaterialDisplay<IPopupMaterial> {

	@Override
	public void display(IPopupMaterial mSelectedMaterial) {
		if (mSelectedMaterial != null) {
			mSelectedMaterial.showAsPopup();
		}
	}

	@Override
	public void release() {

	}
}
