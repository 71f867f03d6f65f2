/*
 * Contract for a floating button that can be shown, hidden, or shown at a given translation.
 */
package com.velvirex.seller.view;

public interface AnimatedFab {
    void show();
    void hide();
    void show(float translationX, float translationY);
}
