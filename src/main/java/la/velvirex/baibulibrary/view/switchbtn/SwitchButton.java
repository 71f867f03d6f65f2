/*
 * Draws the whole switch itself. The constructor drops CompoundButton's button and background
 * drawables, onMeasure asks for 52 by 30 dp, and onDraw paints the track and knob from isEnabled
 * and isChecked. Toggling through CompoundButton calls setChecked, which redraws.
 */
package la.velvirex.baibulibrary.view.switchbtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** An on/off switch: a rounded track, green when on and grey when off, with the knob at that end. Tapping toggles it. */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xff4caf50;
	private static final int COLOR_OFF = 0xffbdbdbd;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final float density;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setClickable(true);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		float inset = 2 * density;
		track.set(0, 0, w, h);
		// A disabled switch uses a third track colour whatever its checked state.
		paint.setColor(isEnabled() ? (isChecked() ? COLOR_ON : COLOR_OFF) : 0xffe0e0e0);
		// A corner radius of half the height makes both ends of the track fully round.
		canvas.drawRoundRect(track, h / 2f, h / 2f, paint);
		// The knob sits 2 dp inside the track. At 30 dp high on a density-2 screen, h = 60, inset
		// = 4 and r = 26, so a checked knob's centre is at w - 30.
		float r = h / 2f - inset;
		float cx = isChecked() ? w - inset - r : inset + r;
		paint.setColor(0xffffffff);
		canvas.drawCircle(cx, h / 2f, r, paint);
	}
}
