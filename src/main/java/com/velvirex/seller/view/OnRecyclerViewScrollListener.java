/*
 * Turns RecyclerView scroll callbacks into simpler events for subclasses: the raw deltas, the
 * scroll direction, and reaching the end of the list.
 */
package com.velvirex.seller.view;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滚动监听：上滑、下滑、移动的距离，以及滚到底部
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    public abstract void onBottom();

    public abstract void onMoved(int distanceX, int distanceY);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onMoved(dx, dy);
        // Positive dy means the content moves up toward later items; a zero dy calls neither
        // method.
        if (dy > 0) {
            onScrollUp();
        } else if (dy < 0) {
            onScrollDown();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Works for the grid and the staggered layout managers alike.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }
}
