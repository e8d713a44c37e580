/*
 * Wires the crop image, rotate button and title views of ImageCropActivity from the layout by id
 * into its fields, and sends taps on the rotate button to onRotateClick. findRequiredView fails
 * with the quoted field description if the layout lacks an id, and unbind nulls all three fields.
 */
package com.galralor.bestest.feature.challenge.image;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ImageCropActivity$$ViewBinder<T extends ImageCropActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_crop_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_crop_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.image_crop_rotate, "field 'rotateView' and method 'onRotateClick'");
    target.rotateView = finder.castView(view, R.id.image_crop_rotate, "field 'rotateView'");
    // A debouncing listener ignores a click that arrives while an earlier one is still pending, so
    // a fast double tap calls onRotateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_crop_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.image_crop_title, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.rotateView = null;
    target.titleView = null;
  }
}
