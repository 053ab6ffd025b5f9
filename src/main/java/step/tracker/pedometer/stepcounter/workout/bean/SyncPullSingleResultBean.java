/*
 * Adds a single payload of type V to the fields inherited from SyncPullResultBean.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.Serializable;

public class SyncPullSingleResultBean<V> extends SyncPullResultBean implements Serializable {
    V data;

    public V getData() {
        return data;
    }

    public void setData(V data) {
        this.data = data;
    }
}
