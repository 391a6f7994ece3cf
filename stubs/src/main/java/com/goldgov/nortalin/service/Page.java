/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.service;

/**
 * Paging bound from the request parameters currentPage (from 1) and pageSize; the paged list sets
 * count, and firstResult, maxPage and minPage follow from them.
 */
public class Page {

    private int currentPage = 1;
    private int pageSize = 10;
    private long count;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getFirstResult() {
        return (Math.max(currentPage, 1) - 1) * pageSize;
    }

    public int getMinPage() {
        return 1;
    }

    public int getMaxPage() {
        return pageSize > 0 ? (int) Math.max(1, (count + pageSize - 1) / pageSize) : 1;
    }
}
