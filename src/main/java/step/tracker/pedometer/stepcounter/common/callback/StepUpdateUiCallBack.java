/*
 * Receives the step count, distance in meters, calories, time text, percent and a delta in
 * milliseconds for display.
 */
package step.tracker.pedometer.stepcounter.common.callback;

public interface StepUpdateUiCallBack {
	void updateUi(int step, float realDistanceMeters, float calorie, String timeCost, int percent,
				  long toDeltaMills);
}
