/*
 * RecyclerView adapter that shows header views, then a wrapped adapter's items, then footer views,
 * as one list. Positions are shifted by the header count in both directions: calls into the
 * wrapped adapter subtract it, and the wrapped adapter's change events are passed on with it
 * added. Header and footer rows use plain FrameLayout holders, and the real view is placed into a
 * frame at bind time, so any frame can show any header or footer.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views before and footer views after its items. Each header or
 * footer sits in a wrap-content frame; wrapped view types are shifted by the type offset.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types 0 and 1 are reserved. A wrapped type t is passed on as t + 2 (0 becomes 2) and shifted
     * back before it reaches the wrapped adapter.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int FOOTER_VIEW_TYPE = 1;
    private static final int ADAPTER_TYPE_OFFSET = 2;

    private final RecyclerView.Adapter wrapped;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        wrapped = adapter;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Wrapped positions move down by the header count: with 2 headers, a change at
                // wrapped position 0 is reported at position 2.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each moved item is reported as its own move, with both positions shifted by the
                // header count.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + getHeaderCount() + i, toPosition + getHeaderCount() + i);
                }
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // A new header goes after the existing ones, so its position is the last header index
        // after the add.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void removeHeaderView(View view) {
        // A view that is not a header is ignored.
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        // The count is taken after the add, so this is the last position in the list.
        notifyItemInserted(getItemCount() - 1);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getAdapterTypeOffset() {
        return ADAPTER_TYPE_OFFSET;
    }

    /**
     * Divider above every wrapped item but the first; none on headers or footers.
     */
    public RecyclerView.ItemDecoration buildItemDecorator(Context context) {
        return new DividerItemDecoration(context).visibility(new DividerItemDecoration.DividerVisibility() {
            @Override
            public boolean shouldHideDividerFor(int position) {
                // Hides every position up to and including the header count, which covers each
                // header and the first wrapped item, and every footer position. With 1 header and
                // 3 items, positions 0 and 1 are hidden, 2 and 3 show a divider, and 4 is hidden.
                return position <= getHeaderCount() || position >= getHeaderCount() + wrapped.getItemCount();
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + wrapped.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return HEADER_VIEW_TYPE;
        }
        int adapterPosition = position - headerViews.size();
        // Any position past the wrapped items is a footer.
        if (adapterPosition >= wrapped.getItemCount()) {
            return FOOTER_VIEW_TYPE;
        }
        return wrapped.getItemViewType(adapterPosition) + ADAPTER_TYPE_OFFSET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE || viewType == FOOTER_VIEW_TYPE) {
            // Frames start empty; the header or footer view is added in onBindViewHolder.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        // Restores the wrapped adapter's own type, so the wrapped adapter creates its own holder.
        return wrapped.onCreateViewHolder(parent, viewType - ADAPTER_TYPE_OFFSET);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headerViews.size()) {
            putInFrame((FrameLayout) holder.itemView, headerViews.get(position));
            return;
        }
        int adapterPosition = position - headerViews.size();
        if (adapterPosition >= wrapped.getItemCount()) {
            putInFrame((FrameLayout) holder.itemView, footerViews.get(adapterPosition - wrapped.getItemCount()));
            return;
        }
        // This holder came from the wrapped adapter, because its view type sent creation there.
        wrapped.onBindViewHolder(holder, adapterPosition);
    }

    private static void putInFrame(FrameLayout frame, View view) {
        // Binding a view to the frame that already holds it does nothing.
        if (view.getParent() == frame) {
            return;
        }
        // A view can have only one parent, so it is first removed from any frame it was in, such
        // as one from another holder.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clears the header or footer this frame showed before.
        frame.removeAllViews();
        frame.addView(view);
    }
}
