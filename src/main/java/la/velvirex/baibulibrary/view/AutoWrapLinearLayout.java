/*
 * A ViewGroup whose measure and layout passes run the same wrapping walk over the visible
 * children, so the two loops have to stay in step or children will land outside the measured size.
 * Every child carries MarginLayoutParams, enforced by the layout-params overrides, which keeps the
 * casts in both passes valid.
 */
package la.velvirex.baibulibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right and starts a new line where the next one does not fit. */
public class AutoWrapLinearLayout extends ViewGroup {

	/** Gap between two children on a line and between two lines. */
	protected final int mSpacing;

	public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Six dp, for example 12 px at density 2.
		mSpacing = (int) (6 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width means there is no limit, so every child stays on the first line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int lineRight = maxWidth - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the full parent width with no width counted as used,
			// so a single child may take a whole line.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > paddingLeft test keeps a child wider than the line on a line of its own
			// instead of leaving an empty line. For example, with padding 0, spacing 12 and
			// lineRight 300, children of width 100 start at x 0 and 112, and the third (224 + 100
			// > 300) wraps.
			if (x > getPaddingLeft() && x + w > lineRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += w + mSpacing;
			// The trailing spacing is taken back off, so the widest line ends at its last child's
			// right margin.
			widest = Math.max(widest, x - mSpacing);
			lineHeight = Math.max(lineHeight, h);
		}
		// resolveSize keeps the wanted size within an EXACTLY or AT_MOST spec.
		int width = resolveSize(widest + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Lines break against the width actually given to the view, which matches onMeasure's only
		// when the parent grants the measured width.
		int lineRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > getPaddingLeft() && x + w > lineRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			// Only the margin-free measured size goes to the child, placed inside its left and top
			// margins.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other params makes addView convert them through generateLayoutParams(p), so
		// both passes can cast to MarginLayoutParams.
		return p instanceof MarginLayoutParams;
	}
}
