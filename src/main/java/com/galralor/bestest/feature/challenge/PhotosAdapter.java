/*
 * Holds the joins of one challenge list and binds each to a PhotosViewHolder row, passing the
 * construction flags to every holder it creates. Pages arrive through addAll, which restarts the
 * list on a first page and otherwise appends, then reports the page to the PageLoaderAdapter base.
 * syncJoin and remove apply single-row changes matched by join id, and getSnapshot packs the rows
 * with the last paging values into a ChallengeJoinList for saved state.
 */
package com.galralor.bestest.feature.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.ChallengeJoinList;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class PhotosAdapter extends PageLoaderAdapter<PhotosViewHolder> {

	private final boolean sortByLikes;
	private final boolean showTitle;
	private List<ChallengeJoin> joins = new ArrayList<ChallengeJoin>();
	private final LayoutInflater layoutInflater;
	private final boolean showUser;

	public PhotosAdapter(Context context, boolean sortByLikes, boolean showTitle, boolean showUser) {
		this.layoutInflater = LayoutInflater.from(context);
		this.sortByLikes = sortByLikes;
		this.showTitle = showTitle;
		this.showUser = showUser;
	}

	/**
	 * Defaults showUser to true.
	 */
	public PhotosAdapter(Context context, boolean sortByLikes, boolean showTitle) {
		this(context, sortByLikes, showTitle, true);
	}

	@Override
	public PhotosViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = layoutInflater.inflate(R.layout.challenge_photos_item, viewGroup, false);
		return new PhotosViewHolder(view, this.sortByLikes, this.showTitle, this.showUser);
	}

	@Override
	public void onBindViewHolder(PhotosViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
		viewHolder.setJoin(getJoin(position));
	}

	public ChallengeJoinList getSnapshot() {
		// The last count, total, page and page size come from the base class, so the snapshot can
		// be restored as if it were a loaded page.
		return new ChallengeJoinList(joins, lastCount, lastTotalCount, lastPage, lastPerPage);
	}

	public boolean isEmpty() {
		return this.joins.isEmpty();
	}

	public void addAll(ChallengeJoinList joins) {
		// A first page replaces the rows, so a reload from page 1 does not append duplicates after
		// the old rows.
		if (joins.isFirstPage()) {
			this.joins.clear();
		}
		this.joins.addAll(joins.getResults());
		notifyPageLoaded(joins);
		// A full refresh is needed because the list may have been cleared as well as extended.
		notifyDataSetChanged();
	}

    /**
     * Linear search by id returning -1 when absent; PhotosFragment uses it to find a join to
     * scroll to.
     */
    public int indexOf(Long joinId) {
        for (int i = 0; i < joins.size(); i++) {
            if (joins.get(i).getId().equals(joinId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A row with the same id is updated in place and its position returned; otherwise the join is
     * appended, e.g. with 3 rows the new one lands at and returns 3. The in-place position comes
     * from joins.indexOf, so it follows ChallengeJoin.equals, not the id match.
     */
    public int syncJoin(ChallengeJoin join) {
		int position = joins.indexOf(join);
		for(ChallengeJoin c : joins){
			if(c.getId().equals(join.getId())){
				c.update(join);
				notifyItemChanged(position);
				return position;
			}
		}
		joins.add(join);
		position = joins.size() - 1;
		notifyItemInserted(position);
		return position;
	}

	/**
	 * Removes the first row whose id matches and returns its former index, or -1 when no row
	 * matches.
	 */
	public int remove(ChallengeJoin join) {
		for (int index = 0; index < joins.size(); index++) {
			ChallengeJoin c = joins.get(index);
			if (c.getId().equals(join.getId())) {
				joins.remove(index);
				notifyItemRemoved(index);
				return index;
			}
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		return joins.size();
	}

	@Override
	public long getItemId(int position) {
		// The join id serves as the item id.
		return this.joins.get(position).getId();
	}

	public ChallengeJoin getJoin(int position) {
		return joins.get(position);
	}
}
