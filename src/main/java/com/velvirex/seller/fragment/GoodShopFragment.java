/*
 * Hosts two swipeable tabs, shop information and the product list, under a pair of toggle buttons
 * and a title button whose action follows the current tab. setFragmentIndicator is the only place
 * that sets selectPosition, and it also updates the button checks, the title button's label and
 * the pager page. Both the toggle buttons and page changes reported by the tab strip go through
 * it. The title button opens the seller-info editor on tab 0 and the add-product screen on tab 1.
 */
package com.velvirex.seller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.AddMyProductActivity;
import com.velvirex.seller.activity.EditSellerInfoActivity;

import la.velvirex.baibulibrary.view.PagerSlidingTabStrip;

/**
 * 旺铺信息与产品列表 父fragment
 */
public class GoodShopFragment extends BaseFragment implements View.OnClickListener {
    private MyPagerAdapter adapter;

    private CheckedTextView leftBtn;

    private CheckedTextView rightBtn;

    private PagerSlidingTabStrip tabs;

    private ViewPager pager;

    private Button titleRightBtn;

    private View curView;

    /**
     * Index of the selected tab, which clickTitleRightBtn reads to choose the screen it opens.
     */
    private int selectPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the first inflated view after detaching it from its old parent, so the pager and
        // its child fragments are set up only once.
        if (null != curView) {
            if (curView.getParent() != null) ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        }
        curView = getActivity().getLayoutInflater().inflate(R.layout.fragment_good_shop, null);

        initialize();
        initializeViews();
        initializeTabBtn();
        initializeListeners();

        // Selects tab 0 before the first display so the checks and the title label match the page
        // shown.
        setFragmentIndicator(0);

        setTabTitle(curView, "旺铺信息", "产品列表");

        return curView;
    }

    private void initialize() {

    }

    private void initializeViews() {
        titleRightBtn = (Button) curView.findViewById(R.id.right_sumbit_btn);

        titleRightBtn.setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) curView.findViewById(R.id.tabs);
        pager = (ViewPager) curView.findViewById(R.id.pager);

        adapter = new MyPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps the page that is not shown alive.
        pager.setOffscreenPageLimit(1);

        tabs.setViewPager(pager);
    }

    private void initializeListeners() {
        // Page selections reported through the tab strip run setFragmentIndicator, keeping the
        // buttons and title label in step with swipes.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setFragmentIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initializeTabBtn() {
        leftBtn = (CheckedTextView) curView.findViewById(R.id.left_btn);

        leftBtn.setOnClickListener(this);

        rightBtn = (CheckedTextView) curView.findViewById(R.id.right_btn);

        rightBtn.setOnClickListener(this);
    }

    public void setFragmentIndicator(int which) {
        selectPosition = which;
        switch (selectPosition) {
            case 0:
                titleRightBtn.setVisibility(View.VISIBLE);
                titleRightBtn.setText("编辑");

                leftBtn.setChecked(true);
                rightBtn.setChecked(false);
                break;

            default:
                titleRightBtn.setVisibility(View.VISIBLE);
                titleRightBtn.setText("添加");

                leftBtn.setChecked(false);
                rightBtn.setChecked(true);
                break;
        }
        // When reached from a page change, the pager is already on this item.
        pager.setCurrentItem(which);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                setFragmentIndicator(0);
                break;
            case R.id.right_btn:
                setFragmentIndicator(1);
                break;
            case R.id.right_sumbit_btn:
                clickTitleRightBtn();
                break;
            default:
                break;
        }
    }

    /**
     * Positions other than 0 and 1 open nothing.
     */
    private void clickTitleRightBtn() {
        if (selectPosition == 0) {
            //编辑运营商信息
            Intent intent = new Intent(getActivity(), EditSellerInfoActivity.class);
            startActivity(intent);
        } else if (selectPosition == 1) {
            //添加我的产品
            Intent intent = new Intent(getActivity(), AddMyProductActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The titles array fixes the page count at two; getItem builds the info fragment for position
     * 0 and the product list for any other position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"旺铺信息", "产品列表"};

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
            if (position == 0) {
                return GoodShopInfoFragment.newInstance();
            } else {
                return GoodShopListFragment.newInstance();
            }
        }
    }
}
