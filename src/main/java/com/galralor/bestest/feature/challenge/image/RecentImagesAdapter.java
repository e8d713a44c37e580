/*
 * RecyclerView adapter that shows a list of image files as thumbnails. Each row is a
 * RecentImagesViewHolder, which loads its file and posts an upload request when tapped.
 */
package com.galralor.bestest.feature.challenge.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestlist.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentImagesAdapter extends RecyclerView.Adapter<RecentImagesViewHolder> {

    private List<File> images = new ArrayList<File>();

    private final LayoutInflater layoutInflater;

    public RecentImagesAdapter(final Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends without a change notification, so the new file appears only after the adapter is
     * next notified.
     */
    public void add(final File imageFile) {
        images.add(imageFile);
    }

    /**
     * Replaces the list instead of appending to it: the old entries are cleared, then a full
     * refresh is signalled.
     */
    public void addAll(final List<File> newImages) {
        images.clear();
        images.addAll(newImages);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    public File getImageFile(final int i) {
        return images.get(i);
    }

    @Override
    public RecentImagesViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Passing false uses the parent only for layout params; RecyclerView attaches the row
        // itself.
        final View row = layoutInflater.inflate(R.layout.image_upload_recentphotos_item, viewGroup, false);
        return new RecentImagesViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final RecentImagesViewHolder recentImagesViewHolder, final int i) {
        recentImagesViewHolder.setImageFile(getImageFile(i));
    }
}
