/*
 * setViewPager builds one tab per adapter page and registers PageListener on the pager. The
 * listener stores the pager's position and scroll fraction in currentPosition and currentOffset,
 * scrolls the strip toward that tab and invalidates. onDraw then reads those two fields to draw
 * the indicator between the current and next tab. Because the strip takes the pager's listener
 * slot for itself, outside code registers through setOnPageChangeListener and is called after the
 * strip has updated. setViewPager needs a pager that already has its adapter.
 */
package la.velvirex.baibulibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one TextView per page of a ViewPager (titled by the adapter's page titles), with
 * an indicator line under the current tab that follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** The tabs, in page order. */
	public LinearLayout tabsContainer;

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;
	/**
	 * One listener instance is kept so it can be removed from the previous pager when a new one is
	 * set.
	 */
	private final PageListener pageListener = new PageListener();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int currentPosition = 0;
	/**
	 * The fraction from 0 to 1 of the way from currentPosition to the next page.
	 */
	private float currentOffset = 0f;
	private boolean shouldExpand = false;

	private int indicatorColor = 0xff1172f5;
	private int underlineColor = 0x1a000000;
	private int dividerColor = 0x1a000000;
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int dividerPadding;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the tab container to at least the strip's width, so expanded tabs
		// can share that width.
		setFillViewport(true);
		// Without this the view would skip onDraw by default as a ViewGroup, and no indicator
		// would be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
		dividerPadding = (int) (12 * density);
		tabPadding = (int) (20 * density);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// The old pager is detached so it no longer moves this strip.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		tabsContainer.removeAllViews();
		// The tabs are rebuilt from scratch, so calling this again after the adapter changes
		// refreshes the titles.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		// The indicator restarts on the pager's current page with no partial offset.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0f;
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setMaxLines(1);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setTextColor(0xff666666);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Expanded tabs split the width equally; otherwise each is as wide as its text plus
		// tabPadding. setShouldExpand applies the same choice to tabs that already exist.
		tabsContainer.addView(tab, shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public void setIndicatorColorResource(int resId) {
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();

		// The index is clamped to the last tab in case currentPosition is past the tab count.
		View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		// The indicator slides linearly between the two tabs: at offset 0.25, with the current tab
		// at 0–100 and the next at 100–250, it spans 25 to 137.5.
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);

		// A fully transparent colour skips that drawing step entirely.
		if (Color.alpha(underlineColor) != 0) {
			paint.setColor(underlineColor);
			canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		}

		if (Color.alpha(dividerColor) != 0) {
			paint.setColor(dividerColor);
			for (int i = 0; i < count - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				// Each tab except the last gets a 1 px divider at its right edge, inset by
				// dividerPadding top and bottom.
				canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
			}
		}
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// The target centres the tab in the strip, moved along by the scroll fraction; a tab
			// at left 300 and width 100 in a 400-wide strip gives 300 − 150 = 150, and negative
			// targets are held at 0.
			int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
			scrollTo(Math.max(0, target), 0);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left-hand page of the two that are visible during the scroll.
			currentPosition = position;
			currentOffset = positionOffset;
			scrollToTab(position, positionOffset);
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// While a swipe is under way onPageScrolled already tracks position and offset, so a
			// selection only moves the indicator when no offset is pending.
			if (currentOffset == 0f) {
				currentPosition = position;
				scrollToTab(position, 0f);
				invalidate();
			}
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the state is taken from the pager's settled page, which
				// clears any fraction left over from the last scroll callback.
				currentPosition = pager.getCurrentItem();
				currentOffset = 0f;
				scrollToTab(currentPosition, 0f);
				invalidate();
			}
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	}
}
