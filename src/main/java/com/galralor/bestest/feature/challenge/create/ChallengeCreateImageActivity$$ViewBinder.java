/*
 * Connects the image-picker layout to the fields of ChallengeCreateImageActivity and routes three
 * button clicks to its handler methods. bind looks up each view by id in source, casts it to the
 * field's type and assigns it, so it must run after the activity's content view is set. Each
 * lookup is a required one, so a layout missing any of these ids fails at bind time. unbind clears
 * only the fields that bind assigned.
 */
package com.galralor.bestest.feature.challenge.create;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ChallengeCreateImageActivity$$ViewBinder<T extends ChallengeCreateImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup and before the next one overwrites view.
    View view;
    view = finder.findRequiredView(source, R.id.upload_challenge_title, "field 'challengeTitleView'");
    target.challengeTitleView = finder.castView(view, R.id.upload_challenge_title, "field 'challengeTitleView'");
    view = finder.findRequiredView(source, R.id.upload_recent_photos, "field 'list'");
    target.list = finder.castView(view, R.id.upload_recent_photos, "field 'list'");
    view = finder.findRequiredView(source, R.id.upload_recent_photos_footer, "field 'listFooterContainer'");
    target.listFooterContainer = finder.castView(view, R.id.upload_recent_photos_footer, "field 'listFooterContainer'");
    view = finder.findRequiredView(source, R.id.upload_or_separator, "field 'orSeparatorContainer'");
    target.orSeparatorContainer = finder.castView(view, R.id.upload_or_separator, "field 'orSeparatorContainer'");
    // upload_camera is both stored in a field and given a click handler, which is why its lookup
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.upload_camera, "field 'cameraView' and method 'onTakeCameraClick'");
    target.cameraView = finder.castView(view, R.id.upload_camera, "field 'cameraView'");
    // The debouncing listener passes the clicked view straight to the activity's handler; target
    // is final so the anonymous class can hold it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onTakeCameraClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_camera_label, "field 'cameraLabelView'");
    target.cameraLabelView = finder.castView(view, R.id.upload_camera_label, "field 'cameraLabelView'");
    view = finder.findRequiredView(source, R.id.upload_camera_image, "field 'cameraImageView'");
    target.cameraImageView = finder.castView(view, R.id.upload_camera_image, "field 'cameraImageView'");
    view = finder.findRequiredView(source, R.id.upload_camera_caption, "field 'cameraCaptionText'");
    target.cameraCaptionText = finder.castView(view, R.id.upload_camera_caption, "field 'cameraCaptionText'");
    view = finder.findRequiredView(source, R.id.image_upload_notice, "field 'noticeView'");
    target.noticeView = finder.castView(view, R.id.image_upload_notice, "field 'noticeView'");
    // The Instagram and gallery buttons only get listeners and have no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.upload_from_instagram, "method 'onInstagramCameraClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onInstagramCameraClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_gallery, "method 'onTakeGalleryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onTakeGalleryClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls each of the nine fields that bind set, releasing the activity's view references; the
    // listeners stay on the views themselves.
    target.challengeTitleView = null;
    target.list = null;
    target.listFooterContainer = null;
    target.orSeparatorContainer = null;
    target.cameraView = null;
    target.cameraLabelView = null;
    target.cameraImageView = null;
    target.cameraCaptionText = null;
    target.noticeView = null;
  }
}
