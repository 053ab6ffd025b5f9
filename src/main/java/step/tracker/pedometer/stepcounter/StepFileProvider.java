/*
 * Subclasses FileProvider unchanged, giving a distinct provider class.
 */
package step.tracker.pedometer.stepcounter;

import android.support.v4.content.FileProvider;

public class StepFileProvider extends FileProvider {
}
