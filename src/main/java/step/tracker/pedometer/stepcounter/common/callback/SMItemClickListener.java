/*
 * Click listener that passes the clicked item and an int action code.
 */
package step.tracker.pedometer.stepcounter.common.callback;

public interface SMItemClickListener<V> {
	void onItemClick(V data, int action);
}
