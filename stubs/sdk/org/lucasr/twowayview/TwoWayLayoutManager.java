// Stand-in for TwoWayView 1.0's TwoWayLayoutManager: the scroll orientation of its layout managers.
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;

public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation orientation;

    public TwoWayLayoutManager(Orientation orientation) {
        this.orientation = orientation;
    }

    public boolean isVertical() {
        return orientation == Orientation.VERTICAL;
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    // Pixels laid out beyond each end of the visible area.
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }
}
