/*
 * Connects ShareReceiverActivity to its layout through Butter Knife. bind finds the preview image
 * and both buttons in source, failing if any of them is missing. It stores the image view on the
 * target and routes button clicks to the activity's handlers, and unbind clears the stored view.
 */
package com.galralor.bestest.feature.challenge.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ShareReceiverActivity$$ViewBinder<T extends ShareReceiverActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.challenge_create_image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.challenge_create_image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.share_receiver_submit_challenge, "method 'onSubmitToChallengeClick'");
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a
        // rapid double tap starts the submit flow once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitToChallengeClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_receiver_create_challenge, "method 'onCreateChallengeClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateChallengeClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }
}
