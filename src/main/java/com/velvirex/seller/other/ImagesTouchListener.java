/*
 * Gives an image view press feedback and opens images on release. Pressing darkens the image, and
 * release or cancel restores it. Release alone also starts either the image browser, at the stored
 * position over the URL list, or a prebuilt intent. The two constructors choose the mode, and a
 * non-empty list takes priority over the intent.
 */
package com.velvirex.seller.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import la.velvirex.baibulibrary.activity.BrowserImagesActivity;

public class ImagesTouchListener implements View.OnTouchListener {

	private Context mContext;
	private ArrayList<String> mList;
	private int mPosition;
	private Intent mIntent;

	public ImagesTouchListener(Context context, int position, ArrayList<String> list) {
		this.mContext = context;
		this.mPosition = position;
		this.mList = list;
	}

	public ImagesTouchListener(Context context, Intent intent) {
		this.mContext = context;
		this.mIntent = intent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The cast requires the listener to sit on an ImageView; any other view throws
				// ClassCastException.
				changeLight((ImageView) v, -100);
				break;
			case MotionEvent.ACTION_UP:
				changeLight((ImageView) v, 0);
				if (mContext != null) {
					// An empty list falls through to the intent; with neither set, release only
					// restores the brightness.
					if ((mList != null && mList.size() != 0)) {
						Intent intent = new Intent(mContext, BrowserImagesActivity.class);
						intent.putStringArrayListExtra(BrowserImagesActivity.URLS_INTENT_KEY, mList);
						intent.putExtra(BrowserImagesActivity.POSITION_INTENT_KEY, mPosition);
						mContext.startActivity(intent);
					} else if (mIntent != null)
						mContext.startActivity(mIntent);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				changeLight((ImageView) v, 0);
				break;

		}
		// Returning true consumes every event, so the view's own click handling never sees the
		// gesture.
		return true;
	}

	public void changeLight(ImageView imageView, int brightness) {
		ColorMatrix cMatrix = new ColorMatrix();
		// Identity matrix with the brightness added to the red, green and blue offsets: -100
		// lowers each channel by 100 out of 255, 0 restores the original colours, and alpha is
		// unchanged.
		cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

		imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}

}
