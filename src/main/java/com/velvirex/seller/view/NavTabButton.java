/*
 * Bottom navigation tab with a label and a small "新" badge. The label copies the tab's state, so
 * its colour list follows selection. Callers mark each unseen function with setNewFunctionNotify,
 * and the badge stays visible while any marked one remains.
 */
package com.velvirex.seller.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvirex.seller.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 底部导航按钮：文字，选中状态，以及新功能提示点
 */
public class NavTabButton extends FrameLayout {
    private final TextView label;
    private final TextView newDot;
    /** the new functions not seen yet; the dot shows while there is one */
    private final Set<Integer> newFunctions = new HashSet<>();

    public NavTabButton(Context context, String text) {
        super(context);
        setBackgroundResource(R.drawable.nav_tab_bg);
        label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(14);
        label.setTextColor(getResources().getColorStateList(R.color.nav_tab_text));
        // Lets the text colour selector react to the tab's selected and pressed states.
        label.setDuplicateParentStateEnabled(true);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        newDot = new TextView(context);
        newDot.setText("新");
        newDot.setTextSize(9);
        newDot.setTextColor(getResources().getColor(R.color.white));
        newDot.setBackgroundResource(R.drawable.nav_tab_new_dot);
        newDot.setGravity(Gravity.CENTER);
        newDot.setVisibility(View.GONE);
        // 16dp in pixels; at density 2 that is 32 px, giving a top margin of 8 and a right margin
        // of 32.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        LayoutParams dotParams = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        dotParams.topMargin = size / 4;
        dotParams.rightMargin = size;
        addView(newDot, dotParams);
    }

    public void setNewFunctionNotify(int function, boolean notify) {
        if (notify) newFunctions.add(function);
        else newFunctions.remove(function);
        // Adding a function twice or removing one never added changes nothing, since the set keeps
        // each at most once.
        newDot.setVisibility(newFunctions.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
