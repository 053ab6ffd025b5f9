/*
 * Contract for showing one kind of material and later freeing whatever showing it used.
 */
package step.tracker.pedometer.stepcounter.bbase.material.display;

import com.eldedor.android.mediation.api.IMaterial;

public interface IMaterialDisplay<M extends IMaterial> {
	void display(M mSelectedMaterial);
	void release();
}
