/*
 * Carries the media item a user tapped; InstagramMediaViewHolder posts it on the Otto bus for
 * subscribers.
 */
package com.galralor.bestest.service.instagram;

/**
 * Instagram media selected event
 */
public class InstagramMediaSelectedEvent {
    public final InstaMedia media;

    public InstagramMediaSelectedEvent(InstaMedia media) {
        this.media = media;
    }
}
