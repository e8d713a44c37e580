/*
 * Shows one ChallengeJoin as a row in a RecyclerView photo list and turns taps on it into events
 * on the Otto bus. The constructor injects the bus and binds the views. It then wires a gesture
 * detector on the photo and click listeners on the buttons, and builds the one-shot vote
 * animation. setJoin fills the views for one join and stores it as currentJoin. Every gesture and
 * click handler reads currentJoin and does nothing until setJoin has been called. Vote requests
 * pass the holder itself along with the join.
 */
package com.galralor.bestest.feature.challenge;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.ui.AnimateDrawable;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.DateUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class PhotosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * onClick compares these tags with equals to tell which view fired, so each value must stay
     * distinct.
     */
    static final String LIKE_TAG = "LIKE";
    static final String THREE_DOTS_TAG = "3DOTS";
    static final String SHARE_TAG = "SHARE";
    static final String USER_TAG = "USER";
    static final String IMAGE_TAG = "IMAGE_TAG";

    /**
     * May be null when the layout has no title view. setJoin only writes to it when showTitle is
     * true.
     */
    @Bind(R.id.challenge_title) @Nullable TextView challengeTitleView;
    @Bind(R.id.challenge_joins_image) ImageView imageView;
    @Bind(R.id.challenge_joins_image_animation) ImageView imageViewAnimation;
    @Bind(R.id.challenge_joins_rank_first) ImageView rankFirstView;
    @Bind(R.id.challenge_joins_rank) TextView rankView;
    @Bind(R.id.challenge_join_user_image) ImageView userImageView;
    @Bind(R.id.challenge_join_user_name) TextView usernameView;
    @Bind(R.id.challenge_join_3dots_popup_action) ImageButton threeDotsView;

    @Bind(R.id.challenge_join_likes_count) TextView likesCountView;
    @Bind(R.id.challenge_join_like_action) CircleButton likeButton;
    @Bind(R.id.challenge_join_share_action) CircleButton shareButton;
    @Bind(R.id.challenge_joins_image_caption) TextView captionView;
    @Bind(R.id.challenge_joins_created_at) TextView createdAtView;

    private final Resources resources;
    /**
     * Built once per holder and reused for every avatar load in setJoin.
     */
    private final CircleStrokeTransformation userImageTransformation;

    @Inject Bus bus;

    /**
     * Null until the first setJoin. Every gesture and click handler checks it first and ignores
     * input while it is null.
     */
    private ChallengeJoin currentJoin;
    /**
     * These flags are fixed at construction. showOtherRanks controls whether ranks above 3 appear.
     * showTitle controls whether the title appears, and without a title the user views are
     * clickable. showUser controls whether the avatar and username appear.
     */
    private final boolean showOtherRanks;
    private final boolean showTitle;
    private final boolean showUser;
    /**
     * The one-shot vote animation, drawn as the background of imageViewAnimation. It is built once
     * in the constructor and restarted by showAnimation.
     */
    private AnimateDrawable animationDrawable;


    public PhotosViewHolder(View row, boolean showOtherRanks, boolean showTitle, boolean showUser) {
        super(row);
        resources = row.getContext().getResources();
        userImageTransformation = new CircleStrokeTransformation(row, R.color.white, 2);
        this.showOtherRanks = showOtherRanks;
        this.showTitle = showTitle;
        this.showUser = showUser;

        Injector.inject(this);
        // Binding must come before the code below, which dereferences imageView and the other
        // bound fields; until bind runs they are still null.
        ButterKnife.bind(this, row);

        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener(){

                    // Returning true from onDown keeps the detector receiving the rest of the
                    // gesture. Without it, double taps and confirmed single taps would not be
                    // reported.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (null == currentJoin) {
                            return false;
                        }
                        // A double tap toggles the vote: a join the user already voted for
                        // requests a down vote, otherwise an up vote. This is the same rule the
                        // like button follows in onClick.
                        if (currentJoin.isVotedByMe()) {
                            bus.post(new ChallengeEvents.ChallengeDownVoteRequestEvent(currentJoin, PhotosViewHolder.this));
                        } else {
                            bus.post(new ChallengeEvents.ChallengeUpVoteRequestEvent(currentJoin, PhotosViewHolder.this));
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (null == currentJoin) {
                            return false;
                        }
                        bus.post(new ChallengeEvents.ChallengeViewImageRequestEvent(imageView, currentJoin));
                        return true;
                    }
                });
        // Forwards every touch on the photo to the detector and returns its result, so the photo
        // reacts only through the gesture callbacks above.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        imageView.setTag(IMAGE_TAG);

        // The avatar and name become clickable only when no title is shown. With a title, taps on
        // them post nothing.
        if (!showTitle) {
            userImageView.setTag(USER_TAG);
            userImageView.setOnClickListener(this);
            usernameView.setTag(USER_TAG);
            usernameView.setOnClickListener(this);
        }
        likeButton.setTag(LIKE_TAG);
        likeButton.setOnClickListener(this);
        shareButton.setTag(SHARE_TAG);
        shareButton.setOnClickListener(this);
        threeDotsView.setTag(THREE_DOTS_TAG);
        threeDotsView.setOnClickListener(this);


        // Builds a one-shot animation of 19 frames. The first frame gets 100 and each of the other
        // 18 gets 50, a total of 100 + 18 × 50 = 1000.
        Resources res = imageViewAnimation.getResources();
        animationDrawable = new AnimateDrawable();
        animationDrawable.setOneShot(true);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_00), 100);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_01), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_02), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_03), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_04), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_05), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_06), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_07), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_08), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_09), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_10), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_11), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_12), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_13), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_14), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_15), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_16), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_17), 50);
        animationDrawable.addFrame(res.getDrawable(R.drawable.photo_vote_18), 50);
        // Hides the overlay when a run ends, so it is only visible while the animation plays.
        animationDrawable.setAnimationFinishListener(new AnimateDrawable.AnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                ViewUtils.setInvisible(imageViewAnimation, true);
            }
        });
        imageViewAnimation.setBackgroundDrawable(animationDrawable);

        // Visibility is set once here from the fixed flags; setJoin never changes whether the
        // title or user views are shown.
        ViewUtils.setGone(challengeTitleView, !showTitle);
        ViewUtils.setGone(userImageView, !showUser);
        ViewUtils.setGone(usernameView, !showUser);
    }

    /**
     * Dispatches on the clicked view's tag. Each branch posts one event carrying currentJoin, and
     * a tag that matches no branch posts nothing.
     */
    @Override
    public void onClick(View v) {
        if (null == currentJoin) {
            return;
        }

        if (IMAGE_TAG.equals(v.getTag())) {
            bus.post(new ChallengeEvents.ChallengeViewImageRequestEvent(imageView, currentJoin));
        } else if (LIKE_TAG.equals(v.getTag())) {
            if (currentJoin.isVotedByMe()) {
                bus.post(new ChallengeEvents.ChallengeDownVoteRequestEvent(currentJoin, PhotosViewHolder.this));
            } else {
                bus.post(new ChallengeEvents.ChallengeUpVoteRequestEvent(currentJoin, PhotosViewHolder.this));
            }
        } else if (USER_TAG.equals(v.getTag())) {
            // The event carries the avatar view even when the username was the view that was
            // clicked.
            bus.post(new ChallengeEvents.UserProfileRequestEvent(userImageView, currentJoin.getUser()));
        } else if (THREE_DOTS_TAG.equals(v.getTag())) {
            bus.post(new ChallengeEvents.ChallengeJoin3DotsSelectedEvent(v, currentJoin));
        } else if (SHARE_TAG.equals(v.getTag())) {
            bus.post(new ChallengeEvents.ChallengeJoinSocialShareEvent(v, currentJoin));
        }
    }

    /**
     * Refills the row's views for join, so a recycled holder shows the new join rather than the
     * previous one. join and its image are read without null checks.
     */
    public void setJoin(ChallengeJoin join) {
        this.currentJoin = join;

        if (showTitle) {
            challengeTitleView.setText(AdjectiveSpan.toTitle(join.getChallenge(), true));
        }

        Images.load(Images.thumb360x(join.getImage())).placeholder(R.drawable.image_placeholder).into(imageView);
        
        // Ranks 1 to 3 always show a label and a badge. Any other rank, including 0 or a negative
        // one, shows its number and the generic badge only when showOtherRanks is true. For
        // example, rank 7 sets "7" and photo_rank_x, and both are hidden when showOtherRanks is
        // false.
        switch (join.getRank()) {
            case 1:
                initRank(R.string.photo_rank_first, R.drawable.photo_rank_1);
                break;
            case 2:
                initRank(R.string.photo_rank_second, R.drawable.photo_rank_2);
                break;
            case 3:
                initRank(R.string.photo_rank_third, R.drawable.photo_rank_3);
                break;
            default:
                rankView.setText(String.valueOf(join.getRank()));
                rankFirstView.setImageResource(R.drawable.photo_rank_x);
                ViewUtils.setGone(rankView, !showOtherRanks);
                ViewUtils.setGone(rankFirstView, !showOtherRanks);
                break;
        }

        initButtons(join);
        initCount(join);
        initCaption(join);

        createdAtView.setText(DateUtils.ago(createdAtView.getContext(), join.getTimestamp()));

        // The avatar and name load only when showUser is true; otherwise these views were already
        // set gone in the constructor.
        if (showUser) {
            Images.load(Images.facebookUrl(join.getUser())).placeholder(R.drawable.image_placeholder)
                    .transform(userImageTransformation).into(userImageView);
            usernameView.setText(join.getUser().getUsername());
        }
    }

    /**
     * Hides the overlay at once, then replays the same animation rotated 180 degrees after the
     * delay in showAnimation.
     */
    public void hideUpVoteAnimation() {
        ViewUtils.setInvisible(imageViewAnimation, true);
        showAnimation(180);
    }

    public void showUpVoteAnimation() {
        showAnimation(0);
    }

    /**
     * Stops a running animation first. After 150 ms it sets the rotation, shows the overlay and
     * starts the animation again, and the finish listener hides the overlay once more. Calls in
     * quick succession each post their own runnable, so the last one to run sets the final
     * rotation.
     */
    private void showAnimation(final int rotation) {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        imageViewAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageViewAnimation.setRotation(rotation);
                ViewUtils.setInvisible(imageViewAnimation, false);
                animationDrawable.start();
            }
        }, 150);
    }

    private void initButtons(ChallengeJoin join) {
        // A voted join tints the like button photo_voted and any other join tints it gray. The
        // share button is reset to gray on every bind.
        likeButton.setColor(likeButton.getResources().getColor(join.isVotedByMe() ? R.color.photo_voted : R.color.gray));
        shareButton.setColor(shareButton.getResources().getColor(R.color.gray));
    }

    private void initCount(ChallengeJoin join) {
        likesCountView.setText(spanCount(join));
    }

    private void initCaption(ChallengeJoin join) {
        captionView.setText(join.getImage().getCaption());
        // Invisible rather than gone, so an empty caption still keeps its space in the layout.
        ViewUtils.setInvisible(captionView, Strings.isEmpty(join.getImage().getCaption()));
    }

    /**
     * Shows both rank views whatever showOtherRanks is, because an earlier join with a rank above
     * 3 may have hidden them in this recycled holder.
     */
    private void initRank(int textResId, int badgeResId) {
        rankView.setText(textResId);
        rankFirstView.setImageResource(badgeResId);
        ViewUtils.setGone(rankView, false);
        ViewUtils.setGone(rankFirstView, false);
    }

    /**
     * A count of exactly 1 picks likes_count_one, while 0 and every other value pick
     * likes_count_other. The colour span covers the first count.length() characters; for 12 likes
     * that is characters 0 to 2. Those characters are the number only if the chosen string begins
     * with it.
     */
    private SpannableStringBuilder spanCount(ChallengeJoin join) {
        String count = String.valueOf(join.getLikesCount());
        SpannableStringBuilder sb = new SpannableStringBuilder(resources.getString(join.getLikesCount() == 1 ? R.string.likes_count_one : R.string.likes_count_other, join.getLikesCount()));
        ForegroundColorSpan fcs = new ForegroundColorSpan(resources.getColor(R.color.photo_vote_count));
        sb.setSpan(fcs, 0, count.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

}
