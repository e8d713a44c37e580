/*
 * Holds the challenges shown on a user's profile as a paged list and binds each one to a
 * GlobalFeedViewHolder. The fragment passes in each loaded page through addAll, which either
 * replaces the list or appends to it and then updates the paging state kept in PageLoaderAdapter.
 * getSnapshot rebuilds a PaginatedList from the current items and that paging state so the list
 * can be saved and restored.
 */
package com.galralor.bestest.feature.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.feature.feed.GlobalFeedViewHolder;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class ChallengesAdapter extends PageLoaderAdapter<GlobalFeedViewHolder> {

    private final LayoutInflater layoutInflater;

    /**
     * Only the first page clears this list; later pages are appended in the order they arrive.
     */
    private List<Challenge> challenges = new ArrayList<>();

    private final int minSize;

    public ChallengesAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        // Half the display width; for example, on a 1080-pixel-wide screen each cell is at least
        // 540 pixels tall, which matches the two-column grid the fragment uses.
        minSize = ViewUtils.getDisplayWidth(context) / 2;
    }

    public PaginatedList<Challenge> getSnapshot() {
        // The snapshot holds every loaded item together with the last page's count, total count,
        // page number and page size.
        return new PaginatedList<>(challenges, lastCount, lastTotalCount, lastPage, lastPerPage);
    }

    public boolean isEmpty() {
        return challenges.isEmpty();
    }

    public void addAll(PaginatedList<Challenge> newChallenges) {
        // A first page, such as a pull-to-refresh result, replaces the old items instead of adding
        // to them.
        if (newChallenges.isFirstPage()) {
            challenges.clear();
        }
        challenges.addAll(newChallenges.getResults());
        // The paging state is updated before the list is redrawn.
        notifyPageLoaded(newChallenges);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the challenge ids.
        return (challenges.get(position).getId());
    }

    public Challenge getChallenge(int position) {
        return challenges.get(position);
    }

    @Override
    public GlobalFeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.global_feeds_item, viewGroup, false);
        view.setMinimumHeight(minSize);
        return new GlobalFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GlobalFeedViewHolder viewHolder, int position) {
        // The parent's bind runs before the challenge is set.
        super.onBindViewHolder(viewHolder, position);
        viewHolder.setChallenge(getChallenge(position));
    }
}
