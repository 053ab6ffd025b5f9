/*
 * Click listener that passes the clicked item and its int position.
 */
package step.tracker.pedometer.stepcounter.common.callback;

public interface STItemClickListener<V> {
    void onItemClick(V data, int position);
}
