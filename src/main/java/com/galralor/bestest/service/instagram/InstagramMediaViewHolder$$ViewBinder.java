/*
 * Wires the holder's imageView field to the instagram_media_image view found in the source, and
 * clears the field again on unbind.
 */
package com.galralor.bestest.service.instagram;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

/**
 * Instagram media view holder view binder
 */
public class InstagramMediaViewHolder$$ViewBinder<T extends InstagramMediaViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the field description in its message when the layout lacks
        // this id, instead of leaving the field null.
        View view = (View) finder.findRequiredView(source, R.id.instagram_media_image, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(view, R.id.instagram_media_image, "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }

}
