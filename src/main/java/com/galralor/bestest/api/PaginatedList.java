/*
 * Holds one page of a paged listing with its paging numbers, and each getter fills in a default
 * when its field is null. Fields are null after the no-argument constructor, or when a reply omits
 * them.
 */
package com.galralor.bestest.api;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PaginatedList<T> implements Serializable {

    private List<T> results;
    private Integer count;
    private Integer totalCount;
    private Integer page;
    private Integer perPage;

    /**
     * Leaves every field null, so the getters report count 0, page 1, perPage 0 and an empty
     * result list.
     */
    public PaginatedList() {
    }

    public PaginatedList(List<T> results, int count, int totalCount, int page, int perPage) {
        this.results = results;
        this.count = count;
        this.totalCount = totalCount;
        this.page = page;
        this.perPage = perPage;
    }

    public int getCount() {
        return count == null ? 0 : count.intValue();
    }

    public int getTotalCount() {
        return totalCount == null ? getCount() : totalCount.intValue();
    }

    public int getPage() {
        return page == null ? 1 : page.intValue();
    }

    public int getPerPage() {
        return perPage == null ? 0 : perPage.intValue();
    }

    public boolean isFirstPage() {
        return 1 == getPage();
    }

    public boolean hasMoreData() {
        // Example: perPage 20, page 2, totalCount 45 gives 40 < 45, so there is more data. At page
        // 3, 60 < 45 is false.
        return getPerPage() * getPage() < getTotalCount();
    }


    public List<T> getResults() {
        return results == null ? Collections.<T>emptyList() : results;
    }
}
