/*
 * TextView that counts up to a number. Each call starts an animation from 0 to the value over the
 * given time and sets the text on every frame.
 */
package com.velvirex.seller.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动的TextView：从0数到给定的值
 */
public class countingTextView extends TextView {

    public countingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateFromZero(int value, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so the text shows whole numbers, e.g. 0 up to
                // 250 over 1000 ms.
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
