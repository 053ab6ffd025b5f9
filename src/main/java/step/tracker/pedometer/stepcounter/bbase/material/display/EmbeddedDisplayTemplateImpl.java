/*
 * Shows an embedded material in a MaterialViewCompat, using the template's name and the mediation
 * object from bbase.hades(). Release empties and forgets both the view and the template.
 */
package step.tracker.pedometer.stepcounter.bbase.material.display;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.ITemplate;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

public class EmbeddedDisplayTemplateImpl implements IMaterialDisplay<IEmbeddedMaterial> {

	private MaterialViewCompat mMaterialViewCompat;
	private ITemplate iTemplate;

	public EmbeddedDisplayTemplateImpl(MaterialViewCompat sm, ITemplate iTemplate) {
		mMaterialViewCompat = sm;
		this.iTemplate = iTemplate;
	}

	@Override
	public void display(IEmbeddedMaterial mSelectedMaterial) {
		if (mSelectedMaterial != null && mMaterialViewCompat != null && this.iTemplate != null) {
			mMaterialViewCompat.setMaterial(mSelectedMaterial, this.iTemplate.name(),
					bbase.hades().getMediation());
		}
	}

	@Override
	public void release() {
		if (mMaterialViewCompat != null) {
			mMaterialViewCompat.removeAllViews();
			mMaterialViewCompat = null;
		}
		// This is cleared outside the null check, so after release, display always fails its guard
		// and draws nothing, however often it is called.
		iTemplate = null;
	}
}
