/*
 * Represents one page of recent media as a PaginatedList. The data list is what getResults
 * returns, and the pagination object drives both hasMoreData and getNextMaxId.
 */
package com.galralor.bestest.service.instagram;

import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.util.Strings;

import java.util.List;

/**
 * Instagram API class
 */
public class InstaRecentMedia extends PaginatedList<InstaMedia> {

    private List<InstaMedia> data;
    private InstaPagination pagination;

    @Override
    public boolean hasMoreData() {
        // Decided by the next URL alone, as judged by Strings.notEmpty; next_max_id plays no part
        // here.
        return Strings.notEmpty(pagination.getNextUrl());
    }

    public String getNextMaxId() {
        return pagination.getNextMaxId();
    }

    @Override
    public List<InstaMedia> getResults() {
        return data;
    }
}
