// Stand-in for TwoWayView 1.0's SpannableGridLayoutManager: items fill a grid of lanes by colSpan x rowSpan.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.lucasr.twowayview.TwoWayLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library, this stub overrides neither scrollToPosition nor the saved-state methods, so
 * those fall back to RecyclerView.LayoutManager's versions, which do nothing.
 */
public class SpannableGridLayoutManager extends TwoWayLayoutManager {
    private final int lanes;
    private final int[] laneEnds;
    // Per placed position, in cells: lane, start along the scroll axis, lane span, length.
    private final List<int[]> cells = new ArrayList<>();
    // Views bound while placing, kept for the fill that follows.
    private final SparseArray<View> placed = new SparseArray<>();
    private int offset;

    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        lanes = Math.max(1, orientation == Orientation.VERTICAL ? numColumns : numRows);
        laneEnds = new int[lanes];
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return new LayoutParams(context, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (cells.size() > state.getItemCount()) {
            forget(state.getItemCount());
        }
        int lane = laneSize();
        if (lane <= 0 || state.getItemCount() == 0) {
            offset = 0;
            return;
        }
        place(recycler, state, (offset + visibleSize()) / lane + 1);
        if (cells.size() == state.getItemCount()) {
            offset = Math.max(0, Math.min(offset, maxLaneEnd() * lane - visibleSize()));
        }
        fill(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleSize();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return maxLaneEnd() * laneSize();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return visibleSize();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return maxLaneEnd() * laneSize();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        forget(0);
        offset = 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        forget(0);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        forget(positionStart);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        forget(positionStart);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        forget(positionStart);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        forget(Math.min(from, to));
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int lane = laneSize();
        if (getChildCount() == 0 || delta == 0 || lane <= 0) {
            return 0;
        }
        // Each scroll step scraps and lays out all children again, where the library shifts the
        // attached views and recycles only those that leave the screen.
        detachAndScrapAttachedViews(recycler);
        if (delta > 0) {
            place(recycler, state, (offset + visibleSize() + delta) / lane + 1);
            if (cells.size() == state.getItemCount()) {
                delta = Math.min(delta, Math.max(0, maxLaneEnd() * lane - visibleSize() - offset));
            }
        } else {
            delta = Math.max(delta, -offset);
        }
        offset += delta;
        fill(recycler, state);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return delta;
    }

    // Places positions in order, each at the earliest start where its span fits, until every lane reaches end.
    private void place(RecyclerView.Recycler recycler, RecyclerView.State state, int end) {
        while (cells.size() < state.getItemCount() && minLaneEnd() < end) {
            View view = recycler.getViewForPosition(cells.size());
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int span = Math.max(1, Math.min(lanes, isVertical() ? lp.colSpan : lp.rowSpan));
            int length = Math.max(1, isVertical() ? lp.rowSpan : lp.colSpan);
            int lane = 0;
            int start = Integer.MAX_VALUE;
            for (int l = 0; l + span <= lanes; l++) {
                int s = 0;
                for (int i = l; i < l + span; i++) {
                    s = Math.max(s, laneEnds[i]);
                }
                if (s < start) {
                    start = s;
                    lane = l;
                }
            }
            Arrays.fill(laneEnds, lane, lane + span, start + length);
            placed.put(cells.size(), view);
            cells.add(new int[]{lane, start, span, length});
        }
    }

    // Adds the placed items that meet the visible area plus the extra layout space; callers detach first.
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int lane = laneSize();
        int extra = getExtraLayoutSpace(state);
        int from = offset - extra;
        int to = offset + visibleSize() + extra;
        place(recycler, state, (to + lane - 1) / lane);
        Rect insets = new Rect();
        for (int position = 0; position < cells.size(); position++) {
            int[] cell = cells.get(position);
            int start = cell[1] * lane;
            int end = (cell[1] + cell[3]) * lane;
            if (end <= from || start >= to) {
                continue;
            }
            View view = placed.get(position);
            placed.remove(position);
            if (view == null) {
                view = recycler.getViewForPosition(position);
            }
            addView(view);
            calculateItemDecorationsForChild(view, insets);
            int across = cell[0] * lane;
            int width = isVertical() ? cell[2] * lane : end - start;
            int height = isVertical() ? end - start : cell[2] * lane;
            view.measure(View.MeasureSpec.makeMeasureSpec(width - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + (isVertical() ? across : start - offset);
            int top = getPaddingTop() + (isVertical() ? start - offset : across);
            layoutDecorated(view, left, top, left + width, top + height);
        }
        for (int i = 0; i < placed.size(); i++) {
            recycler.recycleView(placed.valueAt(i));
        }
        placed.clear();
    }

    private void forget(int position) {
        while (cells.size() > position) {
            cells.remove(cells.size() - 1);
        }
        Arrays.fill(laneEnds, 0);
        for (int[] cell : cells) {
            for (int i = cell[0]; i < cell[0] + cell[2]; i++) {
                laneEnds[i] = Math.max(laneEnds[i], cell[1] + cell[3]);
            }
        }
    }

    private int laneSize() {
        return (isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom()) / lanes;
    }

    private int visibleSize() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int minLaneEnd() {
        int min = Integer.MAX_VALUE;
        for (int end : laneEnds) {
            min = Math.min(min, end);
        }
        return min;
    }

    private int maxLaneEnd() {
        int max = 0;
        for (int end : laneEnds) {
            max = Math.max(max, end);
        }
        return max;
    }
}
