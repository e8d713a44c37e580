/*
 * Connects ImageUploadActivity's views from its layout to its fields, and adds three click
 * handlers. It uses Butter Knife's Finder to look up each view by id and cast it. bind must run
 * once the layout is set, and unbind clears the same nine fields. The description strings only
 * name the field or method in the error raised when a view cannot be found.
 */
package com.galralor.bestest.feature.challenge.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ImageUploadActivity$$ViewBinder<T extends ImageUploadActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the given description when the id is missing from source, so
		// every id listed here must be in the layout. castView casts the found view to the field's
		// declared type.
		view = finder.findRequiredView(source, R.id.upload_challenge_title, "field 'challengeTitleView'");
		target.challengeTitleView = finder.castView(view, R.id.upload_challenge_title, "field 'challengeTitleView'");
		view = finder.findRequiredView(source, R.id.upload_recent_photos, "field 'list'");
		target.list = finder.castView(view, R.id.upload_recent_photos, "field 'list'");
		view = finder.findRequiredView(source, R.id.upload_recent_photos_footer, "field 'listFooterContainer'");
		target.listFooterContainer = finder.castView(view, R.id.upload_recent_photos_footer, "field 'listFooterContainer'");
		view = finder.findRequiredView(source, R.id.upload_or_separator, "field 'orSeparatorContainer'");
		target.orSeparatorContainer = finder.castView(view, R.id.upload_or_separator, "field 'orSeparatorContainer'");
		// The camera view is both stored in a field and clickable, so one lookup serves both, and
		// its description names both.
		view = finder.findRequiredView(source, R.id.upload_camera, "field 'cameraView' and method 'onTakeCameraClick'");
		target.cameraView = finder.castView(view, R.id.upload_camera, "field 'cameraView'");
		// DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
		// tap calls onTakeCameraClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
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
		// The Instagram and gallery views are looked up only to attach listeners. No field keeps
		// them, which is why unbind has nothing to clear for them.
		view = finder.findRequiredView(source, R.id.upload_from_instagram, "method 'onInstagramCameraClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onInstagramCameraClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.upload_gallery, "method 'onTakeGalleryClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onTakeGalleryClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the nine fields assigned in bind are cleared. The click listeners set on the views
		// are left in place.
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
