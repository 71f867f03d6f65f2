/*
 * Inflates view_option_button into itself, then sets the text and the visibility of the icon,
 * arrow and two separators from OptionButton attributes. Only the text view is kept as a field,
 * for later setText calls.
 */
package la.velvirex.baibulibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvirex.seller.R;

/**
 * A clickable settings row: an optional icon, a text and an arrow, between thin separators
 * (attributes of the OptionButton styleable).
 */
public class OptionButton extends LinearLayout {

	private final TextView textView;

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setClickable(true);
		// A background set in the layout is kept; otherwise the theme's selectableItemBackground
		// gives pressed feedback, and it is skipped when it resolves to a raw value with no
		// resource id.
		if (getBackground() == null) {
			TypedValue pressed = new TypedValue();
			if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressed, true)
					&& pressed.resourceId != 0) {
				setBackgroundResource(pressed.resourceId);
			}
		}
		// attachToRoot true makes the layout's views children of this row, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_option_button, this, true);
		textView = (TextView) findViewById(R.id.option_text);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionButton);
		textView.setText(a.getString(R.styleable.OptionButton_optionText));
		int icon = a.getResourceId(R.styleable.OptionButton_optionIcon, 0);
		// Without optionIcon the icon view keeps whatever visibility the layout gives it.
		if (icon != 0) {
			ImageView iconView = (ImageView) findViewById(R.id.option_icon);
			iconView.setImageResource(icon);
			iconView.setVisibility(VISIBLE);
		}
		// The arrow and the lower separator show unless their attribute is set to false.
		if (!a.getBoolean(R.styleable.OptionButton_optionArrow, true)) {
			findViewById(R.id.option_arrow).setVisibility(GONE);
		}
		if (!a.getBoolean(R.styleable.OptionButton_optionSepDown, true)) {
			findViewById(R.id.option_sep_down).setVisibility(GONE);
		}
		// The upper separator works the other way round: it is hidden by default and shows only
		// when optionHideSepUp is false.
		if (a.getBoolean(R.styleable.OptionButton_optionHideSepUp, true)) {
			findViewById(R.id.option_sep_up).setVisibility(GONE);
		}
		a.recycle();
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
