/*
 * Hosts a three-page ViewPager of list fragments under a tab strip, each built with
 * BUSINESS_MY_TYPE and its page index. The inflated view is kept in curView and reused on later
 * onCreateView calls, so the views, adapter and listener are set up only once. Page changes reach
 * changeTabTextColor, which colors the selected tab's text and greys the others.
 */
package com.velvirex.seller.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvirex.seller.R;

import la.velvirex.baibulibrary.view.PagerSlidingTabStrip;

public class BusinessMyFragment extends BaseFragment {

    private View curView;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned for reuse.
            if (curView.getParent() != null) ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        }

        curView = inflater.inflate(R.layout.fragment_business_tab_layout, null);
        initialize();
        initializeViews();
        initializeListeners();
        // Order matters: initializeListeners uses tabs, which initializeViews assigns.
        initializePosition();
        return curView;
    }

    private void initialize() {

    }

    private void initializeViews() {
        tabs = (PagerSlidingTabStrip) curView.findViewById(R.id.tabs);
        tabs.setBackgroundResource(R.drawable.info_layout_bg);
        tabs.setIndicatorColorResource(R.color.tab_indicator_liner_color);
        tabs.setUnderlineColor(Color.TRANSPARENT);
        tabs.setDividerColor(0x1a1172f5);

        pager = (ViewPager) curView.findViewById(R.id.pager);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);
        // With three pages, keeping one page on each side means the middle page keeps both
        // neighbours alive.
        pager.setOffscreenPageLimit(1);

        tabs.setViewPager(pager);
        // Marks page 0 as selected to start. It reads adapter, so it must come after the adapter
        // is assigned.
        changeTabTextColor(0);
    }

    private void initializeListeners() {
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTabTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initializePosition() {

    }


    /**
     * Walks one tab view per adapter page, by index, in tabsContainer. Example: selectedIndex 2
     * gives the third tab 0xff00b0f7 and the first two 0xff666666.
     */
    private void changeTabTextColor(int selectedIndex) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = tabs.tabsContainer.getChildAt(i);
            if ((v instanceof TextView) && (i == selectedIndex)) {
                ((TextView) v).setTextColor(0xff00b0f7);
            }else{
                ((TextView) v).setTextColor(0xff666666);
            }
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"全部","已回复", "未回复" };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position exists yet in
            // the manager; positions 0, 1 and 2 match TITLES.
            return BusinessPagerBaseFragment.newInstance(BusinessPagerBaseFragment.BUSINESS_MY_TYPE, position);
        }
    }
}
