/*
 * Grid that shows full-width header and footer views around the adapter's items. setAdapter wraps
 * the adapter in HeaderFooterAdapter, which lays out whole rows: each header row holds its header
 * in the first cell and FillerViews after it. Then come the items, padded with fillers to a whole
 * row, and then the footer rows. onMeasure keeps the column count that this cell arithmetic needs
 * and refreshes on a change; item clicks are shifted back to the wrapped adapter's positions.
 */
package com.velvirex.seller.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header views above and footer views below the grid items. A header or
 * footer takes a whole row (its first cell, drawn across the row, plus empty cells); the item
 * click listener gets item positions without the header cells.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private List<View> mHeaders = new ArrayList<View>();
    private List<View> mFooters = new ArrayList<View>();
    private HeaderFooterAdapter mWrapper;
    /**
     * Starts at 1 so the cell arithmetic works before the first measure.
     */
    private int mColumns = 1;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        // Headers and footers are stored wrapped, so these lists hold FullWidthLayouts rather than
        // the views passed in.
        mHeaders.add(new FullWidthLayout(v));
        if (mWrapper != null) mWrapper.notifyDataSetChanged();
    }

    public void addFooterView(View v) {
        mFooters.add(new FullWidthLayout(v));
        if (mWrapper != null) mWrapper.notifyDataSetChanged();
    }

    public void removeFooterView(View v) {
        // The passed view is the wrapper's child, so footers are matched by their first child. The
        // loop returns right after the removal, and a view never added as a footer changes
        // nothing.
        for (View footer : mFooters) {
            if (((ViewGroup) footer).getChildAt(0) == v) {
                ((ViewGroup) footer).removeView(v);
                mFooters.remove(footer);
                if (mWrapper != null) mWrapper.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unhooks the old wrapper from its adapter, so that adapter's changes no longer refresh
        // this grid.
        if (mWrapper != null) mWrapper.release();
        mWrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // E.g. with 2 columns and one header, grid position 2 is item 0. Clicks on header,
                // footer and filler cells fall outside 0 to count-1 and are dropped.
                int item = position - mHeaders.size() * mColumns;
                if (mWrapper != null && item >= 0 && item < mWrapper.adapter.getCount()) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // At least one column, so the wrapper never takes a modulo by zero or a negative count.
        int columns = Math.max(1, getNumColumns());
        if (columns != mColumns) {
            mColumns = columns;
            if (mWrapper != null) mWrapper.notifyDataSetChanged();
        }
    }

    /** Holds a header or footer and is as wide as the grid's content. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(View content) {
            super(content.getContext());
            addView(content);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The spec passed in is one column's width; measuring against the grid's inner width
            // lets the header draw across the whole row.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell as high as the cell before it in its row, so the next row starts below the
     * whole row (the grid places a row below its last cell).
     */
    private static class FillerView extends View {
        FillerView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent == null ? -1 : parent.indexOfChild(this);
            // A filler follows a header, a footer, an item or another filler in its row, so
            // copying its left neighbour keeps the whole row at that cell's height.
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        final ListAdapter adapter;
        private DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Passes the wrapped adapter's changes on, so the grid counts its cells again.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return mHeaders.size() * mColumns;
        }

        /** Item cells plus the empty cells that complete the last item row. */
        private int itemCells() {
            int count = adapter.getCount();
            // Pads to a whole row: with 3 columns, 7 items take 9 cells and 6 items take 6.
            return count + (mColumns - count % mColumns) % mColumns;
        }

        @Override
        public int getCount() {
            // E.g. one header, 7 items, one footer and 3 columns give 3 + 9 + 3 = 15 cells.
            return headerCells() + itemCells() + mFooters.size() * mColumns;
        }

        /** The header or footer shown at this cell, or null for an item or an empty cell. */
        private View fullWidthView(int position) {
            if (position < headerCells()) {
                return position % mColumns == 0 ? mHeaders.get(position / mColumns) : null;
            }
            // Footer cells start after the padded item rows; in the example above, cell 12 is
            // footer 0, and 13 and 14 are fillers.
            int footerCell = position - headerCells() - itemCells();
            if (footerCell >= 0) {
                return footerCell % mColumns == 0 ? mFooters.get(footerCell / mColumns) : null;
            }
            return null;
        }

        private int itemPosition(int position) {
            int item = position - headerCells();
            return item >= 0 && item < adapter.getCount() ? item : -1;
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item < 0 ? null : adapter.getItem(item);
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item < 0 ? -1 : adapter.getItemId(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False, so the grid asks isEnabled for each cell and header, footer and filler cells
            // are not clicked as items.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type, numbered just after the wrapped adapter's own types, for fillers.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (fullWidthView(position) != null) {
                // Headers and footers are not recycled; the same view object is returned for their
                // cell every time.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            int item = itemPosition(position);
            return item < 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View full = fullWidthView(position);
            if (full != null) {
                return full;
            }
            int item = itemPosition(position);
            if (item >= 0) {
                return adapter.getView(item, convertView, parent);
            }
            // A recycled filler is reused; otherwise a new one is made.
            return convertView instanceof FillerView ? convertView : new FillerView(parent.getContext());
        }
    }
}
