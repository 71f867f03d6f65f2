/*
 * Builds a one-line form row in code: a label from android:text and an EditText from android:hint,
 * android:inputType and android:enabled, all read from the InfoLinearLayout styleable. Callers
 * read and write the value through getText and setText, or reach the field through getEditText.
 */
package la.velvirex.baibulibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvirex.seller.R;

/**
 * A form row: a label (android:text) and an EditText beside it (android:hint,
 * android:inputType; android:enabled="false" makes it a read-only value).
 */
public class InfoLinearLayout extends LinearLayout {

	private final EditText mEditText;

	public InfoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The TypedArray is read by both children below and recycled only once all reads are done.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoLinearLayout);
		float density = getResources().getDisplayMetrics().density;

		TextView label = new TextView(context);
		label.setText(a.getString(R.styleable.InfoLinearLayout_android_text));
		label.setTextColor(getResources().getColor(R.color.lib_text_main));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// A minimum label width of 80 dp (160 px at density 2) makes short labels in stacked rows
		// line up.
		label.setMinWidth((int) (80 * density));
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mEditText = new EditText(context);
		mEditText.setHint(a.getString(R.styleable.InfoLinearLayout_android_hint));
		// Without android:inputType the field takes plain text.
		mEditText.setInputType(a.getInt(R.styleable.InfoLinearLayout_android_inputType, InputType.TYPE_CLASS_TEXT));
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Only an explicit android:enabled="false" disables the field; by default it stays
		// editable.
		if (!a.getBoolean(R.styleable.InfoLinearLayout_android_enabled, true)) {
			mEditText.setEnabled(false);
		}
		// Width 0 with weight 1 gives the field all of the row left after the label.
		addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		a.recycle();
	}

	public EditText getEditText() {
		return mEditText;
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}
}
