/*
 * Carries a position and its new count; the boxed count may be null.
 */
package com.galralor.bestest.ui;

public class ScrollTabCountChangedEvent {

    public final int position;
    public final Integer newCount;

    public ScrollTabCountChangedEvent(int position, Integer newCount) {
        this.position = position;
        this.newCount = newCount;
    }
}
