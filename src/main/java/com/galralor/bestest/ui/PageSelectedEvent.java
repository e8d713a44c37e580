/*
 * Event carrying a selected page position. isMe matches a fragment whose "position" argument
 * equals it, and reads a missing argument as -1.
 */
package com.galralor.bestest.ui;

import android.support.v4.app.Fragment;

public class PageSelectedEvent {

    public final int position;

    public PageSelectedEvent(int position) {
        this.position = position;
    }

    public boolean isMe(Fragment fragment) {
        return fragment.getArguments() != null && fragment.getArguments().getInt("position", -1) == position;
    }

}
