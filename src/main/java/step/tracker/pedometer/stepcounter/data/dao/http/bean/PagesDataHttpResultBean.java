/*
 * Generic over the item type V, it holds one page's items and two counters, all settable. Nothing
 * here checks that the counters agree with the list.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;

/**
 * One page of server results: the items plus the pages and nums counters.
 */
public class PagesDataHttpResultBean<V> implements Serializable {
    private java.util.List<V> data;
    private int pages;
    private int nums;

    /**
     * Returns the list it holds, not a copy.
     */
    public java.util.List<V> getData() {
        return data;
    }

    public void setData(java.util.List<V> data) {
        this.data = data;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
