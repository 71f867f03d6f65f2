/*
 * Splits adapter duties into item count and lookup, a view type per position, holder creation for
 * a type, and binding a holder at a position.
 */
package com.velvirex.seller.view.headerfooterrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface IRecyclerViewIntermediary {
    public int getItemCount();

    public Object getItem(int position);

    public RecyclerView.ViewHolder getViewHolder(ViewGroup container, int viewType);

    public int getItemViewType(int position);

    public void populateViewHolder(RecyclerView.ViewHolder holder, int position);
}
