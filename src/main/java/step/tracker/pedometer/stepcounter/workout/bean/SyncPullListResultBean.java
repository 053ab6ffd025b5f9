/*
 * Pairs the pull's sync tag and finished flag with the page of records fetched.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A pull result carrying one page of records of type V.
 */
public class SyncPullListResultBean<V> extends SyncPullResultBean implements Serializable {
    private List<V> data;

    public List<V> getData() {
        return data;
    }

    public void setData(List<V> data) {
        this.data = data;
    }

    /**
     * A null list counts as size 0, so isDataEmpty is true for both null and empty data.
     */
    public int getDataSize() {
        return data == null ? 0 : data.size();
    }

    public boolean isDataEmpty() {
        return getDataSize() == 0;
    }
}
