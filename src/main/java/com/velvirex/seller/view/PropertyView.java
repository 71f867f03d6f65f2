/*
 * Compound LinearLayout that inflates a text row with upper and lower separators and configures
 * the text and upper separator from XML attributes declared under the OptionButton styleable.
 */
package com.velvirex.seller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvirex.seller.R;

public class PropertyView extends LinearLayout {

	TextView tv;
	private View sepUpper, sepDown;

	public PropertyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below can find them.
		inflater.inflate(R.layout.view_property, this, true); 

		// The TypedArray must be recycled once read, which happens at the end of the constructor
		// after both attributes are taken.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionButton);
		tv = (TextView) findViewById(R.id.tv);
		sepUpper = findViewById(R.id.sepUpper);
		sepDown = findViewById(R.id.sepDown);

		String text = a.getString(R.styleable.OptionButton_optionText);
		if (text != null) {
			tv.setText(text);
		}

		// The upper separator stays hidden unless the attribute is set to false; sepDown is not
		// changed here.
		boolean hideSeparator = a.getBoolean(R.styleable.OptionButton_optionHideSepUp, true);
		sepUpper.setVisibility(hideSeparator ? GONE : VISIBLE);
		a.recycle();
	}

	public void setText(String text) {
		// Text set here is parsed as HTML, so tags become styling, unlike the XML text in the
		// constructor, which is set as plain text.
		tv.setText(Html.fromHtml(text));
	}

}
