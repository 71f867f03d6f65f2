/*
 * Hosts a tab strip over a ViewPager with three titled pages, each created as a
 * BusinessPagerBaseFragment of the square type with its page index as position. The inflated view
 * is kept across onCreateView calls. The selected tab's text is recolored at start-up for page 0
 * and again on each page change.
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

public class BusinessSquareFragment extends BaseFragment {

    private View curView;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its old parent before being returned again; tabs and
        // pager are built only once.
        if (curView != null) {
            ViewGroup parent = (ViewGroup) curView.getParent();
            if (parent != null) {
                parent.removeView(curView);
            }
        } else {
            curView = inflater.inflate(R.layout.fragment_business_tab_layout,null);
            initialize();
            initializeViews();
            initializeListeners();
        }
        return curView;
    }
    private void initialize() {

    }

    private void initializeViews() {
        tabs=(PagerSlidingTabStrip) curView.findViewById(R.id.tabs);
        tabs.setBackgroundResource(R.drawable.info_layout_bg);//android:background="@drawable/info_layout_bg"
        tabs.setIndicatorColorResource(R.color.tab_indicator_liner_color);
        tabs.setUnderlineColor(Color.TRANSPARENT);
        tabs.setDividerColor(Color.argb(26, 17, 114, 245));
        pager = (ViewPager) curView.findViewById(R.id.pager);
        // The pages are fragments nested in this one, so they use the child fragment manager.
        adapter=new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        // Linked before changeTabTextColor(0), which reads the tab views from tabsContainer.
        tabs.setViewPager(pager);
        changeTabTextColor(0);
    }

    private void initializeListeners() {
        // On each page selection, the matching tab is highlighted and all other tabs are reset.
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

    /**
     * Walks one tab view per adapter page, giving the tab at position the highlight color and
     * every other tab the grey one.
     */
    private void changeTabTextColor(int position) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = tabs.tabsContainer.getChildAt(i);
            if (v instanceof TextView && i == position)
                ((TextView) v).setTextColor(Color.argb(255, 0, 176, 247));
            else
                ((TextView) v).setTextColor(Color.argb(255, 102, 102, 102));
        }
    }
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The number of titles sets the page count; each index is both the title and the position
         * passed to the page.
         */
        private final String TITLES[] = {"全部","面料","辅料"};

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
            // A new page fragment is made with the square type and the page index as its position.
            return BusinessPagerBaseFragment.newInstance(BusinessPagerBaseFragment.BUSINESS_SQUARE_TYPE,position);
        }
    }

}
