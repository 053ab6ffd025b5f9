/*
 * Holds a page cursor and limits for one paged pull or push run; SyncProcessor resets it, advances
 * it after each successful page and stops once the index reaches maxPages.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

public class SyncPageParam {

    private int maxPages;

    private int pageIndex;

    private int pageSize;

    public SyncPageParam() {

    }

    public SyncPageParam(int maxPages, int pageSize) {
        this.maxPages = maxPages;
        this.pageSize = pageSize;
    }

    public static SyncPageParam defaultPullParam() {
        SyncPageParam param = new SyncPageParam();
        param.setPageIndex(0);
        // With pageSize 200, a run of at most 15 pages covers up to 3000 records; the push
        // defaults below are identical.
        param.setMaxPages(15);
        param.setPageSize(200);
        return param;
    }

    public static SyncPageParam defaultPushParam() {
        SyncPageParam param = new SyncPageParam();
        param.setPageIndex(0);
        param.setMaxPages(15);
        param.setPageSize(200);
        return param;
    }

    public boolean isOverLimit() {
        // True once pageIndex reaches maxPages, e.g. with maxPages 15 the sixteenth page request
        // (index 15) is refused.
        return pageIndex >= maxPages;
    }

    public void nextPage() {
        pageIndex++;
    }

    public void resetPage() {
        pageIndex = 0;
    }

    public int getOffset() {
        // Position of the first record of the current page, e.g. page 2 with size 200 gives 400.
        return pageIndex * pageSize;
    }

    public int getMaxPages() {
        return maxPages;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
