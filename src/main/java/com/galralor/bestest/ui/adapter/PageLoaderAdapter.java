/*
 * Starts loading the next page when a row near the end of the list is bound. loadNextPage sets a
 * loading flag and asks the PageLoader for lastPage + 1, and notifyPageLoaded clears that flag and
 * stores the result's page numbers and whether more data exists. Each load must be answered by
 * notifyPageLoaded, or no further page is requested.
 */
package com.galralor.bestest.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.galralor.bestest.api.PaginatedList;

public abstract class PageLoaderAdapter< VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter< VH> {

    private PageLoader pageLoader;

    protected int lastPage = 1;
    protected int lastCount;
    protected int lastTotalCount;
    protected int lastPerPage;
    private boolean loading;
    private boolean moreData = true;

    /**
     * With 20 items and an offset of 3, binding position 17 or later starts a load.
     */
    private int pageCountOffset = 3;

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setPageLoader(int offset, PageLoader pageLoader) {
        this.pageCountOffset = offset;
        this.pageLoader = pageLoader;
    }

    public boolean shouldLoadMorePage(int position) {
        boolean scrollRangeReached = position >= getItemCount() - pageCountOffset;
        return scrollRangeReached && !loading && moreData;
    }

    public void loadNextPage() {
        if (pageLoader == null) {
            throw new IllegalArgumentException("PagerLoader need to be set first!");
        }

        loading = true;
        pageLoader.loadPage(lastPage + 1);
    }

    public void notifyPageLoaded(PaginatedList result) {
        loading = false;
        lastPage = result.getPage();
        moreData = result.hasMoreData();
        lastCount = result.getCount();
        lastTotalCount = result.getTotalCount();
        lastPerPage = result.getPerPage();
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (shouldLoadMorePage(position)) {
            loadNextPage();
        }
    }
}
