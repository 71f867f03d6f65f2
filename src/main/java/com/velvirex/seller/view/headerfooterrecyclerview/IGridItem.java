/*
 * Contract for items that report an integer grid span.
 */
package com.velvirex.seller.view.headerfooterrecyclerview;

public interface IGridItem {
    public int getGridSpan();
}
