/*
 * Builds each tag as a TextView whose white, rounded background is outlined in the type's colour
 * and whose text uses that same colour, then appends it to the wrapping layout. removeAllTag
 * clears every tag at once.
 */
package la.velvirex.baibulibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** Shows labels as small rounded tags that wrap onto new lines. */
public class TagView extends AutoWrapLinearLayout {

	/** Tag colours by type; type 0 is the plain tag. */
	private static final int[] TAG_COLORS = { 0xff1172f5, 0xffff9800, 0xff4caf50 };

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTag(String text, int type) {
		// Any int type maps into the three colours by absolute value then modulo, so type 4 and
		// type -4 both give index 1.
		int color = TAG_COLORS[Math.abs(type) % TAG_COLORS.length];
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// The outline width, corner radius and padding scale with density. On a density-2 screen
		// the outline is 2 px and the corners 8 px.
		bg.setStroke((int) density, color);
		bg.setCornerRadius(4 * density);

		TextView tag = new TextView(getContext());
		tag.setText(text);
		tag.setTextColor(color);
		tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tag.setBackgroundDrawable(bg);
		tag.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
		addView(tag);
	}

	public void removeAllTag() {
		removeAllViews();
	}
}
