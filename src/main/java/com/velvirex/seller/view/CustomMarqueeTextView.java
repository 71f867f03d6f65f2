/*
 * Single-line text that scrolls as a marquee without end. Because it always reports itself as
 * focused, the marquee runs even in list rows, where it never gets real focus.
 */
package com.velvirex.seller.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：不需要焦点也一直滚动（列表里的回复审核说明）
 */
public class CustomMarqueeTextView extends TextView {

    public CustomMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
