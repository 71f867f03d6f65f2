/*
 * A single posted Runnable drives the paging. schedule cancels any pending post before reposting,
 * so at most one is queued, and it reposts only while autoScroll is set. The runnable advances one
 * page and wraps to 0 after the last. Touch, attach and detach only cancel or reschedule that same
 * runnable.
 */
package la.velvirex.baibulibrary.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that turns to the next page every interval while started; it waits while touched. */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	private boolean autoScroll = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int item = getCurrentItem() + 1;
				// With 4 pages, from item 3 the next item is 4, which is not below the count, so
				// it wraps to 0. A pager with 0 or 1 pages is not turned but is still rescheduled.
				setCurrentItem(item < adapter.getCount() ? item : 0, true);
			}
			schedule();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (autoScroll) {
			handler.postDelayed(next, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Pressing cancels the pending turn but leaves autoScroll set, so lifting or
			// cancelling the touch starts a full interval from then.
			handler.removeCallbacks(next);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-attaching resumes a started pager. schedule posts nothing if stopAutoScroll was
		// called.
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
