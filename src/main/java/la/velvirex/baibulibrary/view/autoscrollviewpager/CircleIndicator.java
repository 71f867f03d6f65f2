/*
 * Listens to one ViewPager at a time. setViewPager moves the page listener to the new pager,
 * stores the dot count and selects the pager's current page. Every later page selection goes
 * through select, which stores the dot index and redraws. onMeasure and onDraw use the same
 * row-width formula, so the dots are centred in whatever width the view gets.
 */
package la.velvirex.baibulibrary.view.autoscrollviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per picture, the current one filled. The pager's adapter may repeat its
 * pictures (an endless loop), so the current dot is the page number modulo the count.
 */
public class CircleIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private int count = 0;
	private int selected = 0;
	private ViewPager viewPager;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3.5f * density;
		gap = 8 * density;
	}

	public void setViewPager(ViewPager pager, int count) {
		// Unhooking the previous pager means that after a switch only the new pager moves the
		// dots.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = pager;
		this.count = count;
		pager.addOnPageChangeListener(pageListener);
		select(pager.getCurrentItem());
		requestLayout();
	}

	private void select(int position) {
		// For example, with 3 pictures repeated, page 7 selects dot 1. A count of 0 keeps the
		// index at 0 instead of dividing by zero.
		selected = count > 0 ? position % count : 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is count diameters plus count-1 gaps. With 3 dots on a density-2 screen that is
		// 3*14 + 2*16 = 74 px plus padding. With no dots only the padding remains.
		int w = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = count * 2 * radius + Math.max(0, count - 1) * gap;
		// x starts at the first dot's centre: half the spare width to the left of the row, plus
		// one radius.
		float x = (getWidth() - total) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selected ? 0xffffffff : 0x80ffffff);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x, y, radius, paint);
			// Unselected dots get a thin dark outline over their half-transparent fill. Colour and
			// style are set on every pass, because the outline step changes both.
			if (i != selected) {
				paint.setColor(0x40000000);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(x, y, radius, paint);
			}
			x += 2 * radius + gap;
		}
	}
}
