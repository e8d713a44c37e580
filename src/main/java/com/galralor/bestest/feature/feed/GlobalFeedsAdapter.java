/*
 * Feeds a list of challenges into a six-column spannable grid, laid out as repeating blocks of
 * seven tiles. Pages arrive through addAll: a first page replaces the list, and later pages are
 * appended one insertion at a time. getSnapshot pairs the list with the paging values kept by the
 * base class so state can be saved. getItemViewType picks a big, small or medium tile for each
 * position, onCreateViewHolder inflates and sizes the matching layout in pixels, and
 * onBindViewHolder sets the same tile's span in grid units so that pixels and units agree.
 */
package com.galralor.bestest.feature.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

public class GlobalFeedsAdapter extends PageLoaderAdapter<GlobalFeedViewHolder> {
    private final int minSize;
    private final int bigSize;
    private final int smallSize;

    private final LayoutInflater layoutInflater;

    private List<Challenge> challenges = new ArrayList<>();

    public GlobalFeedsAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);

        // Sizes are fractions of the display width that match the spans out of six columns: 4/6,
        // 2/6 and 3/6. With a width of 1080 this gives bigSize 720, smallSize 360 and minSize 540.
        int displayWidth = ViewUtils.getDisplayWidth(context);
        minSize = displayWidth / 2;
        bigSize = displayWidth * 2 / 3;
        smallSize = displayWidth / 3;
    }

    public PaginatedList<Challenge> getSnapshot() {
        return new PaginatedList<>(challenges, lastCount, lastTotalCount, lastPage, lastPerPage);
    }

    public boolean isEmpty() {
        return challenges.isEmpty();
    }

    public void addAll(PaginatedList<Challenge> paginatedList) {
        // A first page discards all earlier items, so a reload from page 1 starts the grid afresh.
        if (paginatedList.isFirstPage()) {
            challenges.clear();
            challenges.addAll(paginatedList.getResults());

            notifyPageLoaded(paginatedList);
            notifyDataSetChanged();
        } else {
            // New items go at the end, so insertion positions start at the old size. With 20 items
            // shown, a page of 10 is announced at positions 20 to 29.
            int pos = challenges.size();

            notifyPageLoaded(paginatedList);

            for (Challenge challenge : paginatedList.getResults()) {
                challenges.add(challenge);
                notifyItemInserted(pos++);
            }
        }
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    @Override
    public long getItemId(int position) {
        return challenges.get(position).getId();
    }

    public Challenge getChallenge(int position) {
        return challenges.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        // Positions repeat in blocks of seven. The first three form one big and two small tiles,
        // and the last four are medium (type 2). Even blocks put the big tile first and odd blocks
        // put it second, so position 0 is big, 7 is small and 8 is big, while 3 to 6 are medium.
        int m = position % 7;

        boolean isBigOrSmall = m == 0 || m == 1 || m == 2;
        if (isBigOrSmall) {
            boolean isEvenBlock = (position / 7) % 2 == 0;
            if (isEvenBlock) {
                boolean isBig = m == 0;
                if (isBig) {
                    type = 0;
                } else {
                    type = 1;
                }
            } else {
                boolean isBig = m == 1;
                if (isBig) {
                    type = 0;
                } else {
                    type = 1;
                }
            }
        } else {
            type = 2;
        }

        return type;
    }

    @Override
    public GlobalFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Types 0 and 1 return from inside the switch; type 2 and any other value fall through to
        // the medium layout below.
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.global_feeds_item_big, parent, false);

                SpannableGridLayoutManager.LayoutParams params = (SpannableGridLayoutManager.LayoutParams) view.getLayoutParams();
                params.width = bigSize;
                params.height = bigSize;
                view.setLayoutParams(params);

                return new GlobalFeedViewHolder(view);

            case 1:
                view = layoutInflater.inflate(R.layout.global_feeds_item_small, parent, false);

                SpannableGridLayoutManager.LayoutParams smallParams = (SpannableGridLayoutManager.LayoutParams) view.getLayoutParams();
                smallParams.width = smallSize;
                smallParams.height = smallSize;
                view.setLayoutParams(smallParams);

                return new GlobalFeedViewHolder(view);
        }

        view = layoutInflater.inflate(R.layout.global_feeds_item, parent, false);

        SpannableGridLayoutManager.LayoutParams params = (SpannableGridLayoutManager.LayoutParams) view.getLayoutParams();
        params.width = minSize;
        params.height = minSize;
        view.setLayoutParams(params);

        return new GlobalFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GlobalFeedViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.setChallenge(getChallenge(position));

        // Set in the layout params its item size in units (cols and rows) in advance.
        // The size in pixels is already known, so we know how much one unit fills.
        if (holder.itemView.getLayoutParams() instanceof SpannableGridLayoutManager.LayoutParams) {
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

            int m = position % 7;

            // Spans must match getItemViewType and the pixel sizes: big tiles take 4 by 4 units,
            // small tiles 2 by 2 and medium tiles 3 by 3. A big tile plus a 2-unit small column
            // fills the six columns, and two medium tiles fill each later row.
            int colSpan = m == 0 ? 4 : m == 1 || m == 2 ? 2 : 3;
            int rowSpan = m == 0 ? 4 : m == 1 || m == 2 ? 2 : 3;

            boolean isBigOrSmall = m == 0 || m == 1 || m == 2;
            if (isBigOrSmall) {
                boolean isEvenBlock = (position / 7) % 2 == 0;
                if (!isEvenBlock) {
                    colSpan = m == 0 || m == 2 ? 2 : m == 1 ? 4 : 3;
                    rowSpan = m == 0 || m == 2 ? 2 : m == 1 ? 4 : 3;
                }
            }

            // Layout params are reset only when the spans differ, because setLayoutParams requests
            // a new layout.
            if (lp.rowSpan != rowSpan || lp.colSpan != colSpan) {
                lp.rowSpan = rowSpan;
                lp.colSpan = colSpan;

                holder.itemView.setLayoutParams(lp);
            }
        }
    }
}
