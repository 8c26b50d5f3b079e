/*
 * Tracks the current page number for paged loading and decides whether another page may be
 * requested.
 */
package com.obvolio.radar.tv.mvp;

/**
 * 页数计数器
 */
public class PageCounter {
    private int page;
    private int totalPages = 0;

    private boolean finished = false;
    private boolean hasTotal = false;

    public PageCounter(int pages) {
    }

    public boolean hasNextPage() {
        // There is no upper bound until setTotalPages is called. For example, with totalPages 3,
        // pages 1 and 2 allow another page and page 3 does not.
        return !finished && (!hasTotal || page < totalPages);
    }

    /**
     * 设置总数
     */
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        hasTotal = true;
    }

    public int nextPage() {
        // It pre-increments, so from page 0 the first call returns 1.
        return ++page;
    }

    public void setPage(int page) {
        // Zero is allowed, and after setPage(0) the next nextPage returns 1.
        if (page < 0) {
            throw new IllegalArgumentException();
        }
        this.page = page;
    }

    public boolean isFirstPage() {
        return page == 1;
    }
}
