/*
 * Defines plain event objects for the challenge screens. Each nested class carries the challenge,
 * join, user or view a listener needs, and a few carry nothing and act as bare signals.
 * PhotosFragment subscribes to DataSetChangedEvent and ChallengeJoinDeletedEvent. The two vote
 * events also keep the PhotosViewHolder of the row that raised them, so whoever handles the vote
 * can call doShowAnimation to act on that same row afterwards.
 */
package com.galralor.bestest.feature.challenge;

import android.view.View;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.User;

public class ChallengeEvents {

	public static class ChallengeDetailsRequestEvent {

		private final Challenge challenge;

		public ChallengeDetailsRequestEvent(Challenge challenge) {
			super();
			this.challenge = challenge;
		}

		public Challenge getChallenge() {
			return challenge;
		}

	}

	public static class ChallengeDownVoteRequestEvent {

		public final ChallengeJoin join;
		/**
		 * Package-private and possibly null; doShowAnimation checks it before use.
		 */
		final PhotosViewHolder holder;

		public ChallengeDownVoteRequestEvent(ChallengeJoin join, PhotosViewHolder holder) {
			super();
			this.join = join;
			this.holder = holder;
		}

		/**
		 * For a down vote this hides the up-vote animation on the originating row; with no holder
		 * given it does nothing.
		 */
		public void doShowAnimation() {
			if (holder != null) {
				holder.hideUpVoteAnimation();
			}
		}
	}

	public static class ChallengeUpVoteRequestEvent {
		public final ChallengeJoin join;
		final PhotosViewHolder holder;

		public ChallengeUpVoteRequestEvent(ChallengeJoin join, PhotosViewHolder holder) {
			super();
			this.join = join;
			this.holder = holder;
		}

		/**
		 * Plays the up-vote animation on the originating row, and does nothing when the event was
		 * built without a holder.
		 */
		public void doShowAnimation() {
			if (holder != null) {
				holder.showUpVoteAnimation();
			}
		}

	}






	public static class ChallengeViewImageRequestEvent {
		public final View view;
		public final ChallengeJoin join;

		public ChallengeViewImageRequestEvent(View view, ChallengeJoin join) {
			super();
			this.view = view;
			this.join = join;
		}

	}

	public static class UserProfileRequestEvent {
		private final View view;
		private final User user;

		public UserProfileRequestEvent(View view, User user) {
			super();
			this.view = view;
			this.user = user;
		}

		public View getView() {
			return view;
		}

		public User getUser() {
			return user;
		}
	}

	public static class UserProfileEditRequestEvent {
		public final View view;
		public final User user;

		public UserProfileEditRequestEvent(View view, User user) {
			this.view = view;
			this.user = user;
		}
	}

	public static class ChallengeJoinDetailsRequestEvent {
		private final View view;
		private final ChallengeJoin join;

		public ChallengeJoinDetailsRequestEvent(View view, ChallengeJoin join) {
			super();
			this.view = view;
			this.join = join;
		}

		public View getView() {
			return view;
		}

		public ChallengeJoin getJoin() {
			return join;
		}
	}

	public static class ChallengeSocialShareEvent {
		/**
		 * Package-private, so only classes in this package can read the challenge.
		 */
		final Challenge challenge;

		public ChallengeSocialShareEvent(Challenge challenge) {
			this.challenge = challenge;
		}

	}

	public static class SponsorActionEvent {
		final Challenge challenge;

		public SponsorActionEvent(Challenge challenge) {
			this.challenge = challenge;
		}

	}

	public static class ChallengeJoinDeletedEvent {
		private final ChallengeJoin join;

		public ChallengeJoinDeletedEvent(ChallengeJoin join) {
			super();
			this.join = join;
		}

		public ChallengeJoin getJoin() {
			return join;
		}

	}
	public static class ChallengeJoin3DotsSelectedEvent {
		public final View view;
		public final ChallengeJoin join;

		public ChallengeJoin3DotsSelectedEvent(View view, ChallengeJoin join) {
			super();
			this.view = view;
			this.join = join;
		}

	}

	public static class ChallengeJoinSocialShareEvent {
		final View view;
		public final ChallengeJoin join;

		public ChallengeJoinSocialShareEvent(View view, ChallengeJoin join) {
			super();
			this.view = view;
			this.join = join;
		}
	}

	/**
	 * Carries no data; its arrival is the whole message.
	 */
	public static class RefreshEvent {

	}

	/**
	 * A ChallengeJoin in item makes PhotosFragment update or append just that row. Null or any other
	 * object triggers a full notifyDataSetChanged.
	 */
	public static class DataSetChangedEvent {
		public final Object item;
		/**
		 * When true and the row is found, PhotosFragment smoothly scrolls the list to the synced
		 * row.
		 */
		public final boolean reposition;

		/**
		 * Repositioning defaults to true, so single-argument posts also scroll to the row.
		 */
		public DataSetChangedEvent(Object item) {
			this(item, true);
		}
		public DataSetChangedEvent(Object item, boolean reposition) {
			this.item = item;
			this.reposition = reposition;
		}
	}

    /**
     * Payload-free signal, like the two classes after it.
     */
    public static class UserFollowEvent {}

    public static class InviteMembersEvent {}

	public static class ChallengeSubscribersRefreshEvent {}
}
