/*
 * Shows a toolbar, a three-tab pager of page fragments and a drop-down filter panel with three
 * groups of options: a type, a date range and a reward setting. onCreateView inflates the layout,
 * sets up the tabs and pager, builds the filter panel content and only then attaches the
 * listeners. Taps in the panel change only the pending "Temp" fields. The finish button copies
 * them into the confirmed fields, updates the caption beside the filter label and broadcasts the
 * confirmed values; closing the panel any other way reverts the pending fields. The confirmed
 * values are also passed to each page fragment when the adapter creates it.
 */
package com.velvirex.seller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.SearchBusinessActivity;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.UmengUtil;

import la.velvirex.baibulibrary.view.PagerSlidingTabStrip;

public class BusinessFragment_new extends BaseFragment {

	private Activity mContext;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	private ImageView expandImage, searchBtn;
	private View curView;
	private Toolbar toolBar;
	private boolean isLoaded = false;
	/**
	 * Static so that setTabItem can switch pages without an instance; it holds the pager from
	 * whichever view initializeViews ran for most recently.
	 */
	private static ViewPager pager;
	private TextView filterTextContent, filterLayout;
	private TextView finishBtn;
	private LinearLayout filterSelectLayout;
	protected PopupWindow filterWindow;
	private View popupView;

	/**
	 * Type filter codes; the confirmed code goes into the broadcast extras and into each page
	 * fragment's arguments.
	 */
	public static final int typeAllStatus = 0;
	public static final int typeMLStatus = 1;
	public static final int typeFLStatus = 2;
	/**
	 * The confirmed value is what pages and the caption use; the Temp value tracks taps in the
	 * open panel until finish or dismissal.
	 */
	private int typeSelectStatus = typeAllStatus;
	private int typeSelectStatusTemp = typeAllStatus;
	private TextView allTypeBtn;
	private TextView mianliaoTypeBtn;
	private TextView fuliaoTypeBtn;

	/**
	 * Date range filter codes, handled the same way as the type codes.
	 */
	public static final int dateAllStatus = 0;
	public static final int dateOneDayStatus = 1;
	public static final int dateThreeDayStatus = 2;
	public static final int dateOneMonthStatus = 3;
	private int dateSelectStatus = dateAllStatus;
	private int dateSelectStatusTemp = dateAllStatus;
	private TextView allDayBtn;
	private TextView oneDayBtn;
	private TextView threeDayBtn;
	private TextView oneMonthBtn;

