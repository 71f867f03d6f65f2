/*
 * Wraps an IRecyclerViewIntermediary and adds at most one header before its items and one footer
 * after them. Positions are shifted by the header count before they reach the intermediary. Header
 * and footer get two reserved view types, their own view objects as holders, and a full-width
 * layout. For a GridLayoutManager, the constructor installs a span lookup that widens header and
 * footer to the span count and lets IGridItem items choose their span.
 */
package com.velvirex.seller.view.headerfooterrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that puts a header view before and a footer view after the items of an
 * IRecyclerViewIntermediary. Header and footer take a whole row in grid and staggered layouts; the
 * intermediary gets item positions without the header.
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved at the very bottom of the int range; the intermediary's own view types must differ
     * from both.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private RecyclerView.LayoutManager mLayoutManager;
    private IRecyclerViewIntermediary mIntermediary;
    private View mHeader;
    private View mFooter;

    public RecyclerViewHeaderFooterAdapter(RecyclerView.LayoutManager layoutManager, IRecyclerViewIntermediary intermediary) {
        mLayoutManager = layoutManager;
        mIntermediary = intermediary;
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                        return grid.getSpanCount();
                    }
                    // Items that are not IGridItem take one span.
                    Object item = mIntermediary.getItem(position - getHeaderCount());
                    return item instanceof IGridItem ? ((IGridItem) item).getGridSpan() : 1;
                }
            });
        }
    }

    public void addHeader(View header) {
        // Replaces any earlier header, since only one is counted.
        mHeader = header;
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        mFooter = footer;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeader == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mIntermediary.getItemCount() + (mFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        // The footer, when set, is always the last position. A header, 5 items and a footer give 7
        // positions: the header at 0, items at 1 to 5 and the footer at 6.
        if (mFooter != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return mIntermediary.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // The holder wraps the very view passed to addHeader or addFooter, not a copy.
            View view = viewType == TYPE_HEADER ? mHeader : mFooter;
            // Staggered layouts need full-span params; without them the header or footer would
            // take just one column.
            if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                view.setLayoutParams(params);
            } else {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mIntermediary.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer are set up through their own views, so nothing is passed to the
        // intermediary for them.
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            mIntermediary.populateViewHolder(holder, position - getHeaderCount());
        }
    }
}
