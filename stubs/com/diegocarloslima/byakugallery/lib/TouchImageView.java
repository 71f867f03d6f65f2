/*
 * Stand-in for ByakuGallery's TouchImageView (the library is not served). An ImageView that fits
 * its picture in the view and lets the user zoom it (pinch, or double tap) up to the maximum scale
 * and pan the zoomed picture. A single tap is a click.
 */
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	private float maxScale = 3f;
	/** Zoom over the fitted size: 1 is the whole picture in the view. */
	private float zoom = 1f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF bounds = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(zoom > 1f ? 1f / zoom : maxScale / zoom, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				zoomMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (baseMatrix != null) { // null while ImageView's constructor sets android:src
			reset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!computeBounds()) {
			return false;
		}
		return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
	}

	private void reset() {
		Drawable d = getDrawable();
		zoom = 1f;
		zoomMatrix.reset();
		baseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void zoomBy(float factor, float x, float y) {
		float target = Math.max(1f, Math.min(maxScale, zoom * factor));
		factor = target / zoom;
		zoom = target;
		zoomMatrix.postScale(factor, factor, x, y);
		apply();
	}

	/** Keeps the picture filling the view where it is larger than the view, centred where it is smaller. */
	private void apply() {
		if (computeBounds()) {
			float dx = 0, dy = 0;
			if (bounds.width() <= getWidth()) {
				dx = (getWidth() - bounds.width()) / 2f - bounds.left;
			} else if (bounds.left > 0) {
				dx = -bounds.left;
			} else if (bounds.right < getWidth()) {
				dx = getWidth() - bounds.right;
			}
			if (bounds.height() <= getHeight()) {
				dy = (getHeight() - bounds.height()) / 2f - bounds.top;
			} else if (bounds.top > 0) {
				dy = -bounds.top;
			} else if (bounds.bottom < getHeight()) {
				dy = getHeight() - bounds.bottom;
			}
			zoomMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		setImageMatrix(drawMatrix);
	}

	private boolean computeBounds() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return false;
		}
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(zoomMatrix);
		bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(bounds);
		return true;
	}
}
