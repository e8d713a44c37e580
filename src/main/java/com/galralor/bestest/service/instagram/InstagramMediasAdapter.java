/*
 * Backs a RecyclerView with a growing list of Instagram media. Each loaded page arrives through
 * addAll, which appends its items, hands the page to PageLoaderAdapter and refreshes the view.
 * onCreateViewHolder inflates rows, and onBindViewHolder feeds each holder the item at its
 * position.
 */
package com.galralor.bestest.service.instagram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Instagram medias adapter
 */
public class InstagramMediasAdapter extends PageLoaderAdapter<InstagramMediaViewHolder> {
    private final LayoutInflater layoutInflater;
    /**
     * Only grows, keeping items from every page in arrival order. After two pages of 20, position
     * 25 is the sixth item of the second page.
     */
    private final List<InstaMedia> medias = new ArrayList<InstaMedia>();

    public InstagramMediasAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return medias.isEmpty();
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    public void addAll(InstaRecentMedia newMedias) {
        medias.addAll(newMedias.getResults());
        notifyPageLoaded(newMedias);
        // Redraws every row, since the appended range is not reported separately.
        notifyDataSetChanged();
    }

    public InstaMedia getMedia(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
        return medias.get(position);
    }

    @Override
    public InstagramMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.instagram_media_item, parent, false);
        return new InstagramMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InstagramMediaViewHolder holder, int position) {
        // Lets PageLoaderAdapter act on the bound position before the holder receives its item.
        super.onBindViewHolder(holder, position);
        holder.setMedia(getMedia(position));
    }
}
