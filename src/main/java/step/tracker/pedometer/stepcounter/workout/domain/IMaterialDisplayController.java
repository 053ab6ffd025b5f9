package step.tracker.pedometer.stepcounter.workout.domain;

/**
 * IMaterialDisplayController.
 * 
 */
public interface IMaterialDisplayController {
	
	/**
	 * initialization
	 */
	void init();
	
	/**
	 * set material click listener.
	 * 
	 * @param clickListener the material click listener to be set.
	 */
	void setClickListener(SMMaterialClickListener clickListener);

	/**
	 * set the material load call back. 
	 * 
	 * @param loadCallback the load call back to be set.
	 */
	void setLoadCallback(SMMaterialLoadCallback loadCallback);

	/**
	 * set material visibility. 
	 */
	void setVisible(boolean visible);

	/**
	 * show the material.
	 */
	void show();

	/**
	 * hide the material
	 */
	void hide();

	/**
	 * pause the material display.
	 */
	void pause();
	
	/**
	 * destroy the material display controller.
	 */
	void destroy();
}
