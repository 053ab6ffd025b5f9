/*
 * Generic wrapper for one paged HTTP result: the items of type V in data, plus the pages and nums
 * counters, read and written only through plain accessors.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.Serializable;
import java.util.List;

public class SMPagesDataHttpResultBean<V> implements Serializable {

    private List<V> data;

    private int pages;

    private int nums;

    public List<V> getData() {
        return data;
    }

    public int getPages() {
        return pages;
    }

    public int getNums() {
        return nums;
    }

    public void setData(List<V> data) {
        this.data = data;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