	/**
	 * Reward filter codes, handled the same way as the type codes.
	 */
	public static final int rewardAllStatus = 0;
	public static final int rewardDoubleStatus = 1;
	private int rewardSelectStatus = rewardAllStatus;
	private int rewardSelectStatusTemp = rewardAllStatus;
	private TextView allRewardBtn;
	private TextView doubleRewardBtn;
	private ImageView arrowImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// Kept for inflating, analytics and broadcasts; initialize falls back to getActivity if
		// this was never set.
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		curView = inflater.inflate(R.layout.fragment_bussiness_new, container, false);
		initialize();
		initializeViews();
		// Must run after initializeViews, because finishBtn and the other panel buttons are only
		// found inside initPopupWindow.
		initializeListeners();
		return curView;
	}

	private void initialize() {
		if (null == mContext)
			mContext = getActivity();

	}

	private void initializeViews() {
		toolBar = (Toolbar) curView.findViewById(R.id.toolbar);
		expandImage = (ImageView) curView.findViewById(R.id.filter_expand_image);
		searchBtn = (ImageView) curView.findViewById(R.id.search_btn);
		
		tabs = (PagerSlidingTabStrip) curView.findViewById(R.id.tabs);
		tabs.setIndicatorColorResource(R.color.tab_select_text_color);
		// A colour value of 0 has zero alpha, so the underline is transparent.
		tabs.setUnderlineColor(0);
		tabs.setDividerColor(getResources().getColor(R.color.white));
		pager = (ViewPager) curView.findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);
		// With three pages and a limit of 2, every page stays within range of any selected page,
		// so all three stay alive.
		pager.setOffscreenPageLimit(2);
		tabs.setViewPager(pager);

		// Colours the first title as selected by hand, since the pager starts on page 0 without a
		// page selection callback.
		changeTabTextColor(0);

		filterLayout = (TextView) curView.findViewById(R.id.filter_txt);
		filterTextContent = (TextView) curView.findViewById(R.id.filter_txt_content);
		arrowImage = (ImageView) curView.findViewById(R.id.filter_expand_image);
		
		initPopupWindow();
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

		// The label, the caption and the arrow all toggle the same panel.
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAndDissmissPopup();
			}
		});
		filterTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAndDissmissPopup();
			}
		});

		arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAndDissmissPopup();
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.count(mContext, "business_search");
				Intent intent = new Intent(mContext, SearchBusinessActivity.class);
				startActivity(intent);
			}
		});

		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending values are copied before dissmissChoice runs, because dissmissChoice
				// resets the pending fields from the confirmed ones; in the other order the new
				// choices would be lost.
				typeSelectStatus = typeSelectStatusTemp;
				dateSelectStatus = dateSelectStatusTemp;
				rewardSelectStatus = rewardSelectStatusTemp;
				setSelectFilterTitle();
				dissmissChoice();
				sendBroadcastUpdateList();
			}
		});
	}

	/**
	 * Sends the confirmed filter codes under the page fragment's argument keys, so the pages can
	 * reload their lists; only receivers holding the given permission get it.
	 */
	private void sendBroadcastUpdateList() {
		Intent demandIntent = new Intent(Contants.BROADCAST_UPDATE_DEMAND_LIST);
		demandIntent.putExtra(BusinessPagerBaseFragment_new.ARG_FILTER_TYPE, typeSelectStatus);
		demandIntent.putExtra(BusinessPagerBaseFragment_new.ARG_FILTER_DATE, dateSelectStatus);
		demandIntent.putExtra(BusinessPagerBaseFragment_new.ARG_FILTER_REWARD, rewardSelectStatus);

		mContext.sendBroadcast(demandIntent, Contants.BROADCAST_PERMISSION);
	}

	/**
	 * Walks every tab view: the one at selectedIndex gets the highlight colour, all others the
	 * normal colour.
	 */
	private void changeTabTextColor(int selectedIndex) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = tabs.tabsContainer.getChildAt(i);
			if (v instanceof TextView && i == selectedIndex) {
				TextView tab = (TextView) v;
				tab.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			} else {
				TextView tab = (TextView) v;
				tab.setTextColor(getResources().getColor(R.color.text_color_normal));
			}
		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the child fragment manager has no fragment yet
	 * for that position, so the filter values a page receives here are those confirmed at
	 * creation; later changes reach existing pages through the broadcast.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = {
				"采购广场", "与我相关", "我的回复" };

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
			// Passes the page position and the three confirmed filter codes.
			return BusinessPagerBaseFragment_new.newInstance(0, position, typeSelectStatus,
					dateSelectStatus, rewardSelectStatus);
		}
	}
	
	public static void setTabItem(int index){
		pager.setCurrentItem(index);
	}

	private void initPopupWindow() {
		// Inflated once with no parent; every PopupWindow created in showSeletePopupWindows reuses
		// this same view.
		popupView = LayoutInflater.from(mContext).inflate(R.layout.business_filter_layout, null);
		initFilterView(popupView);
	}

	private void initFilterView(View filterView) {
		finishBtn = (TextView) filterView.findViewById(R.id.finish_filter_btn);
		filterSelectLayout = (LinearLayout) filterView.findViewById(R.id.filter_select_layout);
		// consume clicks so that taps inside the panel do not dismiss the popup
		filterSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		allTypeBtn = (TextView) filterView.findViewById(R.id.all_type);
		mianliaoTypeBtn = (TextView) filterView.findViewById(R.id.mianliao_type_btn);
		fuliaoTypeBtn = (TextView) filterView.findViewById(R.id.fuliao_type_btn);

		allDayBtn = (TextView) filterView.findViewById(R.id.all_day);
		oneDayBtn = (TextView) filterView.findViewById(R.id.one_day_btn);
		threeDayBtn = (TextView) filterView.findViewById(R.id.three_day_btn);
		oneMonthBtn = (TextView) filterView.findViewById(R.id.one_month_btn);

		allRewardBtn = (TextView) filterView.findViewById(R.id.reward_all_btn);
		doubleRewardBtn = (TextView) filterView.findViewById(R.id.reward_double_btn);
		// Highlights the buttons that match the confirmed values, which are all defaults at this
		// point.
		setSelectFilterWindows();

		// Each button only moves the highlight and sets the pending field; nothing is applied
		// until the finish button.
		allTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTypeBtnSelector(allTypeBtn);
				typeSelectStatusTemp = typeAllStatus;
			}
		});
		mianliaoTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTypeBtnSelector(mianliaoTypeBtn);
				typeSelectStatusTemp = typeMLStatus;
			}
		});
		fuliaoTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTypeBtnSelector(fuliaoTypeBtn);
				typeSelectStatusTemp = typeFLStatus;
			}
		});
		allDayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateBtnSelector(allDayBtn);
				dateSelectStatusTemp = dateAllStatus;
			}
		});
		oneDayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateBtnSelector(oneDayBtn);
				dateSelectStatusTemp = dateOneDayStatus;
			}
		});
		threeDayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateBtnSelector(threeDayBtn);
				dateSelectStatusTemp = dateThreeDayStatus;
			}
		});
		oneMonthBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateBtnSelector(oneMonthBtn);
				dateSelectStatusTemp = dateOneMonthStatus;
			}
		});
		allRewardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRewardBtnSelector(allRewardBtn);
				rewardSelectStatusTemp = rewardAllStatus;
			}
		});
		doubleRewardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRewardBtnSelector(doubleRewardBtn);
				rewardSelectStatusTemp = rewardDoubleStatus;
			}
		});
	}

	/**
	 * Clears every button in the group and then highlights the given one, so exactly one appears
	 * selected.
	 */
	public void setTypeBtnSelector(TextView typeBtn) {
		setSelectBtnStatus(allTypeBtn, false);
		setSelectBtnStatus(mianliaoTypeBtn, false);
		setSelectBtnStatus(fuliaoTypeBtn, false);
		setSelectBtnStatus(typeBtn, true);
	}

	public void setDateBtnSelector(TextView dateBtn) {
		setSelectBtnStatus(allDayBtn, false);
		setSelectBtnStatus(oneDayBtn, false);
		setSelectBtnStatus(threeDayBtn, false);
		setSelectBtnStatus(oneMonthBtn, false);
		setSelectBtnStatus(dateBtn, true);
	}

	public void setRewardBtnSelector(TextView rewardBtn) {
		setSelectBtnStatus(allRewardBtn, false);
		setSelectBtnStatus(doubleRewardBtn, false);
		setSelectBtnStatus(rewardBtn, true);
	}

	/**
	 * Checked buttons get the checked background and accent text colour; unchecked ones get the
	 * normal background and grey text.
	 */
	private void setSelectBtnStatus(TextView selectBtn, boolean checkStatus) {
		if (checkStatus) {
			selectBtn.setBackgroundResource(R.drawable.checked_bg);
			selectBtn.setTextColor(getResources().getColor(R.color.gold_mall_main_color));
		} else {
			selectBtn.setBackgroundResource(R.drawable.normal_bg);
			selectBtn.setTextColor(getResources().getColor(R.color.btn_gray_normal));
		}
	}

	/**
	 * Three cases: with no window, one is built and shown; a showing window is closed; an existing
	 * hidden window is shown again under the toolbar with the slide-in animation.
	 */
	private void showAndDissmissPopup() {
		if (null == filterWindow) {
			UmengUtil.count(mContext, "business_screen");
			showSeletePopupWindows();
		} else if (filterWindow.isShowing()) {
			dissmissChoice();
		} else {
			UmengUtil.count(mContext, "business_screen");
			filterWindow.showAsDropDown(toolBar);
			filterSelectLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_in));
		}
	}

	private void showSeletePopupWindows() {

		// Filling the area below the toolbar lets taps outside the panel land on popupView, whose
		// listener below closes the panel.
		filterWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		filterWindow.setAnimationStyle(R.style.AnimationPreview);

		filterWindow.showAsDropDown(toolBar);
		filterSelectLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_in));

		popupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissChoice();
			}
		});
		// The arrow shows the collapse icon while the panel is open; dissmissChoice sets it back.
		expandImage.setImageResource(R.drawable.ic_navigation_expand_less);
	}

	/**
	 * Plays the slide-out animation on the panel and closes the window only when it ends, so the
	 * panel stays visible while it animates.
	 */
	private void dissmissChoice() {
		expandImage.setImageResource(R.drawable.ic_navigation_expand_more);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.top_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting to a Handler created on this thread closes the window after the
				// animation callback returns. Clearing the field makes the next toggle build a new
				// window.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						filterWindow.dismiss();
						filterWindow = null;
					}

				});
			}
		});
		filterSelectLayout.startAnimation(animation);
		// discard choices that were not confirmed with the finish button
		typeSelectStatusTemp = typeSelectStatus;
		dateSelectStatusTemp = dateSelectStatus;
		rewardSelectStatusTemp = rewardSelectStatus;
		setSelectFilterWindows();
	}

	/**
	 * Adds a label and comma for each non-default type or date and a label without comma for the
	 * reward setting, then drops a trailing comma and wraps the text in brackets. For example,
	 * type ML with date one day and reward all gives "面料,一天内,", shown as "(面料,一天内)"; all defaults
	 * give an empty string and the caption is cleared.
	 */
	private void setSelectFilterTitle() {
		String tempFilterTitle = "";
		if (typeSelectStatus == typeAllStatus) {
			tempFilterTitle += "";
		} else if (typeSelectStatus == typeMLStatus) {
			tempFilterTitle += "面料,";
		} else if (typeSelectStatus == typeFLStatus) {
			tempFilterTitle += "辅料,";
		}
		if (dateSelectStatus == dateAllStatus) {
			tempFilterTitle += "";
		} else if (dateSelectStatus == dateOneDayStatus) {
			tempFilterTitle += "一天内,";
		} else if (dateSelectStatus == dateThreeDayStatus) {
			tempFilterTitle += "三天内,";
		} else if (dateSelectStatus == dateOneMonthStatus) {
			tempFilterTitle += "一个月内,";
		}
		if (rewardSelectStatus == rewardAllStatus) {
			tempFilterTitle += "";
		} else if (rewardSelectStatus == rewardDoubleStatus) {
			tempFilterTitle += "紧急";
		}
		if (tempFilterTitle.trim().length() > 0) {
			String endChar = tempFilterTitle.substring(tempFilterTitle.length() - 1);
			if (",".equals(endChar)) {
				filterTextContent.setText("(" + tempFilterTitle.substring(0, tempFilterTitle.length() - 1) + ")");
			} else {
				filterTextContent.setText("(" + tempFilterTitle + ")");
			}
		} else {
			filterTextContent.setText(null);
		}
	}

	/**
	 * Moves the highlight in each group to the button for its confirmed value; a code matching no
	 * branch leaves that group as it was.
	 */
	private void setSelectFilterWindows() {
		if (typeSelectStatus == typeAllStatus) {
			setTypeBtnSelector(allTypeBtn);
		} else if (typeSelectStatus == typeMLStatus) {
			setTypeBtnSelector(mianliaoTypeBtn);
		} else if (typeSelectStatus == typeFLStatus) {
			setTypeBtnSelector(fuliaoTypeBtn);
		}
		if (dateSelectStatus == dateAllStatus) {
			setDateBtnSelector(allDayBtn);
		} else if (dateSelectStatus == dateOneDayStatus) {
			setDateBtnSelector(oneDayBtn);
		} else if (dateSelectStatus == dateThreeDayStatus) {
			setDateBtnSelector(threeDayBtn);
		} else if (dateSelectStatus == dateOneMonthStatus) {
			setDateBtnSelector(oneMonthBtn);
		}
		if (rewardSelectStatus == rewardAllStatus) {
			setRewardBtnSelector(allRewardBtn);
		} else if (rewardSelectStatus == rewardDoubleStatus) {
			setRewardBtnSelector(doubleRewardBtn);
		}

	}
}
