/*
 * Shows an embedded material by passing it, along with a custom view built by the caller's
 * callback, to a BBaseMaterialViewCompat container. Release empties that container and drops it,
 * so later display calls do nothing.
 */
package step.tracker.pedometer.stepcounter.bbase.material.display;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

public class EmbeddedDisplayBBaseImpl implements IMaterialDisplay<IEmbeddedMaterial> {
	BBaseMaterialViewCompat bbaseMaterialViewCompat;
	private EmbeddedCallback mCallback;

	public EmbeddedDisplayBBaseImpl(BBaseMaterialViewCompat bbaseMaterialViewCompat, EmbeddedCallback callback) {
		this.bbaseMaterialViewCompat = bbaseMaterialViewCompat;
		mCallback = callback;
	}

	@Override
	public void display(IEmbeddedMaterial mSelectedMaterial) {
		// Each dependency is checked, so display with a null material or callback, or after
		// release, silently draws nothing.
		if (mSelectedMaterial != null && bbaseMaterialViewCompat != null && mCallback != null) {
			bbaseMaterialViewCompat.registerCustomMaterialView(mCallback.createCustomMaterialView(), mSelectedMaterial);
		}
	}

	@Override
	public void release() {
		if (bbaseMaterialViewCompat != null) {
			bbaseMaterialViewCompat.removeAllViews();
			bbaseMaterialViewCompat = null;
		}
	}

	public interface EmbeddedCallback {
		ICustomMaterialView createCustomMaterialView();
	}
}
