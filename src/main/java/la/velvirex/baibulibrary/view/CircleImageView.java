/*
 * Draws the image through a circular clip centred in the view, with a diameter of the shorter
 * side, while CENTER_CROP fills that circle.
 */
package la.velvirex.baibulibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows its picture cropped to a circle. */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		clip.reset();
		// The path is rebuilt on every draw so it follows size changes; a 100x80 view gets radius
		// 40 at (50, 40).
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
